package com.linecorp.trident.android;

public final class R
{
    public static final class color
    {
        public static final int auth_line_game_terms_allow_button_text_shadow = 2131492870;
        public static final int auth_line_game_terms_bottom = 2131492871;
        public static final int auth_line_game_terms_button_text = 2131492872;
        public static final int auth_line_game_terms_cancel_button_text_shadow = 2131492873;
        public static final int auth_line_game_terms_topbar_text = 2131492874;
        public static final int auth_line_game_welcome_background_land = 2131492875;
        public static final int auth_line_game_welcome_background_port = 2131492876;
        public static final int auth_line_game_welcome_guest_connect_button_shadow = 2131492877;
        public static final int auth_line_game_welcome_guest_connect_button_text = 2131492878;
        public static final int auth_line_game_welcome_line_connect_button_shadow = 2131492879;
        public static final int auth_line_game_welcome_line_connect_button_text = 2131492880;
        public static final int auth_line_lead_message_1 = 2131492881;
        public static final int auth_line_lead_message_2 = 2131492882;
        public static final int black = 2131492887;
        public static final int gray = 2131492941;
        public static final int white = 2131492976;
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131230787;
        public static final int activity_vertical_margin = 2131230788;
    }

    public static final class drawable
    {
        public static final int auth_line_guest_play_terms_bottom_line = 2130837579;
        public static final int auth_line_guest_play_terms_button_allow = 2130837580;
        public static final int auth_line_guest_play_terms_button_cancel = 2130837581;
        public static final int auth_line_guest_play_terms_navbar_bg = 2130837582;
        public static final int auth_line_welcome_bg_land = 2130837583;
        public static final int auth_line_welcome_bg_port = 2130837584;
        public static final int ic_launcher = 2130837654;
        public static final int ic_stat = 2130837661;
        public static final int lead_line_btn_small_normal = 2130837663;
        public static final int lead_line_btn_small_pressed = 2130837664;
        public static final int li_login_img = 2130837665;
        public static final int li_login_img_w = 2130837666;
        public static final int login_btn_guest = 2130837667;
        public static final int login_btn_icon_line = 2130837668;
        public static final int login_btn_login_line_01g = 2130837669;
    }

    public static final class id
    {
        public static final int auth_line_game_terms_bottom = 2131558517;
        public static final int auth_line_game_terms_content = 2131558520;
        public static final int auth_line_game_terms_progressbar = 2131558522;
        public static final int auth_line_game_terms_topbar = 2131558516;
        public static final int auth_line_game_terms_webview = 2131558521;
        public static final int termAgree = 2131558519;
        public static final int termDisagree = 2131558518;
    }

    public static final class layout
    {
        public static final int line_game_terms = 2130903069;
    }

    public static final class string
    {
        public static final int auth_line_button_cancel = 2131099715;
        public static final int auth_line_button_close = 2131099716;
        public static final int auth_line_button_ok = 2131099717;
        public static final int auth_line_game_terms_allow = 2131099718;
        public static final int auth_line_game_terms_cancel = 2131099719;
        public static final int auth_line_game_terms_loading = 2131099720;
        public static final int auth_line_game_terms_reload = 2131099721;
        public static final int auth_line_game_terms_timeout = 2131099722;
        public static final int auth_line_game_terms_title = 2131099723;
        public static final int litmus_confirm = 2131099725;
        public static final int litmus_detected_cheating = 2131099726;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131296395;
        public static final int AppTheme = 2131296396;
    }
}
