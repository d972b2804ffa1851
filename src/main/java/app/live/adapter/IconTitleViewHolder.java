/*
 * Holds an icon, a title and an extra image view for one RecyclerView row.
 */
package app.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconTitleViewHolder extends RecyclerView.ViewHolder {
  public ImageView extraImageView;
  
  public ImageView iconView;
  
  public TextView titleView;
  
  /**
   * All three fields start null; callers must assign them.
   */
  public IconTitleViewHolder(View paramView) {
    super(paramView);
  }
}
