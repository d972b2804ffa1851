package dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import settings.SettingState;

/**
 * Editor of one channel group's configuration: the group's name and its configuration value, with
 * save / clear / close buttons (LiveGroupClickListener types 0, 1 and 2). The group edited is
 * state.editedGroup; any change of the value marks the edit as pending (state.changed) for the save.
 */
public final class LiveSettingDialog extends BaseDialog {
    public final LivePlayActivity activity;
    public final SettingState state;
    public final EditText nameInput;
    public final EditText valueInput;

    public LiveSettingDialog(LivePlayActivity activity, SettingState state) {
        super(activity, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_live_setting);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.state = state;
        nameInput = findViewById(R.id.setting_name);
        valueInput = findViewById(R.id.setting_value);
        LiveChannelGroup group = (LiveChannelGroup) state.editedGroup;
        if (group != null) {
            nameInput.setText(group.getGroupName());
            valueInput.setText(group.getGroupConfiguration());
        }
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                state.changed = true;
            }
        });
        findViewById(R.id.setting_save).setOnClickListener(new LiveGroupClickListener(this, 0));
        findViewById(R.id.setting_clear).setOnClickListener(new LiveGroupClickListener(this, 1));
        findViewById(R.id.setting_close).setOnClickListener(new LiveGroupClickListener(this, 2));
    }
}
