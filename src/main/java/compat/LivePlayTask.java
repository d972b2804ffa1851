/*
 * Runs one of several jobs for the live-play activity, chosen by the mode number fixed at
 * construction. Modes 0 and 1 stop or start a repeating slider animation. Mode 2 fills the group
 * and channel lists from the channel store and restores the saved group, channel and source. Mode
 * 3 reloads channels from the stored live addresses and then posts a mode 2 task to the UI thread.
 * Mode 4 resets the view, and every other mode builds time-zone entries and runs daily guide-cache
 * resets. The branches share state through static fields on the activity, ContainerHolder and the
 * channel store, and every key and text comes from slices of one shared short table.
 */
package compat;

import app.live.dialog.LiveChannelHolder;
import app.live.dialog.LiveSearchHelper;

import app.live.dialog.ContainerHolder;
import app.compat.SdkGate;
import app.live.dialog.RuntimeGate;
import app.live.dialog.TrackSelectBase;

import app.live.util.DrawGate;

import app.live.ApiConfig;
import app.live.DirectoryFilter;
import app.live.EpgIdCache;
import app.live.data.LiveChannelStore;
import app.live.LiveConfigLoader;
import app.live.PlayerHolder;
import app.live.ToastUtils;
import app.live.XmlTvParser;

import app.live.EpgParser;

import app.files.FileUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.google.gson.JsonArray;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Runs one of several {@link LivePlayActivity} tasks, selected by {@code mode}.
 */
public final class LivePlayTask implements Runnable {
    /**
     * Shared table read by the decode helpers, each call taking an offset, a length and a key
     * number; each call reads its own slice, so moving or resizing entries shifts the slices of
     * every later call.
     */
    public static final short[] encodedShorts = {2897, 2907, 2882, 2462, 427, 2048, 2069, 2071, 2113, 2079, 2048, 2069, 2071, 2113, -26303, -29635, 25199, 21667, 22654, 24967, 983, 989, 989, 708, 721, 710, 766, 709, 708, 717, 708, 725, 708, 766, 725, 712, 716, 708, 2447, 2458, 2445, 2485, 2441, 2443, 2441, 2434, 2447, 2485, 2435, 2457, 2485, 2446, 2447, 2438, 2447, 2462, 2447, 1902, 3042, 3063, 3040, 29876, 20735, 22101, 23252, -25014, -2901, -32688, 21671, 24456, 24489, 27987, 28183, 3071, 3018, 3019, 3059, 3025, 2951, 3042, 3063, 3040, 290, 311, 310, 302, 300, 319, 298, 317, 261, 303, 298, 318, 315, 302, 319, 261, 302, 307, 311, 319, 631, 610, 611, 635, 633, 618, 639, 616, 592, 614, 636, 592, 634, 639, 619, 622, 635, 618, 1250, 1257, 1257, 1256, 1235, 1256, 1251, 1275, 1250, 1248, 1251, 1261, 1256, 1235, 1268, 1249, 1248, 1272, 1274, 1257, 1276, 1259, 2964, 2961, 2958, 2973, 2983, 2957, 2954, 2964, 2983, 2964, 2961, 2955, 2956, 3004, 1422, 1492, 1496, 1492, 2517, 2520, 2506, 2509, 2534, 2517, 2520, 2507, 2526, 2524, 2534, 2517, 2512, 2511, 2524, 2534, 2526, 2507, 2518, 2508, 2505, 2534, 2512, 2519, 2525, 2524, 2497, 2787, 2798, 2812, 2811, 2768, 2787, 2790, 2809, 2794, 2768, 2792, 2813, 2784, 2810, 2815, 2768, 2790, 2785, 2795, 2794, 2807, 1347, 1358, 1372, 1371, 1392, 1347, 1350, 1369, 1354, 1392, 1356, 1351, 1358, 1345, 1345, 1354, 1347, 1392, 1350, 1345, 1355, 1354, 1367, 2293, 2291, 2272, 2287, 2290, 2285, 2272, 2293, 2280, 2286, 2287, 2265};
    /**
     * Selects the branch in run: values 0 to 4 have their own cases and any other value falls to
     * the default branch.
     */
    public final int mode;
    /**
     * Activity whose fields, views and methods each branch reads and changes.
     */
    public final LivePlayActivity activity;

