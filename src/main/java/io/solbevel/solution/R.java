package io.solbevel.solution;

public final class R {
    private R() {}

    public static final class anim {
        public static int w_solution_h_fragment_enter = 2130772042;
        public static int w_solution_h_fragment_exit = 2130772043;
        public static int w_solution_h_fragment_pop_enter = 2130772044;
        public static int w_solution_h_fragment_pop_exit = 2130772045;
        public static int w_solution_v_fragment_enter = 2130772046;
        public static int w_solution_v_fragment_exit = 2130772047;
        public static int w_solution_v_fragment_pop_enter = 2130772048;
        public static int w_solution_v_fragment_pop_exit = 2130772049;

        private anim() {}
    }

    public static final class drawable {
        public static int compose_views_password_hide = 2131230850;
        public static int compose_views_password_show = 2131230851;
        public static int compose_views_refresh_layout_arrow = 2131230852;
        public static int compose_views_refresh_layout_loading = 2131230853;
        public static int ic_checkbox_checked = 2131230961;
        public static int ic_checkbox_normal = 2131230962;
        public static int ic_checkbox_partial = 2131230963;
        public static int ic_chevron = 2131230964;
        public static int ic_mark = 2131230969;
        public static int ic_topbar_back = 2131230974;
        public static int star_bar_star = 2131231251;
        public static int star_bar_star_select = 2131231252;
        public static int svg_arrow_right = 2131231254;
        public static int svg_return_black = 2131231255;
        public static int svg_return_white = 2131231256;

        private drawable() {}
    }

    public static final class id {
        public static int consume_window_insets_tag = 2131296404;
        public static int emo_modals = 2131296453;
        public static int fgt_container = 2131296466;
        public static int fit_system_helper = 2131296484;
        public static int view_tree_lifecycle_owner = 2131297543;
        public static int view_tree_saved_state_registry_owner = 2131297545;
        public static int view_tree_view_model_store_owner = 2131297546;

        private id() {}
    }

    public static final class layout {
        public static int aty_container = 2131492922;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_tip_done = 2131558405;
        public static int ic_tip_error = 2131558406;
        public static int ic_tip_info = 2131558407;

        private mipmap() {}
    }

    public static final class string {
        public static int compose_views_drop_down_to_refresh = 2131755059;
        public static int compose_views_loading = 2131755060;
        public static int compose_views_no_more_data = 2131755061;
        public static int compose_views_refresh_complete = 2131755062;
        public static int compose_views_refreshing = 2131755063;
        public static int compose_views_release_refresh_now = 2131755064;

        private string() {}
    }
}
