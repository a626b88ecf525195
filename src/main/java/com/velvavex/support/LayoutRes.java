/*
 * Layout ids given to inflate. LockerInstallDialog casts the root of download_dialog to
 * LinearLayout, so that layout's root must be one.
 */
package com.velvavex.support;

public final class LayoutRes {

    public static final int font_size_dialog = 0x7F030003;

    public static final int fragment_activity = 0x7F030004;

    public static final int download_dialog = 0x7F030002;

    public static final int seekbar_dialog = 0x7F030006;

    public static final int dialog_color_picker = 0x7F030000;

    public static final int value_adjuster_dialog = 0x7F030007;
}
