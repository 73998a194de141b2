/*
 * Named int constants for text entries, with the high half 0x7f06 and no methods or state.
 * menu_edit and menu_save also exist in IdRes with other values, so the class qualifier decides
 * which one is read. Changing a number here takes effect in other classes only after they are
 * recompiled.
 */
package me.nortavel.kit;

public final class StringRes {
    /**
     * The four bluemarket_ texts take 0xbb through 0xbe. The connection_ texts follow after a gap,
     * at 0xc1 through 0xc7.
     */
    public static final int bluemarket_downloading_failed = 0x7f0600bb;
    public static final int bluemarket_downloadingnewversion = 0x7f0600bc;
    public static final int bluemarket_now_installing_body = 0x7f0600bd;
    public static final int bluemarket_now_installing_title = 0x7f0600be;
    /**
     * dpi_qualifier (0xab) and the run from clear through yes (0xac to 0xb6) form one contiguous
     * block, ordered alphabetically by name within the run.
     */
    public static final int clear = 0x7f0600ac;
    public static final int connection_error = 0x7f0600c1;
    public static final int connection_forbidden = 0x7f0600c2;
    public static final int connection_not_found = 0x7f0600c3;
    public static final int connection_technical_client_error = 0x7f0600c4;
    public static final int connection_technical_error = 0x7f0600c5;
    public static final int connection_technical_server_error = 0x7f0600c6;
    public static final int connection_unauthorized = 0x7f0600c7;
    public static final int date_choose = 0x7f0600ad;
    public static final int datetime_choose = 0x7f0600ae;
    public static final int dpi_qualifier = 0x7f0600ab;
    public static final int hello = 0x7f0600cb;
    public static final int menu_edit = 0x7f0600af;
    public static final int menu_save = 0x7f0600b0;
    public static final int multiple_days = 0x7f0600b1;
    public static final int no = 0x7f0600b2;
    public static final int np_number_picker_decrement_button = 0x7f0600cf;
    public static final int np_number_picker_increment_button = 0x7f0600d0;
    public static final int np_number_picker_increment_scroll_action = 0x7f0600d1;
    public static final int np_number_picker_increment_scroll_mode = 0x7f0600d2;
    public static final int ok = 0x7f0600b3;
    public static final int single_day = 0x7f0600b4;
    public static final int time_choose = 0x7f0600b5;
    public static final int yes = 0x7f0600b6;
    public static final int abc_action_bar_home_description = 0x7f060001;
    public static final int abc_action_bar_up_description = 0x7f060004;
    public static final int abc_action_menu_overflow_description = 0x7f060005;
    public static final int abc_action_mode_done = 0x7f060006;
    public static final int abc_activity_chooser_view_see_all = 0x7f060007;
    public static final int abc_activitychooserview_choose_application = 0x7f060008;
    public static final int abc_searchview_description_clear = 0x7f06000a;
    public static final int abc_searchview_description_query = 0x7f06000b;
    public static final int abc_searchview_description_search = 0x7f06000c;
    public static final int abc_searchview_description_submit = 0x7f06000d;
    public static final int abc_searchview_description_voice = 0x7f06000e;
    public static final int abc_shareactionprovider_share_with = 0x7f06000f;
    public static final int abc_shareactionprovider_share_with_application = 0x7f060010;
    public static final int abc_toolbar_collapse_description = 0x7f060011;
    /**
     * The two format strings fill 0x02 and 0x03, between abc_action_bar_home_description (0x01)
     * and abc_action_bar_up_description (0x04).
     */
    public static final int abc_action_bar_home_description_format = 0x7f060002;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f060003;
}
