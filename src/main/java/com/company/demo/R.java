package com.company.demo;

public final class R {

    public static final class anim {
        public static final int anim_loading_rotate = 2131034112;
        public static final int umeng_fb_slide_in_from_left = 2131034132;
        public static final int umeng_fb_slide_in_from_right = 2131034133;
        public static final int umeng_fb_slide_out_from_left = 2131034134;
        public static final int umeng_fb_slide_out_from_right = 2131034135;
        public static final int umeng_xp_fade_in = 2131034142;
        public static final int umeng_xp_fade_out = 2131034143;
        public static final int umeng_xp_large_gallery_in = 2131034144;
        public static final int umeng_xp_progressbar = 2131034145;
        public static final int umeng_xp_push_down_out = 2131034146;
        public static final int umeng_xp_push_up_in = 2131034147;
        public static final int umeng_xp_push_up_out = 2131034148;
        public static final int umeng_xp_slide_in_from_bottom = 2131034149;
        public static final int umeng_xp_slide_in_from_left = 2131034150;
        public static final int umeng_xp_slide_in_from_right = 2131034151;
        public static final int umeng_xp_slide_in_from_top = 2131034152;
        public static final int umeng_xp_slide_out_from_bottom = 2131034153;
        public static final int umeng_xp_slide_out_from_left = 2131034154;
        public static final int umeng_xp_slide_out_from_right = 2131034155;
        public static final int umeng_xp_slide_out_from_top = 2131034156;
        public static final int umeng_xp_zoom_in = 2131034157;
        public static final int umeng_xp_zoom_out = 2131034158;

        public anim() {
        }
    }

    public static final class attr {
        public static final int centered = 2130771968;
        public static final int clipPadding = 2130771986;
        public static final int fadeDelay = 2130771998;
        public static final int fadeLength = 2130771999;
        public static final int fades = 2130771997;
        public static final int fillColor = 2130771979;
        public static final int footerColor = 2130771987;
        public static final int footerIndicatorHeight = 2130771990;
        public static final int footerIndicatorStyle = 2130771989;
        public static final int footerIndicatorUnderlinePadding = 2130771991;
        public static final int footerLineHeight = 2130771988;
        public static final int footerPadding = 2130771992;
        public static final int gapWidth = 2130771985;
        public static final int linePosition = 2130771993;
        public static final int lineWidth = 2130771984;
        public static final int pageColor = 2130771980;
        public static final int radius = 2130771981;
        public static final int selectedBold = 2130771994;
        public static final int selectedColor = 2130771969;
        public static final int snap = 2130771982;
        public static final int strokeColor = 2130771983;
        public static final int strokeWidth = 2130771970;
        public static final int titlePadding = 2130771995;
        public static final int topPadding = 2130771996;
        public static final int unselectedColor = 2130771971;
        public static final int vpiCirclePageIndicatorStyle = 2130772000;
        public static final int vpiIconPageIndicatorStyle = 2130772001;
        public static final int vpiLinePageIndicatorStyle = 2130772002;
        public static final int vpiTabPageIndicatorStyle = 2130772004;
        public static final int vpiTitlePageIndicatorStyle = 2130772003;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772005;

        public attr() {
        }
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131427328;
        public static final int default_circle_indicator_snap = 2131427329;
        public static final int default_line_indicator_centered = 2131427330;
        public static final int default_title_indicator_selected_bold = 2131427331;
        public static final int default_underline_indicator_fades = 2131427332;

        public bool() {
        }
    }

    public static final class color {
        public static final int default_circle_indicator_fill_color = 2131492900;
        public static final int default_circle_indicator_page_color = 2131492901;
        public static final int default_circle_indicator_stroke_color = 2131492902;
        public static final int default_line_indicator_selected_color = 2131492903;
        public static final int default_line_indicator_unselected_color = 2131492904;
        public static final int default_title_indicator_footer_color = 2131492905;
        public static final int default_title_indicator_selected_color = 2131492906;
        public static final int default_title_indicator_text_color = 2131492907;
        public static final int default_underline_indicator_selected_color = 2131492908;
        public static final int static_blank = 2131492936;
        public static final int txt_status = 2131492941;
        public static final int umeng_fb_color_btn_normal = 2131492942;
        public static final int umeng_fb_color_btn_pressed = 2131492943;
        public static final int vpi__background_holo_dark = 2131492958;
        public static final int vpi__background_holo_light = 2131492959;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131492960;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131492961;
        public static final int vpi__bright_foreground_holo_dark = 2131492962;
        public static final int vpi__bright_foreground_holo_light = 2131492963;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131492964;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131492965;
        public static final int vpi__dark_theme = 2131492972;
        public static final int vpi__light_theme = 2131492973;

