/*
 * Holds sixteen shared background drawables and recolors them in place for a theme index.
 * getInstance loads each drawable from the resource id in drawableIds into its matching static
 * field, once. applyTheme then paints every loaded field, either with a two-stop gradient of
 * defaultColors for index 9 or with one solid color from themeColorPairs, using a fixed alpha per
 * drawable. The static initializer builds the default colors, both ten-entry lists and the id
 * array before any method can run. Both setters skip null drawables, so calling applyTheme before
 * getInstance changes nothing.
 */
package app.live;

import app.compat.SdkGate;

import app.live.dialog.RuntimeGate;

import app.live.util.DrawGate;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.ThemeColorsItem;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * All state is static; the single instance only records that loading has happened.
 */
public final class ThemeDrawables {
    /**
     * Each of these sixteen fields is filled by getInstance from drawableIds at the same position,
     * from shortcutsMenuDrawable at index 0 to setGroupRightDrawable at index 15, and stays null
     * until then.
     */
    public static GradientDrawable shortcutsMenuDrawable = null;
    public static GradientDrawable largeChannelGroupDrawable = null;
    public static GradientDrawable channelGroupDrawable = null;
    public static GradientDrawable channelNameRightDrawable = null;
    public static GradientDrawable channelNameLeftDrawable = null;
    public static GradientDrawable divLeftDrawable = null;
    public static GradientDrawable channelEpgGroupDrawable = null;
    public static GradientDrawable channelEpgTextDrawable = null;
    public static GradientDrawable divRightDrawable = null;
    public static GradientDrawable liveBgBottomDrawable = null;
    public static GradientDrawable dialogDrawable = null;
    public static GradientDrawable channelNameCloseRightDrawable = null;
    public static GradientDrawable epgShowEpgTextDrawable = null;
    public static GradientDrawable epgShowChannelNameDrawable = null;
    public static GradientDrawable setGroupLeftDrawable = null;
    public static GradientDrawable setGroupRightDrawable = null;
    /**
     * Stays null until getInstance has set every drawable field; it serves only as that flag and
     * as the return value.
     */
    public static ThemeDrawables instance = null;
    // Encoded string table
    private static final short[] encryptedTable = {1979, 1960, 1963, 1966, 2012, 1952, 1960, 2923, 2936, 2941, 2938, 2828, 2940,
            2929, 1206, 1159, 1178, 1174, 1204, 1163, 1159, 1173, 1213, 1206, 1162, 1159, 1167, 1159, 1234, 413, 428,
            433, 445, 415, 416, 428, 446, 406, 413, 417, 428, 420, 428, 504, 2364, 2317, 2320, 2332, 2366, 2305, 2317,
            2335, 2359, 2364, 2304, 2317, 2309, 2317, 2394, 1870, 1919, 1890, 1902, 1868, 1907, 1919, 1901, 1861, 1870,
            1906, 1919, 1911, 1919, 1833, 301, 284, 257, 269, 303, 272, 284, 270, 294, 301, 273, 284, 276, 284, 333,
            1929, 1976, 1957, 1961, 1931, 1972, 1976, 1962, 1922, 1929, 1973, 1976, 1968, 1976, 2024, 1537, 1584, 1581,
            1569, 1539, 1596, 1584, 1570, 1546, 1537, 1597, 1584, 1592, 1584, 1635, 486, 471, 458, 454, 484, 475, 471,
            453, 493, 486, 474, 471, 479, 471, 389, 2649, 2664, 2677, 2681, 2651, 2660, 2664, 2682, 2642, 2649, 2661,
            2664, 2656, 2664, 2613, 1443, 1426, 1423, 1411, 1441, 1438, 1426, 1408, 1448, 1443, 1439, 1426, 1434, 1426,
            1486, 2203, 2232, 2234, 2226, 2206, 2219, 2230, 2220, 2231, 2237, 2182, 2189, 2225, 2236, 2228, 2236, 2281,
            3016, 3034, 2986, 3034, 2991, 3032, 3035, 2975, 3004, 3006, 2998, 2970, 2991, 2994, 2984, 2995, 3001, 2946,
            2953, 2997, 3000, 2992, 3000, 3052, 414, 445, 447, 439, 411, 430, 435, 425, 434, 440, 387, 392, 436, 441,
            433, 441, 494, 2297, 2266, 2264, 2256, 2300, 2249, 2260, 2254, 2261, 2271, 2276, 2287, 2259, 2270, 2262,
            2270, 2184, 2795, 2811, 2815, 2811, 2811, 2811, 2811, 626, 593, 595, 603, 631, 578, 607, 581, 606, 596, 623,
            612, 600, 597, 605, 597, 516, 1391, 1404, 1404, 1404, 1404, 1404, 1404, 1104, 1139, 1137, 1145, 1109, 1120,
            1149, 1127, 1148, 1142, 1101, 1094, 1146, 1143, 1151, 1143, 1063, 1304, 1293, 1401, 1291, 1294, 1289, 1290,
            315, 280, 282, 274, 318, 267, 278, 268, 279, 285, 294, 301, 273, 284, 276, 284, 335, 984, 970, 958, 970,
            957, 969, 969, 3027, 3056, 3058, 3066, 3030, 3043, 3070, 3044, 3071, 3061, 3022, 3013, 3065, 3060, 3068,
            3060, 2982, 3004, 2991, 3038, 2990, 3034, 2986, 2982, 3153, 3186, 3184, 3192, 3156, 3169, 3196, 3174, 3197,
            3191, 3148, 3143, 3195, 3190, 3198, 3190, 3115, 1368, 1353, 1357, 1355, 1353, 1354, 1337, 2533, 2502, 2500,
            2508, 2528, 2517, 2504, 2514, 2505, 2499, 2552, 2547, 2511, 2498, 2506, 2498, 2462, 2078, 2139, 2139, 2058,
            2063, 2061, 2061};
    /**
     * Two entries set by the static block. setGradientColors uses them as its fallback and
     * applyTheme uses them as the stops for theme 9. The field is public and not final, so
     * reassigning it changes both uses.
     */
    public static String[] defaultColors;
    /**
     * Every gradient built by setGradientColors runs from bottom-left to top-right.
     */
    public static GradientDrawable.Orientation gradientOrientation;
    /**
     * Raw ArrayList, so readers cast each element to ThemeColorsItem, as applyTheme does.
     */
    public static final ArrayList themeColors;
    public static final ArrayList themeColorPairs;
    public static final int[] drawableIds;

