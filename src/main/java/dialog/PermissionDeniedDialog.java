package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.player.kuuu.R;

/**
 * The "permission denied" dialog of the loading screen: OK opens the app's system settings
 * page, cancel ends the screen. {@link #context} is the screen that showed it.
 */
public final class PermissionDeniedDialog extends BaseDialog implements View.OnClickListener {
    public Activity context;

    public PermissionDeniedDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (context == null) {
            return;
        }
        if (view.getId() == R.id.ok) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
        context.finish();
    }
}