        public color() {
        }
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = 2131296276;
        public static final int default_circle_indicator_stroke_width = 2131296277;
        public static final int default_line_indicator_gap_width = 2131296278;
        public static final int default_line_indicator_line_width = 2131296279;
        public static final int default_line_indicator_stroke_width = 2131296280;
        public static final int default_title_indicator_clip_padding = 2131296281;
        public static final int default_title_indicator_footer_indicator_height = 2131296282;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131296283;
        public static final int default_title_indicator_footer_line_height = 2131296284;
        public static final int default_title_indicator_footer_padding = 2131296285;
        public static final int default_title_indicator_text_size = 2131296286;
        public static final int default_title_indicator_title_padding = 2131296287;
        public static final int default_title_indicator_top_padding = 2131296288;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_loading_rotate = 2130837516;
        public static final int bg_tabbar = 2130837526;
        public static final int btn_action_selector = 2130837537;
        public static final int btn_games_selector = 2130837538;
        public static final int btn_group_selector = 2130837539;
        public static final int btn_news_selector = 2130837540;
        public static final int icon_calendar = 2130837678;
        public static final int icon_loading_rotate = 2130837683;
        public static final int icon_loading_rotate_small = 2130837684;
        public static final int pull_arrow = 2130837702;
        public static final int shadow = 2130837715;
        public static final int style_progress = 2130837718;
        public static final int tab_01 = 2130837719;
        public static final int tab_01_normal = 2130837720;
        public static final int tab_02 = 2130837721;
        public static final int tab_02_normal = 2130837722;
        public static final int tab_03 = 2130837723;
        public static final int tab_03_normal = 2130837724;
        public static final int tab_04 = 2130837725;
        public static final int tab_04_normal = 2130837726;
        public static final int tab_05 = 2130837727;
        public static final int tab_05_normal = 2130837728;
        public static final int umeng_common_gradient_green = 2130837731;
        public static final int umeng_common_gradient_orange = 2130837732;
        public static final int umeng_common_gradient_red = 2130837733;
        public static final int umeng_fb_arrow_right = 2130837734;
        public static final int umeng_fb_back_normal = 2130837735;
        public static final int umeng_fb_back_selected = 2130837736;
        public static final int umeng_fb_back_selector = 2130837737;
        public static final int umeng_fb_bar_bg = 2130837738;
        public static final int umeng_fb_blank_selector = 2130837739;
        public static final int umeng_fb_bottom_banner = 2130837740;
        public static final int umeng_fb_btn_bg_selector = 2130837741;
        public static final int umeng_fb_conversation_bg = 2130837742;
        public static final int umeng_fb_dev_bubble = 2130837743;
        public static final int umeng_fb_gradient_green = 2130837744;
        public static final int umeng_fb_gradient_orange = 2130837745;
        public static final int umeng_fb_gray_frame = 2130837746;
        public static final int umeng_fb_list_item = 2130837747;
        public static final int umeng_fb_list_item_pressed = 2130837748;
        public static final int umeng_fb_list_item_selector = 2130837749;
        public static final int umeng_fb_logo = 2130837750;
        public static final int umeng_fb_point_new = 2130837751;
        public static final int umeng_fb_point_normal = 2130837752;
        public static final int umeng_fb_reply_left_bg = 2130837753;
        public static final int umeng_fb_reply_right_bg = 2130837754;
        public static final int umeng_fb_see_list_normal = 2130837755;
        public static final int umeng_fb_see_list_pressed = 2130837756;
        public static final int umeng_fb_see_list_selector = 2130837757;
        public static final int umeng_fb_statusbar_icon = 2130837758;
        public static final int umeng_fb_submit_selector = 2130837759;
        public static final int umeng_fb_tick_normal = 2130837760;
        public static final int umeng_fb_tick_selected = 2130837761;
        public static final int umeng_fb_tick_selector = 2130837762;
        public static final int umeng_fb_top_banner = 2130837763;
        public static final int umeng_fb_user_bubble = 2130837764;
        public static final int umeng_fb_write_normal = 2130837765;
        public static final int umeng_fb_write_pressed = 2130837766;
        public static final int umeng_fb_write_selector = 2130837767;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837846;
        public static final int umeng_update_btn_check_off_holo_light = 2130837847;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837848;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837849;
        public static final int umeng_update_btn_check_on_holo_light = 2130837850;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837851;
        public static final int umeng_update_button_cancel_bg_focused = 2130837852;
        public static final int umeng_update_button_cancel_bg_normal = 2130837853;
        public static final int umeng_update_button_cancel_bg_selector = 2130837854;
        public static final int umeng_update_button_cancel_bg_tap = 2130837855;
        public static final int umeng_update_button_cancel_normal = 2130837856;
        public static final int umeng_update_button_cancel_selector = 2130837857;
        public static final int umeng_update_button_cancel_tap = 2130837858;
        public static final int umeng_update_button_cancle_normal = 2130837859;
        public static final int umeng_update_button_cancle_tap = 2130837860;
        public static final int umeng_update_button_check_selector = 2130837861;
        public static final int umeng_update_button_close_bg_selector = 2130837862;
        public static final int umeng_update_button_ok_bg_focused = 2130837863;
        public static final int umeng_update_button_ok_bg_normal = 2130837864;
        public static final int umeng_update_button_ok_bg_selector = 2130837865;
        public static final int umeng_update_button_ok_bg_tap = 2130837866;
        public static final int umeng_update_button_ok_normal = 2130837867;
        public static final int umeng_update_button_ok_selector = 2130837868;
        public static final int umeng_update_button_ok_tap = 2130837869;
        public static final int umeng_update_cancle_selector = 2130837870;
        public static final int umeng_update_close_bg_normal = 2130837871;
        public static final int umeng_update_close_bg_tap = 2130837872;
        public static final int umeng_update_dialog_bg = 2130837873;
        public static final int umeng_update_ok_selector = 2130837874;
        public static final int umeng_update_title_bg = 2130837875;
        public static final int umeng_update_wifi_disable = 2130837876;
        public static final int umeng_xp_ad_action_bg = 2130837877;
        public static final int umeng_xp_ad_action_bg_clicked = 2130837878;
        public static final int umeng_xp_ad_action_bg_selector = 2130837879;
        public static final int umeng_xp_ad_action_browse = 2130837880;
        public static final int umeng_xp_ad_action_browse_clicked = 2130837881;
        public static final int umeng_xp_ad_action_browse_selector = 2130837882;
        public static final int umeng_xp_ad_action_download = 2130837883;
        public static final int umeng_xp_ad_action_download_clicked = 2130837884;
        public static final int umeng_xp_ad_action_download_selector = 2130837885;
        public static final int umeng_xp_ad_action_open = 2130837886;
        public static final int umeng_xp_ad_action_open_clicked = 2130837887;
        public static final int umeng_xp_ad_action_open_selector = 2130837888;
        public static final int umeng_xp_ad_action_phone = 2130837889;
        public static final int umeng_xp_ad_action_phone_clicked = 2130837890;
        public static final int umeng_xp_ad_action_phone_selector = 2130837891;
        public static final int umeng_xp_back = 2130837892;
        public static final int umeng_xp_back_button = 2130837893;
        public static final int umeng_xp_back_button_normal = 2130837894;
        public static final int umeng_xp_back_button_selected = 2130837895;
        public static final int umeng_xp_back_click = 2130837896;
        public static final int umeng_xp_banner_grey = 2130837897;
        public static final int umeng_xp_btn_gradient_dark_grey = 2130837898;
        public static final int umeng_xp_btn_gradient_grey = 2130837899;
        public static final int umeng_xp_button_cancel = 2130837900;
        public static final int umeng_xp_button_cancel_click = 2130837901;
        public static final int umeng_xp_button_cancel_selector = 2130837902;
        public static final int umeng_xp_button_download = 2130837903;
        public static final int umeng_xp_button_download_click = 2130837904;
        public static final int umeng_xp_button_download_selector = 2130837905;
        public static final int umeng_xp_container_banner_background_selector = 2130837906;
        public static final int umeng_xp_darkbg = 2130837907;
        public static final int umeng_xp_detail = 2130837908;
        public static final int umeng_xp_detail365 = 2130837909;
        public static final int umeng_xp_detail_bg = 2130837910;
        public static final int umeng_xp_download_dialog_bg = 2130837911;
        public static final int umeng_xp_download_dialog_close = 2130837912;
        public static final int umeng_xp_download_dialog_close_clicked = 2130837913;
        public static final int umeng_xp_download_dialog_close_selector = 2130837914;
        public static final int umeng_xp_download_gradient_grey = 2130837915;
        public static final int umeng_xp_gradient_grey = 2130837916;
        public static final int umeng_xp_gradient_grey1 = 2130837917;
        public static final int umeng_xp_gradient_grey2 = 2130837918;
        public static final int umeng_xp_greenbg_selector = 2130837919;
        public static final int umeng_xp_handler_rc = 2130837920;
        public static final int umeng_xp_highlight_banner_background_selector = 2130837921;
        public static final int umeng_xp_highlight_banner_bg = 2130837922;
        public static final int umeng_xp_highlight_footview_dashed_line = 2130837923;
        public static final int umeng_xp_highlight_footview_loading = 2130837924;
        public static final int umeng_xp_highlight_item_bg = 2130837925;
        public static final int umeng_xp_highlight_item_bg_clicked = 2130837926;
        public static final int umeng_xp_highlight_item_bg_selector = 2130837927;
        public static final int umeng_xp_horizontal_divider = 2130837928;
        public static final int umeng_xp_icon_background = 2130837929;
        public static final int umeng_xp_icon_background_clicked = 2130837930;
        public static final int umeng_xp_icon_background_selector = 2130837931;
        public static final int umeng_xp_kaijuan_bg = 2130837932;
        public static final int umeng_xp_large_gallery_failed = 2130837933;
        public static final int umeng_xp_large_gallery_item_bg = 2130837934;
        public static final int umeng_xp_link_radius_shape = 2130837935;
        public static final int umeng_xp_list_item_text_selector = 2130837936;
        public static final int umeng_xp_loading = 2130837937;
        public static final int umeng_xp_loading_seek = 2130837938;
        public static final int umeng_xp_more_bottom = 2130837939;
        public static final int umeng_xp_more_top = 2130837940;
        public static final int umeng_xp_new_tip = 2130837941;
        public static final int umeng_xp_new_tip_bg = 2130837942;
        public static final int umeng_xp_new_tip_button = 2130837943;
        public static final int umeng_xp_normal_banner_background_selector = 2130837944;
        public static final int umeng_xp_point_normal = 2130837945;
        public static final int umeng_xp_point_selected = 2130837946;
        public static final int umeng_xp_progressbar = 2130837947;
        public static final int umeng_xp_radius_shape = 2130837948;
        public static final int umeng_xp_recommend_titile_bg = 2130837949;
        public static final int umeng_xp_recoright = 2130837950;
        public static final int umeng_xp_seek = 2130837951;
        public static final int umeng_xp_seek_bg = 2130837952;
        public static final int umeng_xp_selector_back = 2130837953;
        public static final int umeng_xp_selector_cancel = 2130837954;
        public static final int umeng_xp_selector_download = 2130837955;
        public static final int umeng_xp_shadow_bg = 2130837956;
        public static final int umeng_xp_shape_conner_blackish_green = 2130837957;
        public static final int umeng_xp_shape_conner_green = 2130837958;
        public static final int umeng_xp_shape_gradient_blue = 2130837959;
        public static final int umeng_xp_shape_gradient_blue_container = 2130837960;
        public static final int umeng_xp_shape_gradient_blue_v2 = 2130837961;
        public static final int umeng_xp_shape_gradient_gray_stroke = 2130837962;
        public static final int umeng_xp_shape_gradient_grey_0 = 2130837963;
        public static final int umeng_xp_shape_gradient_grey_1 = 2130837964;
        public static final int umeng_xp_shape_gradient_grey_2 = 2130837965;
        public static final int umeng_xp_shape_gradient_grey_3 = 2130837966;
        public static final int umeng_xp_shape_gradient_grey_4 = 2130837967;
        public static final int umeng_xp_shape_gradient_grey_5 = 2130837968;
        public static final int umeng_xp_shape_gradient_grey_7 = 2130837969;
        public static final int umeng_xp_shape_gradient_grey_list = 2130837970;
        public static final int umeng_xp_shape_grey = 2130837971;
        public static final int umeng_xp_standalone_bg = 2130837972;
        public static final int umeng_xp_strock_bg_1 = 2130837973;
        public static final int umeng_xp_vertical_divider = 2130837974;
        public static final int umeng_xp_x_button = 2130837975;
        public static final int umeng_xp_x_button_clicked = 2130837976;
        public static final int umeng_xp_x_button_selector = 2130837977;
        public static final int umeng_xp_zhanwei = 2130837978;
        public static final int vpi__attrs = 2130837981;
        public static final int vpi__colors = 2130837982;
        public static final int vpi__defaults = 2130837983;
        public static final int vpi__styles = 2130837984;
        public static final int vpi__tab_indicator = 2130837985;
        public static final int vpi__tab_selected_focused_holo = 2130837986;
        public static final int vpi__tab_selected_holo = 2130837987;
        public static final int vpi__tab_selected_pressed_holo = 2130837988;
        public static final int vpi__tab_unselected_focused_holo = 2130837989;
        public static final int vpi__tab_unselected_holo = 2130837990;
        public static final int vpi__tab_unselected_pressed_holo = 2130837991;
        public static final int white_rounded_box = 2130837994;

