/*
 * Named int constants for color entries, read by other code by name; there are no methods, no
 * mutable state and no call order to keep. Every value here has the high half 0x7f0c, and entries
 * differ only in the low 16 bits. The top byte 0x7f has its sign bit clear, so each value is a
 * positive int. Each constant is a static final primitive with a literal initializer, so javac
 * copies its value into every class that reads it; after changing a number here, recompile those
 * readers or they keep the old value.
 */
package me.nortavel.kit;

/**
 * The class is final and has only static constants, but Java still gives it an implicit public
 * no-argument constructor, so an instance can be created even though it holds nothing.
 */
public final class ColorRes {
    public static final int abc_input_method_navigation_guard = 0x7f0c0000;
    public static final int abc_search_url_text_normal = 0x7f0c0001;
    public static final int abc_search_url_text_pressed = 0x7f0c0002;
    public static final int abc_search_url_text_selected = 0x7f0c0003;
    /**
     * This value, 0x7f0c007a, lies far from its _normal, _pressed and _selected siblings at
     * 0x7f0c0001 through 0x7f0c0003, so no sibling can be reached by adding a fixed offset to it.
     */
    public static final int abc_search_url_text = 0x7f0c007a;
    /**
     * Each dark/light pair sits on adjacent values, for example 0x7f0c0004 and 0x7f0c0005 here,
     * but nothing enforces this, so read each constant by name rather than by adding or
     * subtracting one.
     */
    public static final int accent_material_dark = 0x7f0c0004;
    public static final int accent_material_light = 0x7f0c0005;
    public static final int background_floating_material_dark = 0x7f0c0006;
    public static final int background_floating_material_light = 0x7f0c0007;
    public static final int background_material_dark = 0x7f0c0008;
    public static final int background_material_light = 0x7f0c0009;
    public static final int bright_foreground_disabled_material_dark = 0x7f0c000a;
    public static final int bright_foreground_disabled_material_light = 0x7f0c000b;
    public static final int bright_foreground_inverse_material_dark = 0x7f0c000c;
    public static final int bright_foreground_inverse_material_light = 0x7f0c000d;
    public static final int bright_foreground_material_dark = 0x7f0c000e;
    public static final int bright_foreground_material_light = 0x7f0c000f;
    public static final int button_material_dark = 0x7f0c0010;
    public static final int button_material_light = 0x7f0c0011;
    /**
     * The values jump from 0x7f0c0011 to 0x7f0c002d, and no constant in this class uses the
     * numbers in between, so a reverse lookup of, say, 0x7f0c0012 against these names finds no
     * match.
     */
    public static final int dim_foreground_disabled_material_dark = 0x7f0c002d;
    public static final int dim_foreground_disabled_material_light = 0x7f0c002e;
    public static final int dim_foreground_material_dark = 0x7f0c002f;
    public static final int dim_foreground_material_light = 0x7f0c0030;
    public static final int highlighted_text_material_dark = 0x7f0c0033;
    public static final int highlighted_text_material_light = 0x7f0c0034;
    public static final int hint_foreground_material_dark = 0x7f0c0035;
    public static final int hint_foreground_material_light = 0x7f0c0036;
    public static final int primary_dark_material_dark = 0x7f0c005d;
    public static final int primary_dark_material_light = 0x7f0c005e;
    public static final int primary_material_dark = 0x7f0c005f;
    public static final int primary_material_light = 0x7f0c0060;
    public static final int primary_text_default_material_dark = 0x7f0c0061;
    public static final int primary_text_default_material_light = 0x7f0c0062;
    public static final int primary_text_disabled_material_dark = 0x7f0c0063;
    public static final int primary_text_disabled_material_light = 0x7f0c0064;
    public static final int ripple_material_dark = 0x7f0c0065;
    public static final int ripple_material_light = 0x7f0c0066;
    public static final int secondary_text_default_material_dark = 0x7f0c0067;
    public static final int secondary_text_default_material_light = 0x7f0c0068;
    public static final int secondary_text_disabled_material_dark = 0x7f0c0069;
    public static final int secondary_text_disabled_material_light = 0x7f0c006a;
    public static final int switch_thumb_normal_material_dark = 0x7f0c006d;
    public static final int switch_thumb_normal_material_light = 0x7f0c006e;
    /**
     * The values 0x7f0c0073 to 0x7f0c007c skip 0x75, and 0x7a is taken by abc_search_url_text,
     * which is declared near the top between these text entries.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0c0073;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0c0074;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0c0076;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0c0077;
    public static final int abc_primary_text_material_dark = 0x7f0c0078;
    public static final int abc_primary_text_material_light = 0x7f0c0079;
    public static final int abc_secondary_text_material_dark = 0x7f0c007b;
    public static final int abc_secondary_text_material_light = 0x7f0c007c;
    /**
     * These five values, 0x7f0c0037 to 0x7f0c003b, follow directly after
     * hint_foreground_material_light (0x36) even though they are declared much later, so
     * declaration order does not match numeric order.
     */
    public static final int material_blue_grey_800 = 0x7f0c0037;
    public static final int material_blue_grey_900 = 0x7f0c0038;
    public static final int material_blue_grey_950 = 0x7f0c0039;
    public static final int material_deep_teal_200 = 0x7f0c003a;
    public static final int material_deep_teal_500 = 0x7f0c003b;
    /**
     * The mk_ constants fill 0x7f0c0043 through 0x7f0c005c with no gaps. mk_accent_solid, declared
     * after the actionbar entries, holds the lowest value of the run.
     */
    public static final int mk_actionbar_bottom_lower_stroke = 0x7f0c0044;
    public static final int mk_actionbar_dark = 0x7f0c0045;
    public static final int mk_actionbar_light = 0x7f0c0046;
    public static final int mk_accent_solid = 0x7f0c0043;
    public static final int mk_bg_dark_view = 0x7f0c0047;
    public static final int mk_border_dark = 0x7f0c0048;
    public static final int mk_border_light = 0x7f0c0049;
    public static final int mk_border_medium = 0x7f0c004a;
    /**
     * Each numbered mk_color group takes three consecutive values in the order dark, light,
     * medium, so colorN_dark works out to 0x7f0c004b + 3 × (N − 1); for N = 4 that gives 0x4b + 9
     * = 0x54, which matches mk_color4_dark. This is only a pattern in the numbers and nothing in
     * the code keeps it true.
     */
    public static final int mk_color1_dark = 0x7f0c004b;
    public static final int mk_color1_light = 0x7f0c004c;
    public static final int mk_color1_medium = 0x7f0c004d;
    public static final int mk_color2_dark = 0x7f0c004e;
    public static final int mk_color2_light = 0x7f0c004f;
    public static final int mk_color2_medium = 0x7f0c0050;
    public static final int mk_color3_dark = 0x7f0c0051;
    public static final int mk_color3_light = 0x7f0c0052;
    public static final int mk_color3_medium = 0x7f0c0053;
    public static final int mk_color4_dark = 0x7f0c0054;
    public static final int mk_color4_light = 0x7f0c0055;
    public static final int mk_color4_medium = 0x7f0c0056;
    public static final int mk_select_dark = 0x7f0c0057;
    public static final int mk_select_light = 0x7f0c0058;
    public static final int mk_select_solid = 0x7f0c0059;
    public static final int mk_text_shadow_above = 0x7f0c005a;
    public static final int mk_text_shadow_below = 0x7f0c005b;
    /**
     * Printed in decimal, 0x7f0c005c reads 2131492956 (0x7f0c0000 is 2131492864, plus 92), which
     * helps when matching a number in printed output to a name.
     */
    public static final int mk_window_background = 0x7f0c005c;
}
