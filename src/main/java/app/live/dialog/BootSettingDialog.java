/*
 * Holds a settings list and its adapter for listeners such as IntegerSettingListener; the
 * constructor sets neither, so both stay null until assigned.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.content.Context;

import app.live.adapter.LiveSettingAdapter;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

public final class BootSettingDialog extends BaseDialog {

    public CustomRecyclerView recyclerView;

    public LiveSettingAdapter adapter;

    public BootSettingDialog(Context context) {
        super(context);
    }

}
