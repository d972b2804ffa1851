/*
 * A plain BaseDialog built from a Context, adding no layout or behaviour.
 */
package app.live.dialog;

import dialog.BaseDialog;

import android.content.Context;

public final class ContextDialog extends BaseDialog {
    public ContextDialog(Context context) {
        super(context);
    }
}