    public LivePlayTask(LivePlayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Serves as the loop index over cache files in the default branch and also as the zero in
        // its day-of-month check; the loop that advances it returns before that check, so there it
        // is still 0.
        int i = 0;
        LivePlayActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Cancels a running animator, puts the slider back at offset 0 and drops the
                // animator, so the next start in mode 1 builds a new one with the current width.
                Animator animator = activity.sliderAnimator;
                if (animator != null && animator.isRunning()) {
                    activity.sliderAnimator.cancel();
                }
                activity.sliderView.clearAnimation();
                activity.sliderView.setTranslationX(0.0f);
                activity.sliderAnimator = null;
                return;
            case 1:
                // Falls back to 600 when the container is narrower than 200, such as a width of 0
                // before layout; with 600 the slider moves from -300 to 600.
                float width = activity.containerView.getWidth();
                if (width < 200.0f) {
                    width = 600.0f;
                }
                // The animator is built only when none exists and is reused otherwise, so the
                // offsets stay those of the width it was built with; the property name comes from
                // a decode call.
                if (activity.sliderAnimator == null) {
                    View view = activity.sliderView;
                    float[] offsets = {(-width) / 2.0f, width};
                    activity.sliderAnimator = ObjectAnimator.ofFloat(view, CompatHelper.decode(encodedShorts, 231, 12, 2177), offsets);
                }
                // Each pass takes 1100 ms, and a repeat count of -1 is ObjectAnimator.INFINITE, so
                // it loops until mode 0 cancels it.
                activity.sliderAnimator.setDuration(1100L);
                ((ObjectAnimator) activity.sliderAnimator).setRepeatCount(-1);
                activity.sliderAnimator.start();
                return;
            case 2:
                activity.getClass();
                // With no groups in the store, nothing is changed.
                ArrayList list = LiveChannelStore.getInstance().channelGroups;
                if (!list.isEmpty()) {
                    RecyclerView.Adapter adapter = LivePlayActivity.containerHolder.groupAdapter;
                    adapter.getClass();
                    // Copies the store's groups into the holder's static list before the group
                    // adapter is told to redraw.
                    ArrayList channels = LiveChannelHolder.channels;
                    channels.clear();
                    channels.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Default for the saved group index: 1 outside TV mode, 0 in TV mode.
                    int viewMode = !ApiConfig.getInstance().isTvMode() ? 1 : 0;
                    LivePlayActivity.epgMap.clear();
                    ApiConfig dialog = ApiConfig.getInstance();
                    Integer defaultMode = viewMode;
                    dialog.getClass();
                    // Each saved index is read from Hawk with its default, then checked against
                    // the lists below.
                    int groupIndex = Hawk.get(RuntimeGate.decode(encodedShorts, 160, 27, 2489), defaultMode).intValue();
                    ApiConfig dialog2 = ApiConfig.getInstance();
                    Integer defaultChannel = 0;
                    dialog2.getClass();
                    int channelIndex = Hawk.get(MetricsStateFlags.decode(encodedShorts, 187, 21, 2703), defaultChannel).intValue();
                    ApiConfig dialog3 = ApiConfig.getInstance();
                    Integer defaultSource = 0;
                    dialog3.getClass();
                    int sourceIndex = Hawk.get(ViewUtils.decode(encodedShorts, 208, 23, 1327), defaultSource).intValue();
                    // Bring the saved indices back into range of the loaded lists.
                    for (; groupIndex > list.size() - 1; groupIndex--) {
                    }
                    // The loop stops at size - 1, so a saved 7 with three groups becomes 2; an
                    // empty list leaves -1, which this check turns into 0.
                    if (groupIndex < 0) {
                        groupIndex = 0;
                    }
                    // The channel list of the chosen group goes to the channel adapter, and the
                    // saved channel index is clamped against that list.
                    ArrayList list2 = LiveChannelStore.getInstance().getGroupChannels(groupIndex);
                    LivePlayActivity.containerHolder.channelAdapter.setData(list2);
                    for (; channelIndex > list2.size() - 1; channelIndex--) {
                    }
                    if (channelIndex < 0) {
                        channelIndex = 0;
                    }
                    // Outside TV mode, an empty first group is skipped for group 1 when more than
                    // one group exists; this comes after the channel clamp, so the channel index
                    // was already clamped against the empty first group and is 0.
                    if (groupIndex == 0 && !ApiConfig.getInstance().isTvMode() && LiveChannelStore.getInstance().firstGroupChannels.isEmpty() && list.size() > 1) {
                        groupIndex = 1;
                    }
                    // The source index is clamped against the URL list of the final group and
                    // channel, the same way as the other two indices.
                    ArrayList list3 = LiveChannelStore.getInstance().getChannelUrls(groupIndex, channelIndex);
                    for (; sourceIndex > list3.size() - 1; sourceIndex--) {
                    }
                    if (sourceIndex < 0) {
                        sourceIndex = 0;
                    }
                    activity.clearEpgView();
                    activity.updateEpgView();
                    LivePlayActivity.containerHolder.getClass();
                    // The result of checkIndex goes to select, and playChannel is called only when
                    // it is false.
                    boolean changed = ContainerHolder.checkIndex(groupIndex, channelIndex);
                    ContainerHolder holder = LivePlayActivity.containerHolder;
                    holder.getClass();
                    holder.select(changed, ContainerHolder.makeKey(groupIndex, channelIndex));
                    ContainerHolder holder2 = LivePlayActivity.containerHolder;
                    if (changed) {
                        holder2.getClass();
                    } else {
                        holder2.activity.playChannel(groupIndex, channelIndex, sourceIndex, false);
                    }
                    // The restored indices become both the selected and the last values, so the
                    // two sets start equal.
                    ContainerHolder.selectedGroup = groupIndex;
                    ContainerHolder.selectedChannel = channelIndex;
                    ContainerHolder.selectedSource = sourceIndex;
                    ContainerHolder.lastGroup = ContainerHolder.selectedGroup;
                    ContainerHolder.lastChannel = ContainerHolder.selectedChannel;
                    ContainerHolder.lastSource = ContainerHolder.selectedSource;
                    return;
                }
                return;
            case 3:
                String lastUrl = LivePlayActivity.lastUrl;
                activity.getClass();
                // Collects the channels of every selected address through loadChannels; the whole
                // array is then saved to the store in one call.
                JsonArray array = new JsonArray();
                ApiConfig.getInstance().getClass();
                ArrayList<AddressItem> liveAddresses = new ArrayList<>();
                EpgIdCache.epgUrls.clear();
                // Reads the stored address list with an empty default; entries with an empty live
                // URL are skipped.
                for (AddressItem item : Hawk.get(CallHelper.decode(encodedShorts, 142, 13, 3064), liveAddresses)) {
                    if (TextUtils.isEmpty(item.getLiveUrl())) {
                        continue;
                    }
                    if (item.isSelected()) {
                        LiveConfigLoader.loadChannels(item, false, activity, array);
                        continue;
                    }
                    // Remove the cached file of an address that is not selected.
                    String path = PlayerHolder.cacheDir + ActivityStateFlags.decode(encodedShorts, 155, 1, 2963) + item.getItemId() + SdkGate.decode(encodedShorts, 156, 4, 1440);
                    // The file is deleted only when it exists and is not a directory.
                    File file = new File(path);
                    if (file.exists() && !file.isDirectory()) {
                        file.delete();
                    }
                }
                // Stores the collected groups and refreshes the store before the search index is
                // cleared.
                LiveChannelStore.getInstance().saveGroups(array, 0);
                LiveChannelStore.getInstance().refresh();
                // the search index is built again from the reloaded channels on the next search
                synchronized (LiveSearchHelper.class) {
                    LiveSearchHelper.nameIndex.clear();
                }
                // Only when groups were loaded are the channel view refreshed and mode 2 posted
                // with runOnUiThread, since mode 2 changes adapters and views.
                if (!LiveChannelStore.getInstance().channelGroups.isEmpty()) {
                    LivePlayActivity.liveController.containerHolder.channelView.refresh();
                    activity.runOnUiThread(new LivePlayTask(activity, 2));
                    // then the guides the lists name, shown once they are in
                    XmlTvParser.fetchGuides(activity);
                    return;
                }
                return;
            case 4:
                activity.resetView();
                return;
            default:
                ArrayList arrayList = TrackSelectBase.items;
                TimeZone zone = TimeZone.getDefault();
                String prefix;
                // The zone entry URL is the prefix, then a sign piece chosen by the raw offset,
                // then formatted hours and minutes; the prefix is kept for the hourly entries.
                StringBuilder urlBuilder = new StringBuilder(prefix = LiveUtils.decode(encodedShorts, 0, 3, 2838));
                int rawOffset = zone.getRawOffset();
                String positivePrefix = LiveUtils.decode(encodedShorts, 3, 1, 2485);
                StringBuilder signBuilder = urlBuilder.append(rawOffset >= 0 ? positivePrefix : ActivityStateFlags.decode(encodedShorts, 4, 1, 390));
                // Hours and minutes come from the absolute raw offset: 19800000 ms gives 5 hours
                // and 330 % 60 = 30 minutes, while -12600000 gives 3 and 30 with the sign piece
                // carrying the minus side.
                Object[] offsetArgs = {Math.abs(zone.getRawOffset()) / 3600000, Math.abs(zone.getRawOffset()) / 60000 % 60};
                String timeZoneUrl = signBuilder.append(String.format(ViewUtils.decode(encodedShorts, 5, 9, 2085), offsetArgs)).toString();
                // The entry for the device's current zone is added before the 25 fixed hourly
                // entries.
                AddressItem tzItem = new AddressItem();
                tzItem.setLiveUrl(timeZoneUrl);
                tzItem.setLiveUrlName(ViewUtils.decode(encodedShorts, 14, 4, 1945));
                ArrayList items1 = TrackSelectBase.items;
                items1.add(tzItem);
                // One entry per whole-hour offset from -12 to 12.
                for (int hour = -12; hour <= 12; hour++) {
                    AddressItem hourItem = new AddressItem();
                    String prefixForHour;
                    // Only positive hours get the sign piece; for 0 and negative hours the number
                    // text alone is used, so -5 reads as "-5".
                    if (hour > 0) {
                        prefixForHour = positivePrefix;
                    } else {
                        prefixForHour = "";
                    }
                    hourItem.setLiveUrlName(prefixForHour + hour + CompatHelper.decode(encodedShorts, 18, 2, 1137));
                    hourItem.setLiveUrl(new StringBuilder(prefix).append(prefixForHour).append(hour).append(RuntimeGate.decode(encodedShorts, 20, 3, 1005)).toString());
                    items1.add(hourItem);
                }
                // Outside source type 2, this branch clears today's guide cache at most once a day
                // and then returns.
                if (ApiConfig.getInstance().getSourceType() != 2) {
                    Date now = new Date();
                    ApiConfig.getInstance().getClass();
                    String dateKey = DrawGate.decode(encodedShorts, 23, 15, 673);
                    // The last run date defaults to now, so a first run counts as the same day.
                    Date lastDate = Hawk.get(dateKey, now);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastDate.getTime());
                    // Fields 6 and 1 are DAY_OF_YEAR and YEAR: the same date, not only the same day
                    // number.
                    Calendar today = Calendar.getInstance();
                    int sameDay = calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? 1 : 0;
                    String cacheKey = SdkGate.decode(encodedShorts, 38, 19, 2538);
                    // On a new day the done flag is set back to false, so the clearing below may
                    // run again.
                    if (sameDay == 0) {
                        ApiConfig dialog = ApiConfig.getInstance();
                        Boolean falseValue = Boolean.FALSE;
                        dialog.getClass();
                        Hawk.put(cacheKey, falseValue);
                    }
                    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int startHour = XmlTvParser.getTimeShiftHours();
                    ApiConfig dialog4 = ApiConfig.getInstance();
                    Boolean falseValue2 = Boolean.FALSE;
                    dialog4.getClass();
                    // Runs only when the flag is false and the hour has reached getTimeShiftHours;
                    // with a start of 3 it waits until 3:00 and then runs once, since the flag is
                    // set right after.
                    if (!Hawk.get(cacheKey, falseValue2).booleanValue() && currentHour >= startHour) {
                        try {
                            File dir = new File(PlayerHolder.epgDir);
                            Date now2 = new Date();
                            String todayStr = XmlTvParser.keyFormat.format(now2);
                            // listFiles gives null when the folder can't be read, which is
                            // checked; only entries named with today's key are cleared.
                            File[] dirFiles = dir.listFiles(new DirectoryFilter());
                            if (dirFiles != null) {
                                int length = dirFiles.length;
                                for (; i < length; i++) {
                                    File cacheFile = dirFiles[i];
                                    if (cacheFile.getName().equals(todayStr)) {
                                        FileUtils.clearFile(cacheFile);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure is only printed, and the flag is still set below.
                            e.printStackTrace();
                        }
                        ApiConfig dialog5 = ApiConfig.getInstance();
                        Boolean trueValue = Boolean.TRUE;
                        dialog5.getClass();
                        // Set even if clearing failed, so the clearing is not tried again that
                        // day.
                        Hawk.put(cacheKey, trueValue);
                        try {
                            Date now3 = new Date();
                            String todayStr2 = XmlTvParser.keyFormat.format(now3);
                            Iterator iterator = EpgParser.epgCache.keySet().iterator();
                            while (iterator.hasNext()) {
                                // Removes cached entries whose key ends with a separator piece
                                // followed by today's key, so entries for other days stay.
                                if (((String) iterator.next()).endsWith(ViewUtils.decode(encodedShorts, 57, 1, 1841) + todayStr2)) {
                                    iterator.remove();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.getClass();
                        // The activity's guide map is emptied before the guides are fetched again.
                        LivePlayActivity.epgMap.clear();
                        // today's guide is fetched again
                        XmlTvParser.fetchGuides(activity);
                    }
                    ApiConfig.getInstance().getClass();
                    // The run date is saved on every pass, so the next day is found by comparing
                    // against the last run.
                    Hawk.put(dateKey, now);
                    return;
                }
                // With player type 0, only a hint is shown and no flag or date is touched.
                if (ApiConfig.getInstance().getPlayerType() == 0) {
                    String message = RuntimeGate.decode(encodedShorts, 58, 24, 2983);
                    ToastUtils.show(ToastUtils.TYPE_HINT, message);
                    return;
                }
                ApiConfig holder = ApiConfig.getInstance();
                Date now = new Date();
                holder.getClass();
                String dateKey3 = SdkGate.decode(encodedShorts, 82, 20, 346);
                // Defaults to now when no date was stored, which counts as the same day.
                Date lastDate = Hawk.get(dateKey3, now);
                Date now4 = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastDate.getTime());
                // Only the day of the month is compared, so 5 March and 5 April count as the same
                // day here.
                int sameDay = calendar.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ? 1 : i;
                String cacheKey2 = DrawGate.decode(encodedShorts, 102, 18, 527);
                if (sameDay == 0) {
                    ApiConfig dialog6 = ApiConfig.getInstance();
                    Boolean falseValue = Boolean.FALSE;
                    dialog6.getClass();
                    Hawk.put(cacheKey2, falseValue);
                }
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                ApiConfig dialog7 = ApiConfig.getInstance();
                Boolean falseValue3 = Boolean.FALSE;
                dialog7.getClass();
                boolean booleanValue = Hawk.get(cacheKey2, falseValue3).booleanValue();
                int startHour = XmlTvParser.getTimeShiftHours();
                // Once per day after the start hour, a second flag is set to true along with the
                // done flag.
                if (!booleanValue && currentHour >= startHour) {
                    ApiConfig dialog8 = ApiConfig.getInstance();
                    Boolean trueValue = Boolean.TRUE;
                    dialog8.getClass();
                    Hawk.put(RuntimeGate.decode(encodedShorts, 120, 22, 1164), trueValue);
                    ApiConfig.getInstance().getClass();
                    Hawk.put(cacheKey2, trueValue);
                }
                ApiConfig.getInstance().getClass();
                // Saves the time of this run for the next day-of-month comparison.
                Hawk.put(dateKey3, now4);
                ApiConfig.getInstance().getClass();
                String liveUrl = ApiConfig.getLiveConfig().getLiveUrl();
                // This point is reached only with source type 2, so a non-empty live URL decides
                // whether the config is cached when changed.
                if (!TextUtils.isEmpty(liveUrl) && ApiConfig.getInstance().getSourceType() == 2) {
                    LiveConfigLoader.cacheConfigIfChanged(liveUrl);
                    return;
                }
                return;
        }
    }
}
