/*
 * Named int constants for layout entries, with the high half 0x7f03 and no methods or state. They
 * are compile-time constants, so readers must be recompiled after a value changes.
 */
package me.nortavel.kit;

public final class LayoutRes {
    /**
     * The number-picker layouts sit together at 0x33 and 0x34.
     */
    public static final int number_picker = 0x7f030033;
    public static final int number_picker_textview = 0x7f030034;
    public static final int support_simple_spinner_dropdown_item = 0x7f030042;
    /**
     * The abc_ layouts use 0x01 through 0x17 without 0x0a and 0x0b.
     * abc_activity_chooser_view_list_item, declared last, fills 0x09 between the chooser view
     * (0x08) and the expanded menu (0x0c).
     */
    public static final int abc_action_bar_title_item = 0x7f030001;
    public static final int abc_action_bar_up_container = 0x7f030002;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030003;
    public static final int abc_action_menu_item_layout = 0x7f030004;
    public static final int abc_action_menu_layout = 0x7f030005;
    public static final int abc_action_mode_bar = 0x7f030006;
    public static final int abc_action_mode_close_item_material = 0x7f030007;
    public static final int abc_activity_chooser_view = 0x7f030008;
    public static final int abc_expanded_menu_layout = 0x7f03000c;
    public static final int abc_list_menu_item_checkbox = 0x7f03000d;
    public static final int abc_list_menu_item_icon = 0x7f03000e;
    public static final int abc_list_menu_item_layout = 0x7f03000f;
    public static final int abc_list_menu_item_radio = 0x7f030010;
    public static final int abc_popup_menu_item_layout = 0x7f030011;
    public static final int abc_screen_content_include = 0x7f030012;
    public static final int abc_screen_simple = 0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abc_screen_toolbar = 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
    public static final int abc_search_view = 0x7f030017;
    public static final int abc_activity_chooser_view_list_item = 0x7f030009;
    /**
     * date and datetime are adjacent (0x19 and 0x1a), but time lies apart at 0x44.
     */
    public static final int date = 0x7f030019;
    public static final int datetime = 0x7f03001a;
    public static final int time = 0x7f030044;
    public static final int dialog_chooser = 0x7f030024;
    public static final int dialog_chooser_list_item = 0x7f030025;
    public static final int longtime = 0x7f030029;
    public static final int main = 0x7f03002a;
    public static final int signature = 0x7f030039;
}
