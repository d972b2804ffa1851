/*
 * A BaseDialog created with an explicit theme and no behaviour of its own.
 */
package dialog;

import android.content.Context;

public final class OptionsPanelDialog extends BaseDialog {
    public OptionsPanelDialog(Context context, int theme) {
        super(context, theme);
    }
}
