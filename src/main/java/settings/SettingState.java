package settings;

import com.github.tvbox.osc.bean.LiveChannelGroup;

import java.util.ArrayList;

/**
 * The edit state of the group-configuration dialog: the groups shown, the group being edited
 * ({@code editedGroup}) and whether its value was changed since the last save.
 */
public final class SettingState {
    public final ArrayList<LiveChannelGroup> groups;
    public Object editedGroup;
    public boolean changed;

    public SettingState(ArrayList<LiveChannelGroup> groups, LiveChannelGroup group) {
        this.groups = groups;
        this.editedGroup = group;
    }
}
