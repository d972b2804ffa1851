/*
 * Process-wide mutable display width, height and margins, a shared screen-size Point, and a span
 * count fixed at 9.
 */
package app.live;

import android.graphics.Point;

public final class DisplayConfig {

    public static int displayWidth;
    public static int displayHeight;
    public static int displayMarginX;
    public static int displayMarginY;
    public static final Point screenSize = new Point();
    public static final int spanCount;

    static {
        spanCount = 9;
    }
}
