/*
 * Gives names to fixed int values, all of the form 0x7f07xxxx, as public static final fields that
 * other code reads directly; there are no methods. Some fields get their value at declaration and
 * are compile-time constants, so javac copies the number into every class that uses them, and
 * reading them never runs this class's initializer. The rest are blank finals filled in by the
 * static block, so a read goes through the field at run time and first forces that block to run.
 * Together the two groups cover 0x7f070000 to 0x7f07005d without a gap, followed by a few higher
 * values.
 */
package app.resource;

/**
 * The class is final and holds no instance state, so it is used only through its static fields.
 * Declaration order follows ascending value, and each blank final sits at the slot its static
 * assignment fills; for example abc_list_divider_mtrl_alpha lies between 0x7f07002a and 0x7f07002c
 * and is assigned 0x7f07002b.
 */
public final class DrawableIds {
    /**
     * Blank final: it gets 0x7f070000 only in the static block, so it is not a constant expression
     * and cannot be a switch case label, unlike the fields initialized at their declaration.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized with a constant expression, so a changed value reaches other classes only after
     * they are recompiled, because their compiled code holds the copied number rather than a read
     * of this field.
     */
    public static final int abc_action_bar_item_background_material = 0x7f070001;
    /**
     * Its value, 0x7f070002, falls between its neighbours' 0x7f070001 and 0x7f070003. Every value
     * in this class is distinct, but no code here checks for duplicates, so a new entry must be
     * given an unused number by hand.
     */
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * The numeric suffixes 000 and 015 are only part of the names; the two fields simply take the
     * consecutive values 0x7f070005 and 0x7f070006.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 0x7f070012;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;
    public static final int abc_ic_clear_material = 0x7f070017;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 0x7f070019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 0x7f07001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 0x7f070020;
    public static final int abc_ic_star_black_16dp = 0x7f070021;
    public static final int abc_ic_star_black_36dp = 0x7f070022;
    public static final int abc_ic_star_black_48dp = 0x7f070023;
    public static final int abc_ic_star_half_black_16dp = 0x7f070024;
    public static final int abc_ic_star_half_black_36dp = 0x7f070025;
    public static final int abc_ic_star_half_black_48dp = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    /**
     * From here through abc_textfield_search_material most fields are blank finals, and their
     * values (0x7f070036 to 0x7f070054) appear only in the static block, so a search for a number
     * must include that block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070048;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * Starts a run of initialized constants, 0x7f070055 to 0x7f07005d, that closes the unbroken
     * range beginning at 0x7f070000.
     */
    public static final int abc_vector_test = 0x7f070055;
    public static final int btn_checkbox_checked_mtrl = 0x7f070056;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070057;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070058;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070059;
    public static final int btn_radio_off_mtrl = 0x7f07005a;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07005b;
    public static final int btn_radio_on_mtrl = 0x7f07005c;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07005d;
    /**
     * The value jumps from 0x7f07005d to 0x7f0700bd here, so the numbers are not dense, and adding
     * one to a field's value does not reliably give another field declared here.
     */
    public static final int notification_action_background = 0x7f0700bd;
    public static final int notification_bg = 0x7f0700be;
    public static final int notification_bg_low = 0x7f0700bf;
    public static final int notification_bg_low_normal = 0x7f0700c0;
    public static final int notification_bg_low_pressed = 0x7f0700c1;
    public static final int notification_bg_normal = 0x7f0700c2;
    public static final int notification_bg_normal_pressed = 0x7f0700c3;
    public static final int notification_icon_background = 0x7f0700c4;
    public static final int notification_template_icon_bg = 0x7f0700c5;
    public static final int notification_template_icon_low_bg = 0x7f0700c6;
    public static final int notification_tile_bg = 0x7f0700c7;
    public static final int notify_panel_notification_icon_bg = 0x7f0700c8;
    /**
     * A second jump, from 0x7f0700c8 to 0x7f0700ff; tooltip_frame_light, at 0x7f070100, holds the
     * largest value in the class.
     */
    public static final int tooltip_frame_dark = 0x7f0700ff;
    public static final int tooltip_frame_light = 0x7f070100;

    static {
        // The static block runs once, when the class is first initialized, and must assign each
        // blank final exactly once; leaving one out or assigning it twice is a compile error. A
        // read of abc_ab_share_pack_mtrl_alpha from another class runs this block before the value
        // is returned.
        abc_ab_share_pack_mtrl_alpha = 0x7f070000;
        abc_btn_borderless_material = 0x7f070002;
        abc_btn_check_material = 0x7f070003;
        abc_btn_check_material_anim = 0x7f070004;
        abc_btn_colored_material = 0x7f070007;
        abc_btn_default_mtrl_shape = 0x7f070008;
        abc_btn_radio_material = 0x7f070009;
        abc_btn_radio_material_anim = 0x7f07000a;
        // The assignments follow ascending value, matching declaration order. Reordering them
        // would change nothing at run time, because no assignment reads another field.
        abc_cab_background_internal_bg = 0x7f07000f;
        abc_cab_background_top_material = 0x7f070010;
        abc_cab_background_top_mtrl_alpha = 0x7f070011;
        abc_dialog_material_background = 0x7f070013;
        abc_edit_text_material = 0x7f070014;
        abc_ic_ab_back_material = 0x7f070015;
        abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;
        abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;
        abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;
        abc_ic_menu_share_mtrl_alpha = 0x7f07001f;
        abc_list_divider_mtrl_alpha = 0x7f07002b;
        abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
        abc_popup_background_mtrl_mult = 0x7f070037;
        abc_ratingbar_indicator_material = 0x7f070038;
        abc_ratingbar_material = 0x7f070039;
        abc_ratingbar_small_material = 0x7f07003a;
        abc_seekbar_thumb_material = 0x7f070040;
        abc_seekbar_tick_mark_material = 0x7f070041;
        abc_seekbar_track_material = 0x7f070042;
        abc_spinner_mtrl_am_alpha = 0x7f070043;
        abc_spinner_textfield_background_material = 0x7f070044;
        abc_switch_thumb_material = 0x7f070045;
        abc_switch_track_mtrl_alpha = 0x7f070046;
        abc_tab_indicator_material = 0x7f070047;
        abc_text_cursor_material = 0x7f070049;
        abc_text_select_handle_left_mtrl_dark = 0x7f07004a;
        abc_text_select_handle_left_mtrl_light = 0x7f07004b;
        abc_text_select_handle_middle_mtrl_dark = 0x7f07004c;
        abc_text_select_handle_middle_mtrl_light = 0x7f07004d;
        abc_text_select_handle_right_mtrl_dark = 0x7f07004e;
        abc_text_select_handle_right_mtrl_light = 0x7f07004f;
        // These four lines differ from the others only in the whitespace before the semicolon,
        // which Java ignores; the values 0x7f070050 to 0x7f070053 continue the sequence unchanged.
        abc_textfield_activated_mtrl_alpha = 0x7f070050 ;
        abc_textfield_default_mtrl_alpha = 0x7f070051 ;
        abc_textfield_search_activated_mtrl_alpha = 0x7f070052 ;
        abc_textfield_search_default_mtrl_alpha = 0x7f070053 ;
        // The last assignment, 0x7f070054, sits directly below the initialized abc_vector_test at
        // 0x7f070055, so the two groups interleave into one unbroken range.
        abc_textfield_search_material = 0x7f070054;
    }

}
