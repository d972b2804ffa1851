/*
 * A BaseDialog whose adapter field stays null until a caller assigns it.
 */
package dialog;

import android.content.Context;

import app.live.adapter.LiveSettingAdapter;

public final class SettingsListDialog extends BaseDialog {

    public LiveSettingAdapter adapter;

    public SettingsListDialog(Context context) {
        super(context);
    }
}
