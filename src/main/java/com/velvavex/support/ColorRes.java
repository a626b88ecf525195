/*
 * Int constants named for colours, set beside this package's other resource-id holders.
 */
package com.velvavex.support;

public final class ColorRes {

    public static final int font_color_default = 0x7F060000;

    public static final int download_bg_normal = 0x7F060001;

    public static final int download_bg_pressed = 0x7F060002;
}
