/*
 * Gives names to fixed int values starting at 0x7f0d0000. As in the other value classes,
 * initialized fields are compile-time constants inlined into callers, and blank finals are set by
 * the static block when the class is initialized.
 */
package app.resource;

/**
 * Values 0x7f0d0000 to 0x7f0d001a are contiguous, followed by two outliers, 0x7f0d00c1 and
 * 0x7f0d00d7.
 */
public final class StringIds {
    public static final int abc_action_bar_home_description = 0x7f0d0000;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 0x7f0d0002;
    public static final int abc_action_mode_done = 0x7f0d0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
    public static final int abc_capital_off = 0x7f0d0006;
    public static final int abc_capital_on = 0x7f0d0007;
    /**
     * The ten shortcut-label fields starting here are blank finals with the consecutive values
     * 0x7f0d0008 to 0x7f0d0011, so these names cannot be used as switch case labels.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 0x7f0d0012;
    public static final int abc_searchview_description_clear = 0x7f0d0013;
    public static final int abc_searchview_description_query = 0x7f0d0014;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 0x7f0d0016 ;
    public static final int abc_searchview_description_voice = 0x7f0d0017 ;
    public static final int abc_shareactionprovider_share_with = 0x7f0d0018 ;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0d0019 ;
    public static final int abc_toolbar_collapse_description = 0x7f0d001a ;
    public static final int search_menu_title = 0x7f0d00c1 ;
    public static final int status_bar_notification_info_overflow = 0x7f0d00d7;

    static {
        // Assigns each of the twelve blank finals once. A read of any of them from another class
        // runs this block first, while the initialized fields are read without it.
        abc_action_bar_up_description = 0x7f0d0001;
        abc_menu_alt_shortcut_label = 0x7f0d0008;
        abc_menu_ctrl_shortcut_label = 0x7f0d0009;
        abc_menu_delete_shortcut_label = 0x7f0d000a;
        abc_menu_enter_shortcut_label = 0x7f0d000b;
        abc_menu_function_shortcut_label = 0x7f0d000c;
        abc_menu_meta_shortcut_label = 0x7f0d000d;
        abc_menu_shift_shortcut_label = 0x7f0d000e;
        abc_menu_space_shortcut_label = 0x7f0d000f;
        abc_menu_sym_shortcut_label = 0x7f0d0010;
        abc_prepend_shortcut_label = 0x7f0d0011;
        abc_searchview_description_search = 0x7f0d0015;
    }
}
