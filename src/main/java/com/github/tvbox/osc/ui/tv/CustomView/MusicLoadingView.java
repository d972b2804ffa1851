package com.github.tvbox.osc.ui.tv.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import app.compat.TaskRunnable;

/**
 * "Music bars" loading animation: {@link #loadingCount} vertical bars whose heights change
 * every frame. While the view is shown, a TaskRunnable (type 6) loop invalidates it
 * {@link #frameRate} times a second until {@link #running} is cleared.
 */
public class MusicLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /** Area of all bars: left..progressWidth, reset by the animation loop each frame. */
    public final RectF rect = new RectF();
    /** Rectangle of the bar being drawn. */
    public final RectF barRect = new RectF();
    /** Current bar heights (Float, 0..1 of the view height). */
    public final ArrayList barHeights = new ArrayList();
    /** Target bar heights the current ones move towards (Float). */
    public final ArrayList targetHeights = new ArrayList();
    public int loadingCount = 4;
    public int frameRate = 12;
    public float progressWidth;
    /** Corner radius of a bar in px. */
    public float cornerRadius;
    /** Bar colour. */
    public int barColor = 0xFFFFFFFF;
    /** Bar colour at full height. */
    public int peakColor = 0xFF4FC3F7;
    /** Bar width in px. */
    public int barWidth;
    /** Top padding in px. */
    public int topPadding;
    /** Gap between bars in px. */
    public int barGap;
    /** Height of the bar area in px. */
    public int barAreaHeight;
    /** Frames drawn since start. */
    public int frameCount;
    /** 0 stopped, 1 running. */
    public int loadingState;
    /** Share of each frame a bar moves towards its target (0..1). */
    public float loadingProgress = 0.35f;
    public boolean loading;
    public boolean loadingActive;
    public volatile boolean running;

    public MusicLoadingView(Context context) {
        this(context, null);
    }

    public MusicLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = toPixels(3.0f);
        barGap = toPixels(2.0f);
        cornerRadius = toPixels(1.0f);
        for (int i = 0; i < loadingCount; i++) {
            barHeights.add(0.3f);
            targetHeights.add(random.nextFloat());
        }
    }

    public int toPixels(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Measured size for one axis: the bars' natural size unless the spec fixes it. */
    public int computeSize(int measureSpec, boolean horizontal) {
        int natural = horizontal ? loadingCount * barWidth + (loadingCount - 1) * barGap
                : toPixels(16.0f);
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return mode == MeasureSpec.AT_MOST ? Math.min(natural, size) : natural;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(computeSize(widthMeasureSpec, true), computeSize(heightMeasureSpec, false));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressWidth = w;
        barAreaHeight = h - topPadding;
        if (loadingCount > 0) {
            barWidth = Math.max(1, (w - (loadingCount - 1) * barGap) / loadingCount);
        }
        rect.set(0.0f, topPadding, w, h);
    }

    /**
     * Starts or stops the animation thread for the given visibility and attached state; returns
     * whether it runs afterwards.
     */
    public boolean applyFlag(int visibility, boolean attached) {
        boolean shouldRun = attached && visibility == VISIBLE;
        if (shouldRun && !running) {
            running = true;
            loading = true;
            loadingActive = true;
            loadingState = 1;
            Thread thread = new Thread(new TaskRunnable(this, 6));
            thread.setDaemon(true);
            thread.start();
        } else if (!shouldRun && running) {
            running = false;
            loading = false;
            loadingActive = false;
            loadingState = 0;
        }
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyFlag(getVisibility(), true);
    }

    @Override
    protected void onDetachedFromWindow() {
        applyFlag(getVisibility(), false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        applyFlag(isShown() ? VISIBLE : GONE, isAttachedToWindow());
    }

    /** Draws bar {@code index} inside {@link #rect}, moving its height towards its target. */
    public void drawBar(Canvas canvas, int index) {
        float current = (Float) barHeights.get(index);
        float target = (Float) targetHeights.get(index);
        current += (target - current) * loadingProgress;
        if (Math.abs(target - current) < 0.05f) {
            targetHeights.set(index, 0.15f + random.nextFloat() * 0.85f);
        }
        barHeights.set(index, current);
        float left = rect.left + index * (barWidth + barGap);
        float barHeight = Math.max(1.0f, barAreaHeight * current);
        barRect.set(left, rect.bottom - barHeight, left + barWidth, rect.bottom);
        paint.setColor(current > 0.9f ? peakColor : barColor);
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barAreaHeight <= 0) {
            return;
        }
        for (int i = 0; i < loadingCount && i < barHeights.size(); i++) {
            drawBar(canvas, i);
        }
        frameCount++;
    }
}
