/*
 * Builds a dialog that shows details of the live player's current channel and lets the user copy
 * any shown value with a long press. The constructor inflates the layout and calls populateViews.
 * populateViews fills fixed labels from the encoded table and fills value fields from the channel
 * adapter's current channel, player settings, the video view and static strings, hiding rows whose
 * values are empty. Each value TextView uses the dialog as its long-click listener, and
 * onLongClick copies that view's text to the clipboard, then shows a toast chosen by view id. A
 * message goes to the refresh handler only after the views are filled.
 */
package app.live.dialog;

import dialog.BaseDialog;

import app.compat.CallBridge;
import app.compat.DialogRefreshHandler;

import app.live.data.LiveChannelStore;
import app.live.adapter.ChannelListAdapter;
import app.live.LiveUrlResolver;
import app.live.ToastUtils;
import app.live.util.DrawGate;
import app.player.PlayerSettings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.player.kuuu.R;

/**
 * Acts as its own long-click listener, so one onLongClick serves all fifteen value views and tells
 * them apart by view id.
 */
public final class ChannelInfoDialog extends BaseDialog
        implements View.OnLongClickListener {

    // Encoded string table; each text is decoded by offset, length and key.
    private static final short[] encodedShorts = {20572, 17821, 17711, 27297, -25920, -28158, 22108, 31649, 619, 625, 625,
            -26334, -28192, 24380, 21060, 393, 403, 403, 22588, 29950, 24119, 29642, 2560, 2586, 2586, -29598, 32128,
            24632, 23182, 1467, 1441, 1441, 29414, -28481, 27657, 18518, 2023, 2045, 2045, 21408, 32610, -28437, 32456,
            412, 390, 390, -25641, -27883, 21622, 21510, 892, 870, 870, 24204, 32601, 24418, 24338, 2152, 2162, 2162,
            -31336, -27441, -32394, -25199, 3172, 3198, 3198, -32763, -28334, 22500, 31300, 2553, 2531, 2531, 24062,
            -27299, 19183, 25953, 1332, 1326, 1326, 28838, 26553, 19309, 29064, 1460, 1454, 1454, -32610, 26411, 22699,
            28185, 2899, 2889, 2889, 24053, 24103, 27658, 22062, 2576, 2570, 2570, -31885, 25925, 22116, 31641, 595,
            585, 585, -32148, 26073, 24235, 24283, 2465, 2491, 2491, -29496, 21954, 21145, 22693, 806, 828, 828, 27996,
            32147, -31851, 29303, 3299, 3326, 3305, -31799, -31419, 1850, 1831, 1840, 32531, -29028, 2429, 2430, 2431,
            -31141, -32553, 3047, 3044, 3045, 29634, -32179, 29852, 30392, -32380, 28774, 26106, 30005, 26884, 19803,
            -32523, 23134, 22083, 23575, 23015, 20681, 3148, 3138, 3147, 2895, 2888, 2884, 2887, -27024, -31988, 2117,
            2790, 2800, 2803, 1678, 1775, 1665, 471, 465, 3011, 3020, 3017, 3024, 3010, 3023, 3009, 3026, 3012, 3303,
            3318, 3307, 3303, 20986, 23233, 20934, -31278, -2053, -32000, -26310, 27975, 20986, 23233, 27361, -26310,
            27975, 27300, 22519, 32187, -24683, 22906, 20986, 23233, -2053, -25106, -31976, 18198, 26776, -2067, -31973,
            -28084, 22747, -31371, 31066, 22319, 21456, 22763, 22765, 22711, -30743, 28066, 29020, 26179, 19095, 28786,
            22918, 23929, 22082, 22084, 22046, -30400, 25355, -31722, 28794, 1729, 1734, 1752, 23398, 24473, 21666,
            21668, 21758, -29792, 25067, 20502, 29123, 1693, 1690, 1668, 23354, 24517, 21758, 21752, 21666, -29700,
            25015, -29162, 31354, 21019, 24419, 20838, 21913, 24226, 24228, 24318, -32352, 27627, -31745, 30611, 21872,
            30861, 23695, 22640, 21323, 21325, 21271, -29623, 26114, -31969, 25770, 24536, 24488, 21786, 20965, 23262,
            23256, 23170, -31268, 28567, -30907, 24143, 22804, 21288, 21859, 20892, 23207, 23201, 23291, -31323, 28654,
            -29941, 27965, 24092, 29665, 22499, 21276, 22567, 22561, 22651, -30939, 28014, 926, 921, 901, 898, 24068,
            23291, 20928, 20934, 20892, -28990, 25737, -29033, 26914, 22178, 24592, 22674, 23661, 22358, 22352, 22282,
            -30636, 25119, 23292, 30270, 23799, 28938, 21768, 20983, 23244, 23242, 23184, -31282, 28549, 20838, 32164,
            -28115, 31758, 24210, 23149, 20822, 20816, 20746, -29100, 25631, -30151, -25746, 953, 943, 940, 24077,
            23282, 20937, 20943, 20885, -28981, 25728, 22786, -28255, 19987, 24989, 23552, 22783, 21444, 21442, 21400,
            -29498, 26253};
    /**
     * Kept so populateViews can query the activity's videoView for size, frame rate and audio
     * track.
     */
    public final LivePlayActivity playActivity;
    /**
     * These static strings are shared by every instance and are only read in this class; whatever
     * value another class last stored is what the next populateViews shows.
     */
    public static String jsUrl;
    public static String seekbackUrl;
    public static String userAgent;
    public static String headers;
    public static String host;

    /**
     * The dialog is bound to the activity that opens it, and all channel data comes from the
     * activity's static channel adapter rather than from arguments.
     */
    public ChannelInfoDialog(LivePlayActivity activity) {
        super(activity);
        this.playActivity = activity;

        // Without a current channel the constructor stops before setting the content view, so no
        // views are looked up or filled and no refresh message is sent.
        if (LivePlayActivity.channelAdapter.currentChannel == null) return;
        setContentView(R.layout.dialog_play_messgae);
        setCanceledOnTouchOutside(true);
        // Must run after setContentView, because every findViewById below depends on the inflated
        // layout.
        populateViews();
        // The handler field initializer runs before the constructor body that follows super, so
        // the handler already exists here even though it is declared further down.
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Reads all state fresh on each call, so calling it again re-reads the current values and sets
     * the listeners again.
     */
    public final void populateViews() {
        ((ScrollView) findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(androidx.media.R.id.title)).setText(DrawGate.decode(encodedShorts, 0, 4, 2766));

        // Only the row containers whose visibility changes below are collected; nameGroup,
        // numGroup, grpGroup, videoResolutionGroup and audioTrackGroup are looked up but never
        // hidden here, so those rows always stay in the layout's state.
        LinearLayout nameGroup = findViewById(R.id.nameGroup);
        LinearLayout numGroup = findViewById(R.id.numGroup);
        LinearLayout grpGroup = findViewById(R.id.grpGroup);
        LinearLayout urlGroup = findViewById(R.id.urlGroup);
        LinearLayout seekbackurlGroup = findViewById(R.id.seekbackurlGroup);
        LinearLayout videoResolutionGroup = findViewById(R.id.videoResolutionGroup);
        LinearLayout audioTrackGroup = findViewById(R.id.audioTrackGroup);
        LinearLayout fpsGroup = findViewById(R.id.fpsGroup);
        LinearLayout userAgentGroup = findViewById(R.id.userAgentGroup);
        LinearLayout headersGroup = findViewById(R.id.headersGroup);
        LinearLayout jsNameGroup = findViewById(R.id.jsNameGroup);
        LinearLayout jsUrlGroup = findViewById(R.id.jsUrlGroup);
        LinearLayout jsReturnGroup = findViewById(R.id.jsReturnGroup);
        LinearLayout hostGroup = findViewById(R.id.hostGroup);
        LinearLayout groupConfigurationGroup = findViewById(R.id.groupConfigurationGroup);

        ((TextView) findViewById(R.id.name)).setText(CallBridge.decode(encodedShorts, 4, 7, 593));
        ((TextView) findViewById(R.id.num)).setText(MetricsStateFlags.decode(encodedShorts, 11, 7, 435));
        ((TextView) findViewById(R.id.grp)).setText(CallBridge.decode(encodedShorts, 18, 7, 2618));
        ((TextView) findViewById(R.id.decoding)).setText(CompatHelper.decode(encodedShorts, 25, 7, 1409));
        ((TextView) findViewById(R.id.scale)).setText(LiveUtils.decode(encodedShorts, 32, 7, 2013));
        ((TextView) findViewById(R.id.groupConfiguration)).setText(ViewUtils.decode(encodedShorts, 39, 7, 422));
        ((TextView) findViewById(R.id.url)).setText(ActivityStateFlags.decode(encodedShorts, 46, 7, 838));
        ((TextView) findViewById(R.id.seekbackurl)).setText(DrawGate.decode(encodedShorts, 53, 7, 2130));
        ((TextView) findViewById(R.id.videoResolution)).setText(CallBridge.decode(encodedShorts, 60, 7, 3166));
        ((TextView) findViewById(R.id.fps)).setText(ObjectViewHelper.decode(encodedShorts, 67, 7, 2499));
        ((TextView) findViewById(R.id.audioTrack)).setText(CompatHelper.decode(encodedShorts, 74, 7, 1294));
        ((TextView) findViewById(R.id.userAgent)).setText(RuntimeGate.decode(encodedShorts, 81, 7, 1422));
        ((TextView) findViewById(R.id.headers)).setText(ViewUtils.decode(encodedShorts, 88, 7, 2921));
        ((TextView) findViewById(R.id.host)).setText(DrawGate.decode(encodedShorts, 95, 7, 2602));
        ((TextView) findViewById(R.id.jsName)).setText(CompatHelper.decode(encodedShorts, 102, 7, 617));
        ((TextView) findViewById(R.id.jsUrl)).setText(ObjectViewHelper.decode(encodedShorts, 109, 7, 2459));
        ((TextView) findViewById(R.id.jsReturn)).setText(LiveUtils.decode(encodedShorts, 116, 7, 796));
        // From here on each value comes from live state, not from the table.
        TextView nameTxt = findViewById(R.id.nameTxt);
        nameTxt.setText(LivePlayActivity.channelAdapter.currentChannel.getChannelName());
        TextView numTxt = findViewById(R.id.numTxt);
        // Concatenating with an empty string turns the int channel number into text; passing the
        // int directly would be treated as a resource id.
        numTxt.setText("" + LivePlayActivity.channelAdapter.currentChannel.getChannelNum());
        TextView grpTxt = findViewById(R.id.grpTxt);
        grpTxt.setText(LivePlayActivity.channelAdapter.currentChannel.getChannelGroupName());
        TextView decodingTxt = findViewById(R.id.decodingTxt);
        // Decoder types 0 to 4 each map to their own table slice between offsets 127 and 150. Any
        // other value falls to the default slice at 123, so an unknown type still shows some text.
        switch (PlayerSettings.decodeType) {
            case 0:
                decodingTxt.setText(ViewUtils.decode(encodedShorts, 147, 4, 2151));
                break;
            case 1:
                decodingTxt.setText(CallBridge.decode(encodedShorts, 142, 5, 2990));
                break;
            case 2:
                decodingTxt.setText(ActivityStateFlags.decode(encodedShorts, 137, 5, 2356));
                break;
            case 3:
                decodingTxt.setText(CompatHelper.decode(encodedShorts, 132, 5, 1919));
                break;
            case 4:
                decodingTxt.setText(CompatHelper.decode(encodedShorts, 127, 5, 3238));
                break;
            default:
                decodingTxt.setText(LiveUtils.decode(encodedShorts, 123, 4, 2678));
                break;
        }
        TextView scaleTxt = findViewById(R.id.scaleTxt);
        // Scale types 0 to 5 map to short slices between offsets 155 and 169, with the default at
        // 151; slice lengths differ (two to four entries), so the length argument must match the
        // slice.
        switch (PlayerSettings.scaleType) {
            case 0:
                scaleTxt.setText(ActivityStateFlags.decode(encodedShorts, 168, 2, 2216));
                break;
            case 1:
                scaleTxt.setText(ViewUtils.decode(encodedShorts, 164, 4, 2942));
                break;
            case 2:
                scaleTxt.setText(ViewUtils.decode(encodedShorts, 161, 3, 3192));
                break;
            case 3:
                scaleTxt.setText(CompatHelper.decode(encodedShorts, 159, 2, 396));
                break;
            case 4:
                scaleTxt.setText(LiveUtils.decode(encodedShorts, 157, 2, 1500));
                break;
            case 5:
                scaleTxt.setText(CompatHelper.decode(encodedShorts, 155, 2, 2100));
                break;
            default:
                scaleTxt.setText(ViewUtils.decode(encodedShorts, 151, 4, 720));
                break;
        }

        TextView groupConfigurationTxt = findViewById(R.id.groupConfigurationTxt);
        // The group is looked up by the holder's current index and source. The group configuration
        // row is hidden when the group is missing or its configuration is empty.
        LiveChannelGroup olgp = LiveChannelStore.getInstance().getChannelGroup(LiveChannelHolder.currentGroupIndex, LiveChannelHolder.currentGroupSource);
        String olgpGroupConfiguration = null;
        if (olgp != null && !TextUtils.isEmpty(olgp.getGroupConfiguration())) {
            olgpGroupConfiguration = olgp.getGroupConfiguration();
        }
        // The null check here and the isEmpty check below agree, because an empty configuration
        // was never copied into olgpGroupConfiguration.
        groupConfigurationTxt.setText(olgpGroupConfiguration != null ? olgpGroupConfiguration : "");
        groupConfigurationGroup.setVisibility(TextUtils.isEmpty(olgpGroupConfiguration) ? View.GONE : View.VISIBLE);
        TextView urlTxt = findViewById(R.id.urlTxt);
        urlTxt.setText(LivePlayActivity.channelAdapter.currentChannel.getUrl());
        TextView videoResolutionTxt = findViewById(R.id.videoResolutionTxt);
        // The resolution is written only when the size array has at least two entries. For
        // example, {1920, 1080} gives "1920", then the one-entry separator, then "1080". With
        // fewer entries the layout's existing text stays.
        if (playActivity.videoView.getVideoSize().length >= 2) {
            videoResolutionTxt.setText(playActivity.videoView.getVideoSize()[0] + ObjectViewHelper.decode(encodedShorts, 170, 1, 2109) + playActivity.videoView.getVideoSize()[1]);
        }
        TextView seekbackurlTxt = findViewById(R.id.seekbackurlTxt);
        seekbackurlTxt.setText(seekbackUrl);
        // Visibility follows the adapter's seekback flag alone, so the row can appear with an
        // empty URL, or stay hidden while seekbackUrl holds a value.
        if (ChannelListAdapter.seekbackEnabled) {
            seekbackurlGroup.setVisibility(View.VISIBLE);
        } else {
            seekbackurlGroup.setVisibility(View.GONE);
        }
        TextView fpsTxt = findViewById(R.id.fpsTxt);
        // Read once into a local, so the text and the visibility test use the same sample.
        int videoFps = playActivity.videoView.getVideoFps();
        fpsTxt.setText(videoFps + LiveUtils.decode(encodedShorts, 171, 3, 2720));
        // A frame rate of 0 hides the row, though its text is still set, for example to "0" plus
        // the suffix.
        fpsGroup.setVisibility(videoFps == 0 ? View.GONE : View.VISIBLE);
        TextView audioTrackTxt = findViewById(R.id.audioTrackTxt);
        String audioTrack = playActivity.videoView.getAudioTrack();
        // When the video view reports no audio track, a fixed fallback from the table is shown
        // instead.
        audioTrackTxt.setText(audioTrack == null ? CompatHelper.decode(encodedShorts, 174, 3, 1728) : audioTrack);
        TextView userAgentTxt = findViewById(R.id.userAgentTxt);
        userAgentTxt.setText(userAgent == null ? "" : userAgent);
        userAgentGroup.setVisibility(TextUtils.isEmpty(userAgent) ? View.GONE : View.VISIBLE);
        TextView headersTxt = findViewById(R.id.headersTxt);
        headersTxt.setText(headers == null ? "" : headers);
        // Headers are hidden when empty or when they equal a fixed two-entry table string, so that
        // one placeholder value is never shown as real headers.
        headersGroup.setVisibility(TextUtils.isEmpty(headers) || MetricsStateFlags.decode(encodedShorts, 177, 2, 428).equals(headers) ? View.GONE : View.VISIBLE);

        TextView hostTxt = findViewById(R.id.hostTxt);
        hostTxt.setText(host == null ? "" : host);
        hostGroup.setVisibility(TextUtils.isEmpty(host) ? View.GONE : View.VISIBLE);

        TextView jsNameTxt = findViewById(R.id.jsNameTxt);
        // The two resolver fields are shown under the jsName and jsReturn rows; the static jsUrl
        // sits between them.
        jsNameTxt.setText(LiveUrlResolver.localSuffix == null ? "" : LiveUrlResolver.localSuffix);
        jsNameGroup.setVisibility(TextUtils.isEmpty(LiveUrlResolver.localSuffix) ? View.GONE : View.VISIBLE);
        TextView jsUrlTxt = findViewById(R.id.jsUrlTxt);
        jsUrlTxt.setText(jsUrl == null ? "" : jsUrl);
        jsUrlGroup.setVisibility(TextUtils.isEmpty(jsUrl) ? View.GONE : View.VISIBLE);
        TextView jsReturnTxt = findViewById(R.id.jsReturnTxt);
        jsReturnTxt.setText(LiveUrlResolver.localPrefix == null ? "" : LiveUrlResolver.localPrefix);
        jsReturnGroup.setVisibility(TextUtils.isEmpty(LiveUrlResolver.localPrefix) ? View.GONE : View.VISIBLE);

        // Every value view is registered, including ones in hidden rows; hidden views cannot
        // receive long presses, so this is harmless.
        nameTxt.setOnLongClickListener(this);
        numTxt.setOnLongClickListener(this);
        grpTxt.setOnLongClickListener(this);
        groupConfigurationTxt.setOnLongClickListener(this);
        urlTxt.setOnLongClickListener(this);
        seekbackurlTxt.setOnLongClickListener(this);
        videoResolutionTxt.setOnLongClickListener(this);
        fpsTxt.setOnLongClickListener(this);
        audioTrackTxt.setOnLongClickListener(this);
        userAgentTxt.setOnLongClickListener(this);
        headersTxt.setOnLongClickListener(this);
        hostTxt.setOnLongClickListener(this);
        jsNameTxt.setOnLongClickListener(this);
        jsUrlTxt.setOnLongClickListener(this);
        jsReturnTxt.setOnLongClickListener(this);
    }

    /**
     * Built with this dialog and the argument 1. Its declaration after the constructor does not
     * matter, since field initializers run before the constructor body.
     */
    public final DialogRefreshHandler handler = new DialogRefreshHandler(this, 1);

    @Override
    public final boolean onLongClick(View v) {
        int id = v.getId();
        // The cast relies on onLongClick being registered only on TextViews. A missing clipboard
        // service or failed cast throws here and is reported by the catch.
        try {
            String value = ((TextView) v).getText().toString();
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(LiveUtils.decode(encodedShorts, 179, 9, 2976));
            ClipData clipData = ClipData.newPlainText(DrawGate.decode(encodedShorts, 188, 4, 3219), value);
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {
            // A failed copy shows an error toast with the exception message, but execution
            // continues, so the per-field toast below still appears after the error.
            ToastUtils.show(0, CallHelper.decode(encodedShorts, 192, 26, 2295) + e.getMessage());
        }
        // Each case maps a value view to its own table slice for the toast. A view added to the
        // listener list without a case here copies silently with no toast.
        switch (id) {
            case R.id.nameTxt:
                ToastUtils.show(0, RuntimeGate.decode(encodedShorts, 276, 11, 381));
                break;
            case R.id.numTxt:
                ToastUtils.show(0, CallHelper.decode(encodedShorts, 265, 11, 3220));
                break;
            case R.id.seekbackurlTxt:
                ToastUtils.show(0, ActivityStateFlags.decode(encodedShorts, 253, 12, 1736));
                break;
            case R.id.grpTxt:
                ToastUtils.show(0, LiveUtils.decode(encodedShorts, 342, 11, 2298));
                break;
            case R.id.groupConfigurationTxt:
                ToastUtils.show(0, ActivityStateFlags.decode(encodedShorts, 353, 11, 864));
                break;
            case R.id.urlTxt:
                ToastUtils.show(0, CompatHelper.decode(encodedShorts, 241, 12, 1684));
                break;
            case R.id.fpsTxt:
                ToastUtils.show(0, RuntimeGate.decode(encodedShorts, 364, 12, 1023));
                break;
            case R.id.audioTrackTxt:
                ToastUtils.show(0, ObjectViewHelper.decode(encodedShorts, 376, 11, 498));
                break;
            case R.id.userAgentTxt:
                ToastUtils.show(0, ViewUtils.decode(encodedShorts, 230, 11, 1140));
                break;
            case R.id.headersTxt:
                ToastUtils.show(0, LiveUtils.decode(encodedShorts, 331, 11, 1376));
                break;
            case R.id.hostTxt:
                ToastUtils.show(0, ViewUtils.decode(encodedShorts, 320, 11, 1014));
                break;
            case R.id.jsNameTxt:
                ToastUtils.show(0, DrawGate.decode(encodedShorts, 309, 11, 2577));
                break;
            case R.id.jsUrlTxt:
                ToastUtils.show(0, ObjectViewHelper.decode(encodedShorts, 287, 11, 2280));
                break;
            case R.id.jsReturnTxt:
                ToastUtils.show(0, ActivityStateFlags.decode(encodedShorts, 298, 11, 2193));
                break;
            // Last case, so falling through ends the switch with no further effect.
            case R.id.videoResolutionTxt:
                ToastUtils.show(0, ViewUtils.decode(encodedShorts, 218, 12, 2781));

        }
        // Returning true consumes the long press, so no click or context menu fires after the
        // copy.
        return true;
    }

}
