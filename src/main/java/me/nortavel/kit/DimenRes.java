/*
 * Named int constants for dimension entries, all with the high half 0x7f08 and told apart by their
 * low 16 bits. No methods, state or call order are involved. Because each is a compile-time
 * constant, it can be used as a switch case label, and a change here reaches other classes only
 * after they are recompiled. Two constants in one switch cannot share a value, or that switch does
 * not compile.
 */
package me.nortavel.kit;

public final class DimenRes {
    /**
     * The fine-line pair sits at 0x17 and 0x18, while stroke_actionbar_bottom lies far away at
     * 0x9c. The grouping of these three lines is by name, not by number.
     */
    public static final int size_fine_line = 0x7f080017;
    public static final int size_fine_line_inverted = 0x7f080018;
    public static final int stroke_actionbar_bottom = 0x7f08009c;
    /**
     * The two toolbar text sizes declared below (0x03 and 0x04) fall numerically between
     * abc_action_bar_progress_bar_size (0x02) and abc_config_prefDialogWidth (0x05).
     */
    public static final int abc_action_bar_default_height_material = 0x7f080001;
    public static final int abc_action_bar_progress_bar_size = 0x7f080002;
    public static final int abc_config_prefDialogWidth = 0x7f080005;
    public static final int abc_search_view_text_min_width = 0x7f080006;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f080003;
    public static final int abc_text_size_title_material_toolbar = 0x7f080004;
    /**
     * The four dialog_fixed_ values run without gaps from 0x07 to 0x0a, with the two heights first
     * and the two widths after.
     */
    public static final int dialog_fixed_height_major = 0x7f080007;
    public static final int dialog_fixed_height_minor = 0x7f080008;
    public static final int dialog_fixed_width_major = 0x7f080009;
    public static final int dialog_fixed_width_minor = 0x7f08000a;
    public static final int fab_big = 0x7f080067;
    public static final int horizontal_list_item_width = 0x7f08006c;
    /**
     * The margins take 0x70 through 0x74 in name order, not size order; margin_medium_big sits
     * between margin_medium and margin_small, so the numbers say nothing about which margin is
     * larger.
     */
    public static final int margin_big = 0x7f080070;
    public static final int margin_bigger = 0x7f080071;
    public static final int margin_medium = 0x7f080072;
    public static final int margin_medium_big = 0x7f080073;
    public static final int margin_small = 0x7f080074;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080019;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f08001e;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f08001f;
    public static final int abc_action_button_min_height_material = 0x7f080020;
    public static final int abc_action_button_min_width_material = 0x7f080021;
    public static final int abc_action_button_min_width_overflow_material = 0x7f080022;
    /**
     * The seven heading sizes run from 0x80 to 0x86, so size_hN equals 0x7f080080 + (N − 1); for N
     * = 5 that is 0x84. These are separate from the h1 to h7 constants in IdRes, which hold
     * different values.
     */
    public static final int size_h1 = 0x7f080080;
    public static final int size_h2 = 0x7f080081;
    public static final int size_h3 = 0x7f080082;
    public static final int size_h4 = 0x7f080083;
    public static final int size_h5 = 0x7f080084;
    public static final int size_h6 = 0x7f080085;
    public static final int size_h7 = 0x7f080086;
    /**
     * The stacked limits at 0x1c and 0x1d come just before the subtitle margins at 0x1e and 0x1f,
     * which are declared higher up in the class.
     */
    public static final int abc_action_bar_stacked_max_height = 0x7f08001c;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f08001d;
    public static final int abc_control_inset_material = 0x7f080028;
    public static final int abc_control_padding_material = 0x7f080029;
    public static final int abc_dropdownitem_icon_width = 0x7f080031;
    public static final int abc_dropdownitem_text_padding_left = 0x7f080032;
    public static final int abc_dropdownitem_text_padding_right = 0x7f080033;
    public static final int abc_panel_menu_list_width = 0x7f080039;
    public static final int abc_search_view_preferred_width = 0x7f08003a;
    public static final int abc_text_size_body_1_material = 0x7f08003b;
    public static final int abc_text_size_body_2_material = 0x7f08003c;
    public static final int abc_text_size_button_material = 0x7f08003d;
    public static final int abc_text_size_caption_material = 0x7f08003e;
    public static final int abc_text_size_display_1_material = 0x7f08003f;
    public static final int abc_text_size_display_2_material = 0x7f080040;
    public static final int abc_text_size_display_3_material = 0x7f080041;
    public static final int abc_text_size_display_4_material = 0x7f080042;
    public static final int abc_text_size_headline_material = 0x7f080043;
    public static final int abc_text_size_large_material = 0x7f080044;
    public static final int abc_text_size_medium_material = 0x7f080045;
    public static final int abc_text_size_menu_material = 0x7f080046;
    public static final int abc_text_size_small_material = 0x7f080047;
    public static final int abc_text_size_subhead_material = 0x7f080048;
    public static final int abc_text_size_title_material = 0x7f080049;
    /**
     * The disabled-alpha pair at 0x65 and 0x66 comes directly before fab_big at 0x67.
     */
    public static final int disabled_alpha_material_dark = 0x7f080065;
    public static final int disabled_alpha_material_light = 0x7f080066;
    /**
     * The row_ sizes fill 0x78 through 0x7d in name order.
     */
    public static final int row_double_material = 0x7f080078;
    public static final int row_icon_width_material = 0x7f080079;
    public static final int row_single_material = 0x7f08007a;
    public static final int row_single_rounded_material = 0x7f08007b;
    public static final int row_triple_checkbox_material = 0x7f08007c;
    public static final int row_triple_material = 0x7f08007d;
    /**
     * size_actionbar (0x7f) through size_view_big (0x96) form one unbroken run that is split
     * across two places in the class, with the size_h entries (0x80 to 0x86) between them.
     */
    public static final int size_actionbar = 0x7f08007f;
    public static final int size_icon = 0x7f080087;
    public static final int size_label = 0x7f080088;
    public static final int size_list_item_3x = 0x7f080089;
    public static final int size_list_item_big = 0x7f08008a;
    public static final int size_list_item_medium = 0x7f08008b;
    public static final int size_list_item_medium_x2 = 0x7f08008c;
    public static final int size_list_item_text_view = 0x7f08008d;
    public static final int size_oval = 0x7f08008e;
    public static final int size_row = 0x7f08008f;
    public static final int size_row_2_line = 0x7f080090;
    public static final int size_row_big = 0x7f080091;
    public static final int size_row_big_2x = 0x7f080092;
    public static final int size_row_x2 = 0x7f080093;
    /**
     * size_stroke (0x94) and stroke_actionbar_bottom (0x9c) are distinct constants; one cannot be
     * used in place of the other.
     */
    public static final int size_stroke = 0x7f080094;
    public static final int size_view = 0x7f080095;
    public static final int size_view_big = 0x7f080096;
    public static final int text_size_large = 0x7f08009d;
    public static final int text_size_micro = 0x7f08009e;
    public static final int text_size_normal = 0x7f08009f;
    public static final int text_size_row_primary = 0x7f0800a0;
    public static final int text_size_row_secondary = 0x7f0800a1;
    /**
     * text_size_small holds the highest value in this class, 0x7f0800a2, which is 2131230882 in
     * decimal (0x7f080000 is 2131230720, plus 162).
     */
    public static final int text_size_small = 0x7f0800a2;
}
