/*
 * Checks for an app update in two phases, chosen by type, that share state through one
 * UpdateDialog. Type 0 fetches JSON from ApiConfig's updateUrl, copies fields of one nested object
 * into the dialog, reads the installed versionCode and sets forceUpdate when the remote version is
 * higher and the flag allows it. It then posts a type 1 instance to the UI thread. Type 1 fills in
 * the title, size, message and buttons, hides the progress frame and shows the dialog only when
 * forceUpdate is set.
 */
package app.live.dialog;

import app.live.ApiConfig;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media.R;

import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import app.live.util.DrawGate;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker implements Runnable {

    /**
     * Slices: 0-5 title, 5-7 and 7-9 button labels, 9-15 the nested object's key, 15 a
     * one-character prefix, and 16-58 the five field keys.
     */
    private static final short[] ENCODED = {23484, 31709, 28125, 31269, 28481, 26527, 25819, 22673, 26319, 2742, 2707, 2695, 2690, 2711, 2694, -2694, 1654, 1663, 1645, 1611, 1646, 1658, 1663, 1642, 1659, 1891, 1904, 1895, 1894, 1916, 1914, 1915, 1878, 1914, 1905, 1904, 420, 417, 437, 432, 421, 436, 413, 446, 438, 1671, 1686, 1677, 1717, 1679, 1692, 1667, 1069, 1084, 1063, 1049, 1086, 1056};

    public final UpdateDialog dialog;

    public final int type;

    public UpdateChecker(UpdateDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    // Type 0 loads the update info and then posts type 1 to the UI thread, which shows the dialog.
    @Override
    public final void run() {
        switch (type) {
            case 0:

                UpdateDialog updateDialog = dialog;
                LivePlayActivity activity = updateDialog.activity;
                String key = ViewUtils.decode(ENCODED, 9, 6, 2787);
                try {
                    String url = ApiConfig.getInstance().updateUrl;
                    // With no URL nothing is fetched and nothing is posted, so the dialog is never
                    // shown.
                    if (!TextUtils.isEmpty(url)) {
                        String json = com.bumptech.glide.TextFetcher.fetch(url);
                        // A body starting with the slot 15 character loses that one character
                        // before parsing.
                        if (json != null && json.startsWith(ActivityStateFlags.decode(ENCODED, 15, 1, 2949))) {
                            json = json.substring(1);
                        }
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject root = new JSONObject(json);
                            // Without the key, the dialog keeps whatever update fields it already
                            // held.
                            if (root.has(key)) {
                                JSONObject updateInfo = root.getJSONObject(key);
                                // Each getter throws JSONException on a missing or mistyped field.
                                // That skips the rest of the block and the UI post, and keeps any
                                // fields already set.
                                updateDialog.needsUpdate = updateInfo.getBoolean(DrawGate.decode(ENCODED, 16, 9, 1566));
                                updateDialog.latestVersion = updateInfo.getInt(ObjectViewHelper.decode(ENCODED, 25, 11, 1813));
                                // message is static, so every UpdateDialog instance shares the
                                // last value read.
                                UpdateDialog.message = updateInfo.getString(ObjectViewHelper.decode(ENCODED, 36, 9, 465));
                                updateDialog.sizeText = updateInfo.getString(RuntimeGate.decode(ENCODED, 45, 7, 1766));
                                updateDialog.downloadUrl = updateInfo.getString(ObjectViewHelper.decode(ENCODED, 52, 6, 1100));
                            }
                        }
                        PackageManager packageManager = activity.getPackageManager();
                        // Reset first, so a failed lookup leaves 0 and any positive remote version
                        // counts as newer.
                        updateDialog.currentVersion = 0;
                        try {
                            updateDialog.currentVersion = packageManager.getPackageInfo(activity.getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // With installed 10, remote 12 and the flag true, forceUpdate becomes
                        // true. A remote 10 leaves it unchanged, since this code only ever sets
                        // it.
                        if (updateDialog.currentVersion < updateDialog.latestVersion && updateDialog.needsUpdate) {
                            updateDialog.forceUpdate = true;
                        }
                        // View work must run on the UI thread. The post happens even without
                        // update info, and phase 1 then checks forceUpdate.
                        activity.runOnUiThread(new UpdateChecker(updateDialog, 1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:

                UpdateDialog dialogToShow = dialog;
                // When forceUpdate is false the dialog is neither filled in nor shown.
                if (dialogToShow.forceUpdate) {
                    ((TextView) dialogToShow.findViewById(R.id.title)).setText(MetricsStateFlags.decode(ENCODED, 0, 5, 2157));
                    TextView sizeView = (TextView) dialogToShow.findViewById(com.player.kuuu.R.id.size);
                    sizeView.setText(dialogToShow.sizeText);
                    // A null or empty size hides its row instead of showing a blank line.
                    if (TextUtils.isEmpty(dialogToShow.sizeText)) {
                        sizeView.setVisibility(View.GONE);
                    } else {
                        sizeView.setVisibility(View.VISIBLE);
                    }
                    TextView messageView = (TextView) dialogToShow.findViewById(com.player.kuuu.R.id.mes);
                    messageView.setText(UpdateDialog.message);
                    // Lets a long message scroll inside its TextView.
                    messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    TextView ok = (TextView) dialogToShow.findViewById(com.player.kuuu.R.id.ok);
                    dialogToShow.okButton = ok;
                    ok.setText(DrawGate.decode(ENCODED, 5, 2, 363));
                    TextView button = (TextView) dialogToShow.findViewById(com.player.kuuu.R.id.cancel);
                    dialogToShow.cancelButton = button;
                    button.setText(ViewUtils.decode(ENCODED, 7, 2, 2887));
                    // The progress bar and percentage view are kept on the dialog, and their
                    // container starts hidden.
                    dialogToShow.progressBar = (ProgressBar) dialogToShow.findViewById(com.player.kuuu.R.id.update_progressbar);
                    dialogToShow.percentageView = (TextView) dialogToShow.findViewById(com.player.kuuu.R.id.percentage);
                    FrameLayout frameLayout = (FrameLayout) dialogToShow.findViewById(com.player.kuuu.R.id.frameLayout);
                    dialogToShow.frameLayout = frameLayout;
                    frameLayout.setVisibility(View.GONE);
                    // The dialog handles both button clicks itself.
                    dialogToShow.okButton.setOnClickListener(dialogToShow);
                    dialogToShow.cancelButton.setOnClickListener(dialogToShow);
                    // Shown only after every view is filled and both listeners are attached.
                    dialogToShow.show();
                }
                break;
        }
    }
}