        public drawable() {
        }
    }

    public static final class id {
        public static final int HorizontalScrollView01 = 2131559101;
        public static final int bottom = 2131558411;
        public static final int btn_action = 2131558701;
        public static final int btn_games = 2131558703;
        public static final int btn_group = 2131558707;
        public static final int btn_news = 2131558705;
        public static final int buffer = 2131559175;
        public static final int divider = 2131559050;
        public static final int dlCon = 2131559061;
        public static final int download_rate = 2131559176;
        public static final int homeListview = 2131558687;
        public static final int horizontalScrolView_list_id = 2131559102;
        public static final int iv_ba_loading = 2131558586;
        public static final int iv_background = 2131558800;
        public static final int iv_icon = 2131558806;
        public static final int iv_shadow = 2131558801;
        public static final int layout_bottom = 2131558700;
        public static final int layout_left_menu = 2131558803;
        public static final int layout_menu = 2131558925;
        public static final int layout_right_menu = 2131558805;
        public static final int load_rate = 2131559177;
        public static final int lay_action = 2131558548;
        public static final int lay_games = 2131558702;
        public static final int lay_group = 2131558706;
        public static final int lay_news = 2131558704;
        public static final int none = 2131558408;
        public static final int probar = 2131559118;
        public static final int progress = 2131558686;
        public static final int sv_left_menu = 2131558802;
        public static final int sv_menu = 2131558924;
        public static final int sv_right_menu = 2131558804;
        public static final int surface_view = 2131559178;
        public static final int top = 2131558412;
        public static final int top_bar = 2131558685;
        public static final int triangle = 2131558409;
        public static final int tv_title = 2131558807;
        public static final int txt_bottom = 2131558666;
        public static final int txt_title = 2131558413;
        public static final int txt_top = 2131558665;
        public static final int txt_video = 2131559179;
        public static final int umeng_common_notification = 2131558945;
        public static final int umeng_common_notification_controller = 2131558942;
        public static final int umeng_common_progress_bar = 2131558947;
        public static final int umeng_common_progress_text = 2131558941;
        public static final int umeng_common_rich_notification_cancel = 2131558944;
        public static final int umeng_common_rich_notification_continue = 2131558943;
        public static final int umeng_common_title = 2131558946;
        public static final int umeng_fb_atomLinearLayout = 2131558960;
        public static final int umeng_fb_atom_left_margin = 2131558961;
        public static final int umeng_fb_atom_right_margin = 2131558965;
        public static final int umeng_fb_atomtxt = 2131558963;
        public static final int umeng_fb_back = 2131558949;
        public static final int umeng_fb_bubble = 2131558962;
        public static final int umeng_fb_contact_header = 2131558948;
        public static final int umeng_fb_contact_info = 2131558951;
        public static final int umeng_fb_contact_update_at = 2131558952;
        public static final int umeng_fb_conversation_contact_entry = 2131558954;
        public static final int umeng_fb_conversation_header = 2131558953;
        public static final int umeng_fb_conversation_list_wrapper = 2131558955;
        public static final int umeng_fb_conversation_title = 2131558966;
        public static final int umeng_fb_conversation_umeng_logo = 2131558972;
        public static final int umeng_fb_dev_reply = 2131558970;
        public static final int umeng_fb_feedbackpreview = 2131558969;
        public static final int umeng_fb_imgBtn_submitFb = 2131558967;
        public static final int umeng_fb_list_reply_header = 2131558973;
        public static final int umeng_fb_new_reply_notifier = 2131558968;
        public static final int umeng_fb_reply_content = 2131558959;
        public static final int umeng_fb_reply_content_wrapper = 2131558957;
        public static final int umeng_fb_reply_date = 2131558974;
        public static final int umeng_fb_reply_list = 2131558956;
        public static final int umeng_fb_save = 2131558950;
        public static final int umeng_fb_send = 2131558958;
        public static final int umeng_fb_stateOrTime = 2131558964;
        public static final int umeng_fb_state_or_date = 2131558971;
        public static final int umeng_update_content = 2131559031;
        public static final int umeng_update_id_cancel = 2131559032;
        public static final int umeng_update_id_close = 2131559030;
        public static final int umeng_update_id_ignore = 2131559033;
        public static final int umeng_update_id_ok = 2131559034;
        public static final int umeng_update_wifi_indicator = 2131559029;
        public static final int umeng_xp_ScrollView = 2131558993;
        public static final int umeng_xp_actionBar = 2131559042;
        public static final int umeng_xp_ad_action_btn = 2131559068;
        public static final int umeng_xp_appIcon0 = 2131559038;
        public static final int umeng_xp_appname = 2131559058;
        public static final int umeng_xp_back = 2131559048;
        public static final int umeng_xp_banner = 2131559055;
        public static final int umeng_xp_banner_bg = 2131559037;
        public static final int umeng_xp_banner_more_txt = 2131559070;
        public static final int umeng_xp_bottom = 2131559047;
        public static final int umeng_xp_button = 2131559078;
        public static final int umeng_xp_cancel = 2131559043;
        public static final int umeng_xp_content = 2131559069;
        public static final int umeng_xp_content0 = 2131559054;
        public static final int umeng_xp_des = 2131559067;
        public static final int umeng_xp_des0 = 2131559060;
        public static final int umeng_xp_descript = 2131559080;
        public static final int umeng_xp_detail0 = 2131559056;
        public static final int umeng_xp_dev = 2131559059;
        public static final int umeng_xp_display_first = 2131559036;
        public static final int umeng_xp_display_second = 2131559040;
        public static final int umeng_xp_display_switch = 2131559035;
        public static final int umeng_xp_dlCon = 2131559073;
        public static final int umeng_xp_download = 2131559057;
        public static final int umeng_xp_download_popup_title = 2131559077;
        public static final int umeng_xp_flipper = 2131559039;
        public static final int umeng_xp_float_dialog_close = 2131559084;
        public static final int umeng_xp_float_dialog_content = 2131559083;
        public static final int umeng_xp_float_dialog_root = 2131559082;
        public static final int umeng_xp_gallery = 2131559088;
        public static final int umeng_xp_gallery_entity = 2131559093;
        public static final int umeng_xp_gallery_errorpage = 2131559096;
        public static final int umeng_xp_gallery_page_pointer = 2131559089;
        public static final int umeng_xp_gallery_pointer = 2131559094;
        public static final int umeng_xp_gallery_progress = 2131559095;
        public static final int umeng_xp_handler_grid_item_icon = 2131559090;
        public static final int umeng_xp_handler_grid_item_tv = 2131559091;
        public static final int umeng_xp_icon = 2131559064;
        public static final int umeng_xp_icon_area = 2131559063;
        public static final int umeng_xp_imagev = 2131559081;
        public static final int umeng_xp_large_gallery_item_imv = 2131559097;
        public static final int umeng_xp_large_gallery_item_progressbar = 2131559098;
        public static final int umeng_xp_list = 2131559086;
        public static final int umeng_xp_loading = 2131559045;
        public static final int umeng_xp_loading_progress = 2131559046;
        public static final int umeng_xp_loading_view = 2131559044;
        public static final int umeng_xp_message = 2131559072;
        public static final int umeng_xp_more = 2131559049;
        public static final int umeng_xp_name = 2131559066;
        public static final int umeng_xp_name0 = 2131559052;
        public static final int umeng_xp_new_tip = 2131559065;
        public static final int umeng_xp_ok = 2131559076;
        public static final int umeng_xp_open_type = 2131559092;
        public static final int umeng_xp_panelHeight = 2131559071;
        public static final int umeng_xp_pb = 2131559062;
        public static final int umeng_xp_photo = 2131559074;
        public static final int umeng_xp_recom = 2131559100;
        public static final int umeng_xp_rootId = 2131559085;
        public static final int umeng_xp_scroll_view_item_id = 2131559099;
        public static final int umeng_xp_size = 2131559075;
        public static final int umeng_xp_size0 = 2131559053;
        public static final int umeng_xp_template_content = 2131559087;
        public static final int umeng_xp_title = 2131559079;
        public static final int umeng_xp_titleContainer = 2131559051;
        public static final int umeng_xp_web_main = 2131559041;
        public static final int umeng_xp_webview = 2131559103;
        public static final int underline = 2131558410;
        public static final int viewpager = 2131558699;
        public static final int webView = 2131559002;
        public static final int xlistview_footer_content = 2131559185;
        public static final int xlistview_footer_progressbar = 2131559186;
        public static final int xlistview_footer_text = 2131559187;
        public static final int xlistview_header_arrow = 2131559189;
        public static final int xlistview_header_content = 2131559188;
        public static final int xlistview_header_progressbar = 2131559190;

