/*
 * Declares a dialog that holds a settings adapter and a live-play activity in public fields, which
 * callers set after construction.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.content.Context;

import app.live.adapter.LiveSettingAdapter;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

public final class ChooserDialog extends BaseDialog {
    public LiveSettingAdapter adapter;
    public LivePlayActivity activity;

    public ChooserDialog(Context context) {
        super(context);
    }

}
