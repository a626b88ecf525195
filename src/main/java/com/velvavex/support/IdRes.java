/*
 * View ids passed to findViewById by the dialog and preference classes. If a layout lacks a view
 * with the given id, findViewById returns null, and the callers that cast and use the result
 * without a null check then fail.
 */
package com.velvavex.support;

public final class IdRes {

    public static final int icon = 0x7F0A002A;

    public static final int message = 0x7F0A0028;

    public static final int ok = 0x7F0A0029;

    public static final int color_picker_view = 0x7F0A0023;

    public static final int font_size = 0x7F0A002C;

    public static final int value = 0x7F0A002F;

    public static final int text_hex_wrapper = 0x7F0A0024;

    public static final int hex_val = 0x7F0A0025;

    public static final int new_color_panel = 0x7F0A0027;

    public static final int old_color_panel = 0x7F0A0026;

    public static final int fragment_container = 0x7F0A002D;

    public static final int seekbar = 0x7F0A002B;

    public static final int AdLinearLayout = 0x7F0A002E;
}
