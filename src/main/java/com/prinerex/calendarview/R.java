package com.prinerex.calendarview;

public final class R {
    private R() {}

    public static final class array {
        public static int branch_integer_array = 2130903040;
        public static int branch_string_array = 2130903041;
        public static int lunar_first_of_month = 2130903042;
        public static int lunar_str = 2130903043;
        public static int month_string_array = 2130903044;
        public static int solar_festival = 2130903050;
        public static int solar_term = 2130903051;
        public static int special_festivals = 2130903052;
        public static int tradition_festival = 2130903053;
        public static int trunk_integer_array = 2130903054;
        public static int trunk_string_array = 2130903055;
        public static int week_string_array = 2130903056;
        public static int year_view_week_string_array = 2130903057;

        private array() {}
    }

    public static final class attr {
        public static int calendar_content_view_id = 2130968705;
        public static int calendar_height = 2130968706;
        public static int calendar_match_parent = 2130968707;
        public static int calendar_padding = 2130968708;
        public static int calendar_show_mode = 2130968709;
        public static int current_day_lunar_text_color = 2130968839;
        public static int current_day_text_color = 2130968840;
        public static int current_month_lunar_text_color = 2130968841;
        public static int current_month_text_color = 2130968842;
        public static int day_text_size = 2130968857;
        public static int default_status = 2130968861;
        public static int gesture_mode = 2130968973;
        public static int lunar_text_size = 2130969266;
        public static int max_multi_select_size = 2130969304;
        public static int max_select_range = 2130969305;
        public static int max_year = 2130969306;
        public static int max_year_day = 2130969307;
        public static int max_year_month = 2130969308;
        public static int min_select_range = 2130969316;
        public static int min_year = 2130969317;
        public static int min_year_day = 2130969318;
        public static int min_year_month = 2130969319;
        public static int month_view = 2130969326;
        public static int month_view_auto_select_day = 2130969327;
        public static int month_view_scrollable = 2130969328;
        public static int month_view_show_mode = 2130969329;
        public static int other_month_lunar_text_color = 2130969385;
        public static int other_month_text_color = 2130969386;
        public static int scheme_lunar_text_color = 2130969468;
        public static int scheme_month_text_color = 2130969469;
        public static int scheme_text = 2130969470;
        public static int scheme_text_color = 2130969471;
        public static int scheme_theme_color = 2130969472;
        public static int select_mode = 2130969480;
        public static int selected_lunar_text_color = 2130969483;
        public static int selected_text_color = 2130969484;
        public static int selected_theme_color = 2130969485;
        public static int week_background = 2130969689;
        public static int week_bar_height = 2130969690;
        public static int week_bar_view = 2130969691;
        public static int week_line_background = 2130969692;
        public static int week_line_margin = 2130969693;
        public static int week_start_with = 2130969694;
        public static int week_text_color = 2130969695;
        public static int week_text_size = 2130969696;
        public static int week_view = 2130969697;
        public static int week_view_scrollable = 2130969698;
        public static int year_view = 2130969719;
        public static int year_view_background = 2130969720;
        public static int year_view_current_day_text_color = 2130969721;
        public static int year_view_day_text_color = 2130969722;
        public static int year_view_day_text_size = 2130969723;
        public static int year_view_month_height = 2130969724;
        public static int year_view_month_margin_bottom = 2130969725;
        public static int year_view_month_margin_top = 2130969726;
        public static int year_view_month_text_color = 2130969727;
        public static int year_view_month_text_size = 2130969728;
        public static int year_view_padding = 2130969729;
        public static int year_view_scheme_color = 2130969730;
        public static int year_view_scrollable = 2130969731;
        public static int year_view_select_text_color = 2130969732;
        public static int year_view_week_height = 2130969733;
        public static int year_view_week_text_color = 2130969734;
        public static int year_view_week_text_size = 2130969735;

        private attr() {}
    }

    public static final class drawable {
        public static int cv_bg_material = 2131230854;

        private drawable() {}
    }

    public static final class id {
        public static int both_month_week_view = 2131296365;
        public static int default_mode = 2131296424;
        public static int disabled = 2131296438;
        public static int expand = 2131296459;
        public static int first_day_of_month = 2131296479;
        public static int frameContent = 2131296496;
        public static int last_select_day = 2131297184;
        public static int last_select_day_ignore_current = 2131297185;
        public static int line = 2131297191;
        public static int ll_week = 2131297207;
        public static int mode_all = 2131297237;
        public static int mode_fix = 2131297238;
        public static int mode_only_current = 2131297239;
        public static int mon = 2131297240;
        public static int multi_mode = 2131297273;
        public static int only_month_view = 2131297285;
        public static int only_week_view = 2131297286;
        public static int range_mode = 2131297321;
        public static int sat = 2131297343;
        public static int selectLayout = 2131297367;
        public static int shrink = 2131297376;
        public static int single_mode = 2131297378;
        public static int sun = 2131297410;
        public static int vp_month = 2131297549;
        public static int vp_week = 2131297550;

        private id() {}
    }

