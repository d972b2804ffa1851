/*
 * Row holder with two public view fields; the constructor leaves both null.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextColorHolder extends RecyclerView.ViewHolder {
    public TextView colorView;
    public ImageView badgeView;

    public TextColorHolder(View itemView) {
        super(itemView);
    }

}
