package dialog;

import android.content.Context;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import app.live.adapter.LiveSettingAdapter;

public final class PlayerTypeDialog extends BaseDialog {

    /**
     * Both fields start null, and PlayerTypeSelectListener dereferences them without checks.
     */
    public LivePlayActivity activity;
    public LiveSettingAdapter adapter;

    public PlayerTypeDialog(Context context) {
        super(context);
    }
}
