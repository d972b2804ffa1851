/*
 * Shows an update prompt whose fields are set elsewhere. On confirmation it downloads the package
 * into the cache directory on a worker thread, posting whole-percent progress to the UI thread. It
 * then opens the system installer through a FileProvider URI. The downloading flag is set on the
 * UI thread before the worker starts and cleared on failure or install, so a second tap cannot
 * start a parallel download.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.live.ToastUtils;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app-update dialog. Making one starts the check (UpdateChecker type 0 on a worker thread);
 * the checker fills the fields and shows the dialog only when a newer version is required. Ok
 * downloads the package from downloadUrl with progress and hands it to the installer; cancel closes.
 */
public final class UpdateDialog extends BaseDialog implements View.OnClickListener {
    public static String message;
    public final LivePlayActivity activity;
    public boolean needsUpdate;
    public int latestVersion;
    public int currentVersion;
    public boolean forceUpdate;
    public String sizeText;
    public String downloadUrl;
    public TextView okButton;
    public TextView cancelButton;
    public ProgressBar progressBar;
    public TextView percentageView;
    public FrameLayout frameLayout;
    private boolean downloading;

    public UpdateDialog(LivePlayActivity activity) {
        super(activity, R.style.CustomDialogStyleDim);
        setContentView(R.layout.dialog_update);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        new Thread(new UpdateChecker(this, 0)).start();
    }

    @Override
    public final void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == okButton && !downloading && downloadUrl != null && !downloadUrl.isEmpty()) {
            downloading = true;
            okButton.setEnabled(false);
            frameLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            new Thread(this::download).start();
        }
    }

    private void download() {
        // Every download writes to the same cache file, replacing the previous one.
        File apk = new File(activity.getCacheDir(), "update.apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; the total > 0 check then leaves
            // the bar at 0.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int read;
                int shown = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // The multiply is done in long, so large files do not overflow. Example:
                        // 4,096,000 of 8,192,000 bytes gives 50. A UI post happens only when this
                        // whole percent changes.
                        int percent = (int) (done * 100 / total);
                        if (percent != shown) {
                            shown = percent;
                            // percent is a new local on each pass, so each posted lambda shows its
                            // own value.
                            activity.runOnUiThread(() -> {
                                progressBar.setProgress(percent);
                                percentageView.setText(percent + "%");
                            });
                        }
                    }
                }
            }
            // Install starts only after both streams are closed, so the file is complete.
            activity.runOnUiThread(() -> install(apk));
        } catch (Exception e) {
            // A non-success status or any I/O error restores the button and hides the progress
            // area so the user can retry.
            activity.runOnUiThread(() -> {
                downloading = false;
                okButton.setEnabled(true);
                frameLayout.setVisibility(View.GONE);
                ToastUtils.show(ToastUtils.TYPE_ERROR, String.valueOf(e.getMessage()));
            });
        }
    }

    private void install(File apk) {
        downloading = false;
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a file in this app's private cache.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        dismiss();
    }
}
