package dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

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

    /** Shows {@code adapter}'s rows as this dialog's body (the settings lists); returns the list. */
    public CustomRecyclerView showList(RecyclerView.Adapter adapter) {
        CustomRecyclerView list = new CustomRecyclerView(getContext());
        list.setAdapter(adapter);
        list.setBackgroundColor(0xCC000000);
        setContentView(list);
        show();
        return list;
    }
}
