package dialog;

import android.content.Context;

import app.live.adapter.LiveSettingAdapter;

/**
 * The adapter field starts null; nothing in this class assigns it.
 */
public final class LiveSettingsView extends BaseDialog {

    public LiveSettingAdapter adapter;

    public LiveSettingsView(Context context) {
        super(context);
    }
}