    static {
        // Each readString call takes the shared table, a start offset, a length and a final int.
        // The offsets run back to back, for example 0+7=7, 7+7=14 and 14+15=29, so resizing one
        // entry means shifting the offset of every later call.
        String firstDefaultColor = ObjectViewHelper.readString(encryptedTable, 0, 7, 1944);
        String secondDefaultColor = RuntimeGate.readString(encryptedTable, 7, 7, 2888);
        // Kept as locals so the same two strings can also serve as the second value of
        // themeColorPairs entries 1 and 2.
        defaultColors = new String[]{firstDefaultColor, secondDefaultColor};
        gradientOrientation = GradientDrawable.Orientation.BL_TR;
        themeColors = new ArrayList<>();
        themeColorPairs = new ArrayList<>();
        // Ten entries in order, each pairing a string read with length 15 with the style
        // TextView_Theme0 through TextView_Theme9.
        themeColors.add(new ThemeColorsItem(LiveUtils.readString(encryptedTable, 14, 15, 1250), R.style.TextView_Theme0));
        themeColors.add(new ThemeColorsItem(ObjectViewHelper.readString(encryptedTable, 29, 15, 457), R.style.TextView_Theme1));
        themeColors.add(new ThemeColorsItem(ActivityStateFlags.readString(encryptedTable, 44, 15, 2408), R.style.TextView_Theme2));
        themeColors.add(new ThemeColorsItem(CallHelper.readString(encryptedTable, 59, 15, 1818), R.style.TextView_Theme3));
        themeColors.add(new ThemeColorsItem(ActivityStateFlags.readString(encryptedTable, 74, 15, 377), R.style.TextView_Theme4));
        themeColors.add(new ThemeColorsItem(LiveUtils.readString(encryptedTable, 89, 15, 2013), R.style.TextView_Theme5));
        themeColors.add(new ThemeColorsItem(ViewUtils.readString(encryptedTable, 104, 15, 1621), R.style.TextView_Theme6));
        themeColors.add(new ThemeColorsItem(LiveUtils.readString(encryptedTable, 119, 15, 434), R.style.TextView_Theme7));
        themeColors.add(new ThemeColorsItem(LiveUtils.readString(encryptedTable, 134, 15, 2573), R.style.TextView_Theme8));
        themeColors.add(new ThemeColorsItem(ViewUtils.readString(encryptedTable, 149, 15, 1527), R.style.TextView_Theme9));
        // The position in this list is the theme index used by applyTheme. Each entry holds a
        // string read with length 17 and a second string of length 7, and entries 1 and 2 reuse
        // the two default colors.
        themeColorPairs.add(new ThemeColorsItem(MetricsStateFlags.readString(encryptedTable, 164, 17, 2265), LiveUtils.readString(encryptedTable, 181, 7, 3051)));
        themeColorPairs.add(new ThemeColorsItem(ViewUtils.readString(encryptedTable, 188, 17, 3037), firstDefaultColor));
        themeColorPairs.add(new ThemeColorsItem(RuntimeGate.readString(encryptedTable, 205, 17, 476), secondDefaultColor));
        themeColorPairs.add(new ThemeColorsItem(SdkGate.readString(encryptedTable, 222, 17, 2235), LiveUtils.readString(encryptedTable, 239, 7, 2760)));
        themeColorPairs.add(new ThemeColorsItem(CallHelper.readString(encryptedTable, 246, 17, 560), CompatHelper.readString(encryptedTable, 263, 7, 1356)));
        themeColorPairs.add(new ThemeColorsItem(ViewUtils.readString(encryptedTable, 270, 17, 1042), ActivityStateFlags.readString(encryptedTable, 287, 7, 1339)));
        themeColorPairs.add(new ThemeColorsItem(ActivityStateFlags.readString(encryptedTable, 294, 17, 377), RuntimeGate.readString(encryptedTable, 311, 7, 1019)));
        themeColorPairs.add(new ThemeColorsItem(DrawGate.readString(encryptedTable, 318, 17, 2961), RuntimeGate.readString(encryptedTable, 335, 7, 2975)));
        themeColorPairs.add(new ThemeColorsItem(SdkGate.readString(encryptedTable, 342, 17, 3091), CompatHelper.readString(encryptedTable, 359, 7, 1403)));
        themeColorPairs.add(new ThemeColorsItem(DrawGate.readString(encryptedTable, 366, 17, 2471), SdkGate.readString(encryptedTable, 383, 7, 2109)));
        // Order is binding: getInstance assigns ids[k] to the k-th drawable field, so inserting or
        // reordering an id here moves a different background into that field.
        drawableIds = new int[]{R.drawable.shape_shortcutsmenu_layout_drawable, R.drawable.shape_large_channelgroup_layout_drawable, R.drawable.shape_channelgroup_layout_drawable, R.drawable.shape_channelname_rightlayout_drawable, R.drawable.shape_channelname_leftlayout_drawable, R.drawable.shape_divleft_drawable, R.drawable.shape_channel_epggroup_layout_drawable, R.drawable.shape_channel_epgtext_layout_drable, R.drawable.shape_divright_drawable, R.drawable.shape_live_bg_bottom, R.drawable.shape_dialog_drawable, R.drawable.shape_channelname_close_rightlayout_drawable, R.drawable.shape_epgshow_epgtextlayout_drawable, R.drawable.shape_epgshow_channelnamelayout_drawable, R.drawable.shape_setgroup_leftlayout_drawable, R.drawable.shape_setgroup_rightlayout_drawable};
    }

