/*
 * Shows the crash layout and reacts to its text view. A tap ends the process, while a long press
 * copies the shown text to the clipboard and shows a toast.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ViewUtils;
import com.player.kuuu.R;

import app.live.ToastUtils;

public final class CrashDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Three encoded strings, read as slices 0 to 9, 9 to 13 and 13 to 27: the system-service name,
     * the clip label and the toast text.
     */
    private static final short[] encodedShorts = {278, 281, 284, 261, 279, 282, 276, 263, 273, 2996, 2981, 3000, 2996, 906, 955, 936, 954, 929, 26156, 23582, 24123, 23236, 20991, 20985, 20899, -28931, 25782};

    public CrashDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_crash);
        TextView text = findViewById(R.id.Crash_text);
        text.setOnClickListener(this);
        text.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only the crash text is given this listener, so tapping it closes the app.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final boolean onLongClick(View v) {
        // The id check limits the copy to the crash text.
        if (v.getId() == R.id.Crash_text) {
            String content = ((TextView) v).getText().toString();
            ((ClipboardManager) v.getContext().getSystemService(LiveUtils.decode(encodedShorts, 0, 9, 373))).setPrimaryClip(ClipData.newPlainText(CompatHelper.decode(encodedShorts, 9, 4, 3008), content));
            ToastUtils.show(0, ViewUtils.decode(encodedShorts, 13, 14, 969));
        }
        // Returning true consumes the long press, so the click handler that exits the app does not
        // also fire.
        return true;
    }
}