        public id() {
        }
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131623936;
        public static final int default_title_indicator_footer_indicator_style = 2131623937;
        public static final int default_title_indicator_line_position = 2131623938;
        public static final int default_underline_indicator_fade_delay = 2131623939;
        public static final int default_underline_indicator_fade_length = 2131623940;

        public integer() {
        }
    }

    public static final class layout {
        public static final int dg_loading = 2130968630;
        public static final int item_demo = 2130968651;
        public static final int layout_entry = 2130968657;
        public static final int layout_home = 2130968658;
        public static final int main = 2130968663;
        public static final int residemenu = 2130968675;
        public static final int residemenu_item = 2130968676;
        public static final int special_residemenu = 2130968689;
        public static final int umeng_common_download_notification = 2130968695;
        public static final int umeng_fb_activity_contact = 2130968696;
        public static final int umeng_fb_activity_conversation = 2130968697;
        public static final int umeng_fb_atom = 2130968698;
        public static final int umeng_fb_conversation_item = 2130968699;
        public static final int umeng_fb_conversations = 2130968700;
        public static final int umeng_fb_conversations_item = 2130968701;
        public static final int umeng_fb_list_header = 2130968702;
        public static final int umeng_fb_list_item = 2130968703;
        public static final int umeng_fb_new_reply_alert_dialog = 2130968704;
        public static final int umeng_update_dialog = 2130968721;
        public static final int umeng_xp_banner = 2130968722;
        public static final int umeng_xp_clould_dialog = 2130968723;
        public static final int umeng_xp_component_back_bottom = 2130968724;
        public static final int umeng_xp_component_back_top = 2130968725;
        public static final int umeng_xp_component_flipper_content = 2130968726;
        public static final int umeng_xp_component_focus_banner = 2130968727;
        public static final int umeng_xp_component_foucused_app = 2130968728;
        public static final int umeng_xp_container_banner = 2130968729;
        public static final int umeng_xp_container_banner_more = 2130968730;
        public static final int umeng_xp_download_dialog = 2130968731;
        public static final int umeng_xp_download_dialog_landscape = 2130968732;
        public static final int umeng_xp_fimageview_landscape = 2130968733;
        public static final int umeng_xp_fimageview_portrait = 2130968734;
        public static final int umeng_xp_floatdialog_content = 2130968735;
        public static final int umeng_xp_full_screen_focus = 2130968736;
        public static final int umeng_xp_full_screen_list = 2130968737;
        public static final int umeng_xp_full_screen_list_layout = 2130968738;
        public static final int umeng_xp_handler_gallery = 2130968739;
        public static final int umeng_xp_handler_grid_item = 2130968740;
        public static final int umeng_xp_handler_template = 2130968741;
        public static final int umeng_xp_highlight_banner = 2130968742;
        public static final int umeng_xp_highlight_banner_more = 2130968743;
        public static final int umeng_xp_large_gallery = 2130968744;
        public static final int umeng_xp_large_gallery_item = 2130968745;
        public static final int umeng_xp_normal_banner = 2130968746;
        public static final int umeng_xp_partners_banner = 2130968747;
        public static final int umeng_xp_partners_banner_grid_item = 2130968748;
        public static final int umeng_xp_recom_header = 2130968749;
        public static final int umeng_xp_scroll_view_list = 2130968750;
        public static final int umeng_xp_webview_landing_page = 2130968751;
        public static final int videobuffer = 2130968759;
        public static final int videoview = 2130968760;
        public static final int videoview22 = 2130968761;
        public static final int videoview33 = 2130968762;
        public static final int xlistview_footer = 2130968765;
        public static final int xlistview_header = 2130968766;

