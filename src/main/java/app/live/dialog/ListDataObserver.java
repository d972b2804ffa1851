/*
 * An observer that replaces the whole item list of the holder's adapter with each emitted
 * ArrayList, then redraws the list.
 */
package app.live.dialog;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.live.adapter.ProgrammeListAdapter;

public final class ListDataObserver implements Observer {
    public final LiveChannelHolder owner;

    public ListDataObserver(LiveChannelHolder self) {
        this.owner = self;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value must be an ArrayList or the cast fails, and clearing before addAll means an
        // empty emission leaves the list empty.
        ArrayList list = (ArrayList) obj;
        ProgrammeListAdapter chanAdapter = this.owner.adapter;
        chanAdapter.items.clear();
        chanAdapter.items.addAll(list);
        chanAdapter.notifyDataSetChanged();
    }
}