    public static final class layout {
        public static int cv_layout_calendar_view = 2131492927;
        public static int cv_week_bar = 2131492928;

        private layout() {}
    }

    public static final class string {
        public static int cv_app_name = 2131755065;
        public static int fri = 2131755080;
        public static int mon = 2131755232;
        public static int sat = 2131755288;
        public static int sun = 2131755307;
        public static int thu = 2131755311;
        public static int tue = 2131755363;
        public static int wed = 2131755364;

        private string() {}
    }

    public static final class styleable {
        public static int CalendarLayout_calendar_content_view_id = 0;
        public static int CalendarLayout_calendar_show_mode = 1;
        public static int CalendarLayout_default_status = 2;
        public static int CalendarLayout_gesture_mode = 3;
        public static int CalendarView_calendar_height = 0;
        public static int CalendarView_calendar_match_parent = 1;
        public static int CalendarView_calendar_padding = 2;
        public static int CalendarView_current_day_lunar_text_color = 3;
        public static int CalendarView_current_day_text_color = 4;
        public static int CalendarView_current_month_lunar_text_color = 5;
        public static int CalendarView_current_month_text_color = 6;
        public static int CalendarView_day_text_size = 7;
        public static int CalendarView_lunar_text_size = 8;
        public static int CalendarView_max_multi_select_size = 9;
        public static int CalendarView_max_select_range = 10;
        public static int CalendarView_max_year = 11;
        public static int CalendarView_max_year_day = 12;
        public static int CalendarView_max_year_month = 13;
        public static int CalendarView_min_select_range = 14;
        public static int CalendarView_min_year = 15;
        public static int CalendarView_min_year_day = 16;
        public static int CalendarView_min_year_month = 17;
        public static int CalendarView_month_view = 18;
        public static int CalendarView_month_view_auto_select_day = 19;
        public static int CalendarView_month_view_scrollable = 20;
        public static int CalendarView_month_view_show_mode = 21;
        public static int CalendarView_other_month_lunar_text_color = 22;
        public static int CalendarView_other_month_text_color = 23;
        public static int CalendarView_scheme_lunar_text_color = 24;
        public static int CalendarView_scheme_month_text_color = 25;
        public static int CalendarView_scheme_text = 26;
        public static int CalendarView_scheme_text_color = 27;
        public static int CalendarView_scheme_theme_color = 28;
        public static int CalendarView_select_mode = 29;
        public static int CalendarView_selected_lunar_text_color = 30;
        public static int CalendarView_selected_text_color = 31;
        public static int CalendarView_selected_theme_color = 32;
        public static int CalendarView_week_background = 33;
        public static int CalendarView_week_bar_height = 34;
        public static int CalendarView_week_bar_view = 35;
        public static int CalendarView_week_line_background = 36;
        public static int CalendarView_week_line_margin = 37;
        public static int CalendarView_week_start_with = 38;
        public static int CalendarView_week_text_color = 39;
        public static int CalendarView_week_text_size = 40;
        public static int CalendarView_week_view = 41;
        public static int CalendarView_week_view_scrollable = 42;
        public static int CalendarView_year_view = 43;
        public static int CalendarView_year_view_background = 44;
        public static int CalendarView_year_view_current_day_text_color = 45;
        public static int CalendarView_year_view_day_text_color = 46;
        public static int CalendarView_year_view_day_text_size = 47;
        public static int CalendarView_year_view_month_height = 48;
        public static int CalendarView_year_view_month_margin_bottom = 49;
        public static int CalendarView_year_view_month_margin_top = 50;
        public static int CalendarView_year_view_month_text_color = 51;
        public static int CalendarView_year_view_month_text_size = 52;
        public static int CalendarView_year_view_padding = 53;
        public static int CalendarView_year_view_scheme_color = 54;
        public static int CalendarView_year_view_scrollable = 55;
        public static int CalendarView_year_view_select_text_color = 56;
        public static int CalendarView_year_view_week_height = 57;
        public static int CalendarView_year_view_week_text_color = 58;
        public static int CalendarView_year_view_week_text_size = 59;

        public static int[] CalendarLayout = {
                2130968705, 2130968709, 2130968861, 2130968973
        };
        public static int[] CalendarView = {
                2130968706, 2130968707, 2130968708, 2130968839,
                2130968840, 2130968841, 2130968842, 2130968857,
                2130969266, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969326, 2130969327,
                2130969328, 2130969329, 2130969385, 2130969386,
                2130969468, 2130969469, 2130969470, 2130969471,
                2130969472, 2130969480, 2130969483, 2130969484,
                2130969485, 2130969689, 2130969690, 2130969691,
                2130969692, 2130969693, 2130969694, 2130969695,
                2130969696, 2130969697, 2130969698, 2130969719,
                2130969720, 2130969721, 2130969722, 2130969723,
                2130969724, 2130969725, 2130969726, 2130969727,
                2130969728, 2130969729, 2130969730, 2130969731,
                2130969732, 2130969733, 2130969734, 2130969735
        };

        private styleable() {}
    }
}
