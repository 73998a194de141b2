/*
 * Named int constants for identifiers, all with the high half 0x7f0d, with no behaviour or shared
 * state. Some names repeat in other classes of this package with different numbers:
 * IdRes.menu_save is 0x7f0d00e1, while StringRes.menu_save is 0x7f0600b0. Code that uses such a
 * name must qualify it with the class it means. Related names are often spread across the class
 * while their values stay contiguous, so the comments below trace runs by value.
 */
package me.nortavel.kit;

public final class IdRes {
    /**
     * beginning (0x5d) and middle (0x5e) are adjacent, but end sits apart at 0x4d.
     */
    public static final int beginning = 0x7f0d005d;
    public static final int end = 0x7f0d004d;
    public static final int middle = 0x7f0d005e;
    /**
     * color1 to color4 (0x2a to 0x2d) start one contiguous run that continues through dark, h1 to
     * h7, light, medium, shadow_above and shadow_below up to 0x39, even though those names are
     * declared throughout the class.
     */
    public static final int color1 = 0x7f0d002a;
    public static final int color2 = 0x7f0d002b;
    public static final int color3 = 0x7f0d002c;
    public static final int color4 = 0x7f0d002d;
    /**
     * The date pickers interleave with the dividers declared near the end: vwDivider1 0x9c, dpDate
     * 0x9d, vwDivider2 0x9e, dtpDate 0x9f.
     */
    public static final int dpDate = 0x7f0d009d;
    public static final int dtpDate = 0x7f0d009f;
    public static final int h1 = 0x7f0d002f;
    public static final int h2 = 0x7f0d0030;
    public static final int h3 = 0x7f0d0031;
    public static final int h4 = 0x7f0d0032;
    public static final int h5 = 0x7f0d0033;
    public static final int h6 = 0x7f0d0034;
    public static final int h7 = 0x7f0d0035;
    /**
     * Numerically the order is increment (0xba), input (0xbb), decrement (0xbc), which differs
     * from the order of these declarations.
     */
    public static final int np_decrement = 0x7f0d00bc;
    public static final int np_increment = 0x7f0d00ba;
    public static final int np_numberpicker_input = 0x7f0d00bb;
    /**
     * tpTime (0xdd) and ltpTime (0xa6), declared further down, are unrelated values.
     */
    public static final int tpTime = 0x7f0d00dd;
    public static final int action_bar_container = 0x7f0d008c;
    public static final int action_bar_subtitle = 0x7f0d0071;
    public static final int action_bar_title = 0x7f0d0070;
    public static final int action_menu_divider = 0x7f0d0002;
    public static final int action_menu_presenter = 0x7f0d0003;
    public static final int action_mode_close_button = 0x7f0d0072;
    public static final int activity_chooser_view_content = 0x7f0d0073;
    public static final int default_activity_button = 0x7f0d0076;
    /**
     * With edit_query (0x8f) and search_bar (0x90) before them, the search_ entries and
     * submit_area fill 0x91 through 0x9a; the declaration order shown here does not follow the
     * numeric order.
     */
    public static final int search_badge = 0x7f0d0091;
    public static final int search_button = 0x7f0d0092;
    public static final int search_close_btn = 0x7f0d0097;
    public static final int search_edit_frame = 0x7f0d0093;
    public static final int search_go_btn = 0x7f0d0099;
    public static final int search_mag_icon = 0x7f0d0094;
    public static final int search_plate = 0x7f0d0095;
    public static final int search_src_text = 0x7f0d0096;
    public static final int search_voice_btn = 0x7f0d009a;
    public static final int ltpTime = 0x7f0d00a6;
    /**
     * This value is distinct from StringRes.menu_save; the two names can be told apart only by
     * their class.
     */
    public static final int menu_save = 0x7f0d00e1;
    public static final int svSignature = 0x7f0d00be;
    /**
     * none (0x19) sits inside the font-name run, which covers 0x0d through 0x29 with no gaps,
     * between myriadPro_semiboldItalic (0x18) and roboto_black (0x1a).
     */
    public static final int none = 0x7f0d0019;
    public static final int helveticaneue = 0x7f0d000d;
    public static final int helveticaneuebold = 0x7f0d000e;
    public static final int myriadPro_bold = 0x7f0d000f;
    public static final int myriadPro_boldCondensed = 0x7f0d0010;
    public static final int myriadPro_boldCondensedItalic = 0x7f0d0011;
    public static final int myriadPro_boldItalic = 0x7f0d0012;
    public static final int myriadPro_condensed = 0x7f0d0013;
    public static final int myriadPro_condensedItalic = 0x7f0d0014;
    public static final int myriadPro_italic = 0x7f0d0015;
    public static final int myriadPro_regular = 0x7f0d0016;
    public static final int myriadPro_semibold = 0x7f0d0017;
    public static final int myriadPro_semiboldItalic = 0x7f0d0018;
    public static final int roboto_black = 0x7f0d001a;
    public static final int roboto_blackItalic = 0x7f0d001b;
    public static final int roboto_bold = 0x7f0d001c;
    public static final int roboto_boldCondensed = 0x7f0d001d;
    public static final int roboto_boldCondensedItalic = 0x7f0d001e;
    public static final int roboto_boldItalic = 0x7f0d001f;
    public static final int roboto_condensed = 0x7f0d0020;
    public static final int roboto_condensedItalic = 0x7f0d0021;
    public static final int roboto_italic = 0x7f0d0022;
    public static final int roboto_light = 0x7f0d0023;
    public static final int roboto_lightItalic = 0x7f0d0024;
    public static final int roboto_medium = 0x7f0d0025;
    public static final int roboto_mediumItalic = 0x7f0d0026;
    public static final int roboto_regular = 0x7f0d0027;
    public static final int roboto_thin = 0x7f0d0028;
    public static final int roboto_thinItalic = 0x7f0d0029;
    /**
     * The lowest identifiers here use 0x00 through 0x04 and 0x07 through 0x09, plus 0x0b for up;
     * no constant in this class takes 0x05, 0x06, 0x0a or 0x0c.
     */
    public static final int action_bar_activity_content = 0x7f0d0000;
    public static final int action_bar_spinner = 0x7f0d0001;
    /**
     * The display-option names listMode, normal, tabMode, disableHome, homeAsUp, showCustom,
     * showHome, showTitle and useLogo fill 0x3a through 0x42 in that numeric order.
     */
    public static final int disableHome = 0x7f0d003d;
    public static final int tabMode = 0x7f0d003c;
    public static final int listMode = 0x7f0d003a;
    public static final int normal = 0x7f0d003b;
    public static final int progress_circular = 0x7f0d0007;
    public static final int progress_horizontal = 0x7f0d0008;
    public static final int split_action_bar = 0x7f0d0009;
    public static final int up = 0x7f0d000b;
    public static final int useLogo = 0x7f0d0042;
    public static final int action_bar = 0x7f0d008d;
    public static final int action_bar_root = 0x7f0d0088;
    public static final int action_context_bar = 0x7f0d008e;
    public static final int action_mode_bar = 0x7f0d008a;
    public static final int action_mode_bar_stub = 0x7f0d0089;
    /**
     * The five placement names always, collapseActionView, ifRoom, never and withText take 0x64
     * through 0x68.
     */
    public static final int always = 0x7f0d0064;
    public static final int checkbox = 0x7f0d0085;
    public static final int collapseActionView = 0x7f0d0065;
    public static final int dark = 0x7f0d002e;
    public static final int decor_content_parent = 0x7f0d008b;
    public static final int edit_query = 0x7f0d008f;
    public static final int expand_activities_button = 0x7f0d0074;
    public static final int expanded_menu = 0x7f0d0084;
    public static final int home = 0x7f0d0004;
    public static final int homeAsUp = 0x7f0d003e;
    public static final int icon = 0x7f0d0078;
    public static final int ifRoom = 0x7f0d0066;
    public static final int image = 0x7f0d0075;
    public static final int imgvPrevious = 0x7f0d00bf;
    public static final int light = 0x7f0d0036;
    public static final int list_item = 0x7f0d0077;
    public static final int medium = 0x7f0d0037;
    public static final int menu_edit = 0x7f0d00e0;
    public static final int never = 0x7f0d0067;
    public static final int radio = 0x7f0d0087;
    public static final int search_bar = 0x7f0d0090;
    public static final int shadow_above = 0x7f0d0038;
    public static final int shadow_below = 0x7f0d0039;
    public static final int shortcut = 0x7f0d0086;
    public static final int showCustom = 0x7f0d003f;
    public static final int showHome = 0x7f0d0040;
    public static final int showTitle = 0x7f0d0041;
    public static final int submit_area = 0x7f0d0098;
    public static final int title = 0x7f0d0079;
    public static final int vwDivider1 = 0x7f0d009c;
    public static final int vwDivider2 = 0x7f0d009e;
    public static final int withText = 0x7f0d0068;
    public static final int wrap_content = 0x7f0d006b;
}
