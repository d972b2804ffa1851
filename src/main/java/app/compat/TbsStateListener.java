package app.compat;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

/**
 * Listener of the X5 core install that the renderer choice starts (RendererSelectListener, type 22):
 * once the local core is installed the X5 renderer is no longer forced off; download and
 * install progress go to the log.
 */
public final class TbsStateListener implements TbsListener {
    public final int type;

    public TbsStateListener(int type) {
        this.type = type;
    }

    @Override
    public void onDownloadFinish(int code) {
        Log.i("TbsStateListener", "download finished: " + code);
    }

    @Override
    public void onInstallFinish(int code) {
        Log.i("TbsStateListener", "install finished: " + code);
        if (code == ErrorCode.DOWNLOAD_INSTALL_SUCCESS || code == ErrorCode.COPY_INSTALL_SUCCESS
                || code == ErrorCode.INSTALL_SUCCESS_AND_RELEASE_LOCK) {
            QbSdk.unForceSysWebView();
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        Log.i("TbsStateListener", "download progress: " + percent);
    }
}
