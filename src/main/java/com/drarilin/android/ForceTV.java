/*
 * Loads the native library named by msg and starts it on the given port, showing an error toast if
 * the library cannot be linked.
 */
package com.drarilin.android;

import app.live.adapter.StringFormatter;

import app.live.ToastUtils;

public class ForceTV {
    public native int start(int port, int arg);
    public native int stop();

    public void start(final String msg, final int port) {
        try {
            System.loadLibrary(msg);
            start(port, 1024 * 1024 * 20);
        } catch (UnsatisfiedLinkError e) {
            ToastUtils.show(ToastUtils.TYPE_ERROR, StringFormatter.format(msg, "相关Libs不存在"));
        }
    }

}
