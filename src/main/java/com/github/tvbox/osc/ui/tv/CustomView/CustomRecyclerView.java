package com.github.tvbox.osc.ui.tv.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.CustomListener;

/**
 * RecyclerView for remote-control lists: keeps a selected row, reports focus and clicks of its
 * rows to a {@link CustomListener}, and falls back to a vertical list when no layout manager
 * is set.
 */
public class CustomRecyclerView extends RecyclerView {
    public boolean attached;
    public int scrollOffset;
    public boolean scrollEnabled = true;
    /** Position of the selected row, -1 for none. */
    public int focusedPosition = -1;
    public CustomListener customListener;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        setItemAnimator(null);
        setHasFixedSize(false);
        setFocusable(true);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setOnItemListener(CustomListener listener) {
        this.customListener = listener;
    }

    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Scrolls so that the row at {@code position} is shown. */
    public void scrollToItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (scrollEnabled) {
            scrollToPosition(position);
        }
    }

    /** Marks the row at {@code position} as selected and gives it focus once it is laid out. */
    public void setSelection(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        focusedPosition = position;
        scrollToItem(position);
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        });
    }

    /** Reports the row that took the focus as the selected one. */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            focusedPosition = position;
            if (customListener != null) {
                customListener.onItemSelected(this, child, position);
            }
        }
    }

    /** Rows without a click listener of their own report clicks to the customListener. */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (customListener != null && !child.hasOnClickListeners()) {
            child.setOnClickListener(view -> {
                int position = getChildAdapterPosition(view);
                if (customListener != null && position != NO_POSITION) {
                    focusedPosition = position;
                    customListener.onItemClick(this, view, position);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollOffset += dy;
    }
}