        public layout() {
        }
    }

    public static final class string {
        public static final int UMAppUpdate = 2131165196;
        public static final int UMBreak_Network = 2131165197;
        public static final int UMDialog_InstallAPK = 2131165198;
        public static final int UMGprsCondition = 2131165199;
        public static final int UMIgnore = 2131165200;
        public static final int UMNewVersion = 2131165201;
        public static final int UMNotNow = 2131165202;
        public static final int UMTargetSize = 2131165203;
        public static final int UMToast_IsUpdating = 2131165204;
        public static final int UMUpdateContent = 2131165205;
        public static final int UMUpdateNow = 2131165206;
        public static final int UMUpdateSize = 2131165207;
        public static final int UMUpdateTitle = 2131165208;
        public static final int app_name = 2131165261;
        public static final int no_more = 2131165432;
        public static final int umeng_common_action_cancel = 2131165209;
        public static final int umeng_common_action_continue = 2131165210;
        public static final int umeng_common_action_info_exist = 2131165211;
        public static final int umeng_common_action_pause = 2131165212;
        public static final int umeng_common_download_failed = 2131165213;
        public static final int umeng_common_download_finish = 2131165214;
        public static final int umeng_common_download_notification_prefix = 2131165215;
        public static final int umeng_common_info_interrupt = 2131165216;
        public static final int umeng_common_network_break_alert = 2131165217;
        public static final int umeng_common_patch_finish = 2131165218;
        public static final int umeng_common_start_download_notification = 2131165219;
        public static final int umeng_common_start_patch_notification = 2131165220;
        public static final int umeng_fb_back = 2131165185;
        public static final int umeng_fb_contact_info = 2131165186;
        public static final int umeng_fb_contact_info_hint = 2131165187;
        public static final int umeng_fb_contact_title = 2131165221;
        public static final int umeng_fb_contact_update_at = 2131165188;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131165222;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131165223;
        public static final int umeng_fb_notification_ticker_text = 2131165189;
        public static final int umeng_fb_powered_by = 2131165624;
        public static final int umeng_fb_reply_content_default = 2131165190;
        public static final int umeng_fb_reply_content_hint = 2131165191;
        public static final int umeng_fb_reply_date_default = 2131165192;
        public static final int umeng_fb_send = 2131165193;
        public static final int umeng_fb_title = 2131165194;
        public static final int umeng_xp_action_browse = 2131165224;
        public static final int umeng_xp_action_callphone = 2131165225;
        public static final int umeng_xp_action_download = 2131165226;
        public static final int umeng_xp_action_open = 2131165227;
        public static final int umeng_xp_back = 2131165228;
        public static final int umeng_xp_back_to_top = 2131165229;
        public static final int umeng_xp_dowloadOrNot = 2131165230;
        public static final int umeng_xp_dowload_dialog_cinfo = 2131165231;
        public static final int umeng_xp_dowload_dialog_dinfo = 2131165232;
        public static final int umeng_xp_failed_loading = 2131165233;
        public static final int umeng_xp_info_banner_deprecated = 2131165234;
        public static final int umeng_xp_more = 2131165235;
        public static final int umeng_xp_network_break_alert = 2131165236;
        public static final int umeng_xp_no_browser_tips = 2131165237;
        public static final int umeng_xp_size = 2131165238;
        public static final int umeng_xp_tip_download_pre = 2131165239;
        public static final int umeng_xp_title_info = 2131165240;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int MyDialog = 2131230727;
        public static final int TextAppearance_TabPageIndicator = 2131230728;
        public static final int Theme_PageIndicatorDefaults = 2131230729;
        public static final int Widget = 2131230732;
        public static final int Widget_IconPageIndicator = 2131230733;
        public static final int Widget_TabPageIndicator = 2131230734;
        public static final int umeng_xp_dialog_animations = 2131230768;
        public static final int umeng_xp_dialog_but = 2131230769;
        public static final int umeng_xp_dialog_cancel = 2131230770;
        public static final int umeng_xp_dialog_download = 2131230771;
        public static final int umeng_xp_dialog_download_window = 2131230772;
        public static final int umeng_xp_download_but = 2131230773;
        public static final int umeng_xp_grad_but = 2131230774;
        public static final int umeng_xp_more_but = 2131230775;

        public style() {
        }
    }

    public static final class styleable {
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int[] CirclePageIndicator = {android.R.attr.orientation, android.R.attr.background, R.attr.centered, R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor};
        public static final int[] LinePageIndicator = {android.R.attr.background, R.attr.centered, R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth};
        public static final int[] TitlePageIndicator = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, R.attr.selectedColor, R.attr.clipPadding, R.attr.footerColor, R.attr.footerLineHeight, R.attr.footerIndicatorStyle, R.attr.footerIndicatorHeight, R.attr.footerIndicatorUnderlinePadding, R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.titlePadding, R.attr.topPadding};
        public static final int[] UnderlinePageIndicator = {android.R.attr.background, R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay, R.attr.fadeLength};
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public styleable() {
        }
    }
}
