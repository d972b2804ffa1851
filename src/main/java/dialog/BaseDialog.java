package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: a plain Dialog over the given context, with the theme its subclass passes
 * (CustomDialogStyleDim for the framed dialogs) or the context's default dialog theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
