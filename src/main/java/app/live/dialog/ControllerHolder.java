package app.live.dialog;

import app.live.adapter.SavedSourceList;

/** The source panel of the settings popup: its controller and the adapter of the saved sources. */
public final class ControllerHolder {
    public final SourceListPopup popup;
    public final SavedSourceList savedSources;

    public ControllerHolder(SourceListPopup controller, SavedSourceList savedSources) {
        this.popup = controller;
        this.savedSources = savedSources;
    }
}
