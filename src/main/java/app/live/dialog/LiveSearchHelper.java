package app.live.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.compat.TaskRunnable;
import app.live.data.LiveChannelStore;
import app.task.TaskExecutor;

import com.github.tvbox.osc.bean.LargeLiveGroup;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Channel search: a popup with a text field and the channels whose names hold the text. The
 * index of channel names (nameIndex: search key -> name) is built once, in the background
 * (TaskRunnable type 4), the first time a search runs; query is the text searched for.
 * Choosing a result plays that channel.
 */
public final class LiveSearchHelper {
    public static final LinkedHashMap<String, String> nameIndex = new LinkedHashMap<>();
    private static String ignored = "";
    public final LivePlayActivity activity;
    public final PopupWindow popupWindow;
    public final ArrayAdapter<String> results;
    public volatile boolean searching;
    public String query = "";

    public LiveSearchHelper(LivePlayActivity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_live_search, null);
        popupWindow = new PopupWindow(view, -2, -2, true);
        results = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.search_list);
        list.setAdapter(results);
        list.setOnItemClickListener((parent, item, position, id) -> play(results.getItem(position)));
        EditText input = view.findViewById(R.id.search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString().trim();
                search();
            }
        });
    }

    /** Shows the popup over the given view. */
    public final void show(View anchor) {
        popupWindow.showAtLocation(anchor, android.view.Gravity.CENTER, 0, 0);
    }

    private void search() {
        if (searching) {
            return;
        }
        if (nameIndex.isEmpty()) {
            searching = true;
            TaskExecutor.execute(new TaskRunnable(this, 4));
        } else {
            showResults(query);
        }
    }

    /** Adds a channel name to the index; its key is the lower-case name without the ignored character. */
    public static synchronized void add(String name, String ignoredChar) {
        ignored = ignoredChar;
        if (name != null) {
            nameIndex.put(key(name), name);
        }
    }

    private static String key(String text) {
        String key = text.toLowerCase();
        return ignored.isEmpty() ? key : key.replace(ignored, "");
    }

    /** Lists the indexed names whose key holds the query's key (on the UI thread). */
    public final void showResults(String query) {
        ArrayList<String> found = new ArrayList<>();
        if (!query.isEmpty()) {
            String wanted = key(query);
            synchronized (LiveSearchHelper.class) {
                for (Map.Entry<String, String> entry : nameIndex.entrySet()) {
                    if (entry.getKey().contains(wanted)) {
                        found.add(entry.getValue());
                    }
                }
            }
        }
        activity.runOnUiThread(() -> {
            results.clear();
            results.addAll(found);
            results.notifyDataSetChanged();
        });
    }

    // Plays the first channel of that name: its group's index and its place in the group.
    private void play(String name) {
        for (Object large : LiveChannelStore.getInstance().groups) {
            for (Object g : ((LargeLiveGroup) large).getLiveChannelGroups()) {
                LiveChannelGroup group = (LiveChannelGroup) g;
                ArrayList channels = group.getLiveChannels();
                for (int i = 0; i < channels.size(); i++) {
                    if (name.equals(((LiveChannelItem) channels.get(i)).getChannelName())) {
                        popupWindow.dismiss();
                        activity.playChannel(group.getGroupIndex(), i, 0, false);
                        return;
                    }
                }
            }
        }
    }
}