    /**
     * The alpha factor for each drawable is the same in both branches. For example, 0.7f becomes
     * alpha (int)(0.7f*255)=178 and 0.95f becomes 242.
     */
    public static void applyTheme(int i) {
        // Any index outside 0..9, including a negative one, falls back to theme 6, so
        // applyTheme(12) renders like applyTheme(6).
        if (i < 0 || i > 9) {
            i = 6;
        }
        // Theme 9 ignores its themeColorPairs entry and draws a gradient instead, because
        // defaultColors has two entries.
        if (i == 9) {
            setGradientColors(shortcutsMenuDrawable, defaultColors, 0.7f);
            setGradientColors(largeChannelGroupDrawable, defaultColors, 0.95f);
            setGradientColors(channelGroupDrawable, defaultColors, 0.9f);
            setGradientColors(channelNameRightDrawable, defaultColors, 0.8f);
            setGradientColors(channelNameLeftDrawable, defaultColors, 0.8f);
            setGradientColors(divLeftDrawable, defaultColors, 0.8f);
            setGradientColors(channelEpgGroupDrawable, defaultColors, 0.7f);
            setGradientColors(channelEpgTextDrawable, defaultColors, 0.6f);
            setGradientColors(divRightDrawable, defaultColors, 0.7f);
            setGradientColors(liveBgBottomDrawable, defaultColors, 0.8f);
            setGradientColors(dialogDrawable, defaultColors, 0.95f);
            setGradientColors(channelNameCloseRightDrawable, defaultColors, 0.8f);
            setGradientColors(epgShowEpgTextDrawable, defaultColors, 0.7f);
            setGradientColors(epgShowChannelNameDrawable, defaultColors, 0.9f);
            setGradientColors(setGroupLeftDrawable, defaultColors, 0.8f);
            setGradientColors(setGroupRightDrawable, defaultColors, 0.9f);
            return;
        }
        // Only indexes 0..8 reach here, so this get stays inside the ten-entry list. The same hex
        // string is applied to all sixteen drawables.
        String hexValue = ((ThemeColorsItem) themeColorPairs.get(i)).getHexValue();
        setSolidColor(shortcutsMenuDrawable, hexValue, 0.7f);
        setSolidColor(largeChannelGroupDrawable, hexValue, 0.95f);
        setSolidColor(channelGroupDrawable, hexValue, 0.9f);
        setSolidColor(channelNameRightDrawable, hexValue, 0.8f);
        setSolidColor(channelNameLeftDrawable, hexValue, 0.8f);
        setSolidColor(divLeftDrawable, hexValue, 0.8f);
        setSolidColor(channelEpgGroupDrawable, hexValue, 0.7f);
        setSolidColor(channelEpgTextDrawable, hexValue, 0.6f);
        setSolidColor(divRightDrawable, hexValue, 0.7f);
        setSolidColor(liveBgBottomDrawable, hexValue, 0.8f);
        setSolidColor(dialogDrawable, hexValue, 0.95f);
        setSolidColor(channelNameCloseRightDrawable, hexValue, 0.8f);
        setSolidColor(epgShowEpgTextDrawable, hexValue, 0.7f);
        setSolidColor(epgShowChannelNameDrawable, hexValue, 0.9f);
        setSolidColor(setGroupLeftDrawable, hexValue, 0.8f);
        setSolidColor(setGroupRightDrawable, hexValue, 0.9f);
    }

