/*
 * Dimension resource ids. action_bar_switch_padding sets the action-bar switch's right padding.
 */
package com.velvavex.support;

public final class DimenRes {

    public static final int default_battery_font_size = 0x7F070000;

    public static final int action_bar_switch_padding = 0x7F070001;
}
