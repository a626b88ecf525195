/*
 * Ids for string resources, read through getString. locker_app_package must hold the locker's
 * package name, because ThemeMainActivity checks that this package is installed and the install
 * dialog builds the store link from it.
 */
package com.velvavex.support;

public final class StringRes {

    /**
     * Name of locker application
     */
    public static final int locker_app_name = 0x7F080000;

    /**
     * Package name of locker application
     */
    public static final int locker_app_package = 0x7F080013;

    /**
     * Message of need locker application
     */
    public static final int need_locker_app = 0x7F080001;
    /**
     * Battery font color
     */
    public static final int battery_font_color = 0x7F080005;
    /**
     * Battery font size
     */
    public static final int battery_font_size = 0x7F080004;
    /**
     * Const for battery
     */
    public static final int battery = 0x7F080002;
    /**
     * Const for enable battery
     */
    public static final int enable_battery = 0x7F080003;

    public static final int font_system = 0x7F080006;

    public static final int font_custom = 0x7F080007;

    public static final int clock = 0x7F080008;

    public static final int clock_font = 0x7F080009;

    public static final int clock_size = 0x7F08000A;

    public static final int clock_color = 0x7F08000B;

    public static final int date = 0x7F08000C;

    public static final int date_font = 0x7F08000D;

    public static final int date_size = 0x7F08000E;

    public static final int date_color = 0x7F08000F;

    public static final int select_font_file = 0x7F080010;

    public static final int set_font_success = 0x7F080011;

    public static final int set_font_failed = 0x7F080012;

    public static final int default_clock_size_factor = 0x7F080014;

    public static final int default_date_size_factor = 0x7F080015;
}