    /**
     * Loads the sixteen drawables into the static fields once, using App.application as the context.
     * The returned object carries no state of its own; callers use the static fields.
     */
    public static ThemeDrawables getInstance() {
        // A second call finds instance set and returns it without reloading, so colors already
        // applied to the drawables are kept.
        if (instance == null) {
            App app = App.application;
            ThemeDrawables themeDrawables = new ThemeDrawables();
            int[] ids = drawableIds;
            // Each cast requires the resource to load as a GradientDrawable, otherwise a
            // ClassCastException is thrown. In that case instance is never assigned, so the next
            // call starts loading again.
            shortcutsMenuDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[0]);
            largeChannelGroupDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[1]);
            channelGroupDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[2]);
            channelNameRightDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[3]);
            channelNameLeftDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[4]);
            divLeftDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[5]);
            channelEpgGroupDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[6]);
            channelEpgTextDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[7]);
            divRightDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[8]);
            liveBgBottomDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[9]);
            dialogDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[10]);
            channelNameCloseRightDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[11]);
            epgShowEpgTextDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[12]);
            epgShowChannelNameDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[13]);
            setGroupLeftDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[14]);
            setGroupRightDrawable = (GradientDrawable) ContextCompat.getDrawable(app, ids[15]);
            instance = themeDrawables;
        }
        return instance;
    }

    /**
     * Gives the drawable either one translucent color or a linear gradient, with every color
     * sharing the alpha (int)(f*255). A null drawable, or a null or empty colors array, leaves the
     * drawable as it was.
     */
    public static void setGradientColors(GradientDrawable gradientDrawable, String[] colors, float f) {
        if (gradientDrawable == null || colors == null || colors.length <= 0) {
            return;
        }
        // Falls back to the default colors if any entry is not a valid color
        String[] checkedColors = colors;
        // A single null entry, or one that COLOR_PATTERN rejects, replaces the whole array with
        // defaultColors rather than dropping that entry.
        for (String s : colors) {
            if (s == null || !LoginActivity.COLOR_PATTERN.matcher(s).matches()) {
                checkedColors = defaultColors;
            }
        }
        // A one-element array is painted solid. For example, {"#336699"} with f=0.6f gives
        // argb(153, 0x33, 0x66, 0x99) if COLOR_PATTERN accepts it. The fallback defaultColors has
        // two entries, so rejected input always takes the gradient branch.
        if (checkedColors.length == 1) {
            int color = Color.parseColor(checkedColors[0]);
            // Color.argb replaces any alpha the string carried, so an #AARRGGBB value keeps only
            // its RGB and takes f as its opacity.
            gradientDrawable.setColor(Color.argb((int) (f * 255.0f), Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            // Colors keep their array order, so with the BL_TR orientation the first color sits at
            // the bottom-left.
            int[] stops = new int[checkedColors.length];
            for (int i = 0; i < checkedColors.length; i++) {
                int color = Color.parseColor(checkedColors[i]);
                stops[i] = Color.argb((int) (f * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
            }
            // setColors replaces any earlier solid fill set through setColor, so a drawable that
            // was solid becomes a gradient.
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setColors(stops);
            gradientDrawable.setOrientation(gradientOrientation);
            gradientDrawable.setGradientRadius(100.0f);
            gradientDrawable.setGradientCenter(0.5f, 0.5f);
        }
    }

    /**
     * Paints one solid color with alpha (int)(f*255), for example 204 for f=0.8f. Unlike
     * setGradientColors, str is not checked against COLOR_PATTERN, so Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public static void setSolidColor(GradientDrawable gradientDrawable, String str, float f) {
        if (gradientDrawable != null) {
            int color = Color.parseColor(str);
            // Only the RGB channels of str are kept; any alpha it held is replaced by f.
            gradientDrawable.setColor(Color.argb((int) (f * 255.0f), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
