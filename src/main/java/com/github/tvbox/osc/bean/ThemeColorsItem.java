package com.github.tvbox.osc.bean;

/**
 * One theme entry: its name with either the text style it applies (the theme list) or the hex
 * colour it tints the shared drawables with (the colour list of ThemeDrawables).
 */
public final class ThemeColorsItem {
    public final String name;
    public final int style;
    private final String hexValue;

    public ThemeColorsItem(String name, int style) {
        this.name = name;
        this.style = style;
        this.hexValue = null;
    }

    public ThemeColorsItem(String name, String hexValue) {
        this.name = name;
        this.style = 0;
        this.hexValue = hexValue;
    }

    public String getHexValue() {
        return hexValue;
    }
}
