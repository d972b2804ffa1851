package app.live.dialog;

import app.live.adapter.ChannelGroupAdapter;

/** The source panel of the settings popup: its controller and the adapter of the saved sources. */
public final class ControllerHolder {
    public final SourceListPopup activity;
    public final ChannelGroupAdapter channelGroups;

    public ControllerHolder(SourceListPopup controller, ChannelGroupAdapter channelGroups) {
        this.activity = controller;
        this.channelGroups = channelGroups;
    }
}
