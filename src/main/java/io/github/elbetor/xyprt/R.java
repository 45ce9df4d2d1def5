package io.github.elbetor.xyprt;

public final class R {
    public static final class drawable {
        // Drawable resource IDs
        public static int ic_battery = 2131099664;
        public static int ic_camera = 2131099671;
        public static int ic_eye = 2131099672;
        public static int ic_eye_off = 2131099673;
        public static int ic_history = 2131099674;
        public static int ic_import = 2131099675;
        public static int ic_info = 2131099676;
        public static int ic_launcher_foreground = 2131099677;
        public static int ic_link = 2131099678;
        public static int ic_logo = 2131099679;
        public static int ic_logo_color = 2131099680;
        public static int ic_print = 2131099681;
        public static int ic_quick_image = 2131099682;
        public static int ic_quick_layout = 2131099683;
        public static int ic_quick_pdf = 2131099684;
        public static int ic_quick_text = 2131099685;
        public static int ic_quick_todo = 2131099686;
        public static int ic_rotate_cw = 2131099687;
        public static int ic_splash_logo = 2131099688;
        public static int ic_splash_logo_animated = 2131099689;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;

        private mipmap() {}
    }

    public static final class font {
        public static int caveat = 2131165184;
        public static int comfortaa = 2131165185;
        public static int oswald = 2131165186;
        public static int pacifico = 2131165187;
        public static int zilla_slab = 2131165188;

        private font() {}
    }

    public static final class xml {
        public static int file_paths = 2131755008;
        public static int locales_config = 2131755009;

        private xml() {}
    }

    public static final class style {
        public static int Theme_LaBLEr = 2131623946;

        private style() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2130968581;

        private color() {}
    }

    public static final class string {
        // String resource IDs
        public static int about_author = 2131558400;
        public static int about_description = 2131558401;
        public static int about_version = 2131558402;
        public static int action_cancel = 2131558403;
        public static int action_choose_symbol = 2131558404;
        public static int action_clear = 2131558405;
        public static int action_close = 2131558406;
        public static int action_connect = 2131558407;
        public static int action_create = 2131558408;
        public static int action_disconnect = 2131558409;
        public static int action_done = 2131558410;
        public static int action_forget = 2131558411;
        public static int action_grant_permission = 2131558412;
        public static int action_import = 2131558413;
        public static int action_import_file = 2131558414;
        public static int action_print = 2131558415;
        public static int action_save = 2131558416;
        public static int add_barcode = 2131558417;
        public static int add_frame = 2131558418;
        public static int add_image = 2131558419;
        public static int add_symbol = 2131558420;
        public static int add_text = 2131558421;
        public static int align_center = 2131558422;
        public static int align_left = 2131558423;
        public static int align_right = 2131558424;
        public static int app_language = 2131558426;
        public static int app_language_system = 2131558427;
        public static int app_language_title = 2131558428;
        public static int app_name = 2131558429;
        public static int backup = 2131558430;
        public static int backup_add = 2131558431;
        public static int backup_export = 2131558432;
        public static int backup_failed = 2131558433;
        public static int backup_import = 2131558434;
        public static int backup_ok = 2131558435;
        public static int backup_replace = 2131558436;
        public static int backup_replace_message = 2131558437;
        public static int backup_replace_title = 2131558438;
        public static int cat_activity = 2131558446;
        public static int cat_animals = 2131558447;
        public static int cat_arrows = 2131558448;
        public static int cat_food = 2131558449;
        public static int cat_hearts = 2131558450;
        public static int cat_math = 2131558451;
        public static int cat_misc = 2131558452;
        public static int cat_objects = 2131558453;
        public static int cat_shapes = 2131558454;
        public static int cat_signs = 2131558455;
        public static int cat_smileys = 2131558456;
        public static int cat_stars = 2131558457;
        public static int cat_tech = 2131558458;
        public static int cat_weather = 2131558459;
        public static int cd_back = 2131558460;
        public static int cd_clear = 2131558461;
        public static int cd_delete = 2131558462;
        public static int cd_favorite = 2131558463;
        public static int cd_history = 2131558464;
        public static int cd_info = 2131558465;
        public static int cd_menu = 2131558466;
        public static int cd_new_label = 2131558467;
        public static int cd_print = 2131558468;
        public static int cd_redo = 2131558469;
        public static int cd_rotate = 2131558470;
        public static int cd_settings = 2131558471;
        public static int cd_undo = 2131558472;
        public static int chip_connecting = 2131558473;
        public static int chip_error = 2131558474;
        public static int chip_no_printer = 2131558475;
        public static int chip_permission = 2131558476;
        public static int chip_printing = 2131558477;
        public static int default_label_name = 2131558481;
        public static int delete_message = 2131558483;
        public static int delete_title = 2131558484;
        public static int dialog_edit_title = 2131558485;
        public static int dialog_new_title = 2131558486;
        public static int dither_atkinson = 2131558487;
        public static int dither_fs = 2131558488;
        public static int dither_outline = 2131558489;
        public static int dither_threshold = 2131558490;
        public static int duplicate_name = 2131558492;
        public static int editor_hint = 2131558493;
        public static int element_frame = 2131558494;
        public static int err_bt_off = 2131558507;
        public static int err_connect_failed = 2131558508;
        public static int err_file_invalid = 2131558509;
        public static int err_file_not_readable = 2131558510;
        public static int err_file_not_writable = 2131558511;
        public static int err_no_bluetooth = 2131558512;
        public static int err_no_printer_found = 2131558513;
        public static int err_no_scanner = 2131558514;
        public static int err_not_connected = 2131558515;
        public static int err_print_failed = 2131558516;
        public static int err_printer_no_response = 2131558517;
        public static int exp_learn_gap = 2131558518;
        public static int field_length_mm = 2131558519;
        public static int field_name = 2131558520;
        public static int field_tape_mm = 2131558521;
        public static int font_mono = 2131558522;
        public static int font_sans = 2131558523;
        public static int font_serif = 2131558524;
        public static int forget_message = 2131558525;
        public static int forget_title = 2131558526;
        public static int frame_line_h = 2131558527;
        public static int frame_line_v = 2131558528;
        public static int frame_rect = 2131558529;
        public static int frame_round = 2131558530;
        public static int group_add = 2131558531;
        public static int group_align = 2131558532;
        public static int group_elements = 2131558533;
        public static int group_font = 2131558534;
        public static int group_format = 2131558535;
        public static int group_raster = 2131558536;
        public static int group_scale = 2131558537;
        public static int group_symbol = 2131558538;
        public static int group_variables = 2131558539;
        public static int history_empty = 2131558540;
        public static int history_meta = 2131558541;
        public static int history_title = 2131558542;
        public static int home_empty = 2131558543;
        public static int home_new_layout = 2131558544;
        public static int home_no_results = 2131558545;
        public static int home_printer = 2131558546;
        public static int home_quick_title = 2131558547;
        public static int home_search_hint = 2131558548;
        public static int home_templates_title = 2131558549;
        public static int info_firmware = 2131558552;
        public static int info_hardware = 2131558553;
        public static int info_model = 2131558554;
        public static int info_serial = 2131558555;
        public static int length_auto = 2131558556;
        public static int length_auto_hint = 2131558557;
        public static int length_fixed = 2131558558;
        public static int length_fixed_hint = 2131558559;
        public static int length_mode = 2131558560;
        public static int media_continuous = 2131558618;
        public static int media_die_cut = 2131558619;
        public static int menu_delete = 2131558620;
        public static int menu_duplicate = 2131558621;
        public static int menu_edit = 2131558622;
        public static int menu_export = 2131558623;
        public static int outline_canny = 2131558626;
        public static int outline_lines = 2131558627;
        public static int outline_smooth = 2131558628;
        public static int paper_width_fixed = 2131558629;
        public static int perm_bluetooth_missing = 2131558630;
        public static int preset_custom = 2131558631;
        public static int print_copies = 2131558632;
        public static int print_counter_start = 2131558633;
        public static int print_label_progress = 2131558634;
        public static int print_need_printer = 2131558635;
        public static int print_paper = 2131558636;
        public static int print_preview = 2131558637;
        public static int print_printer_settings = 2131558638;
        public static int print_title = 2131558639;
        public static int prop_barcode_caption = 2131558640;
        public static int prop_barcode_data = 2131558641;
        public static int prop_barcode_type = 2131558642;
        public static int prop_bold = 2131558643;
        public static int prop_contrast = 2131558644;
        public static int prop_height = 2131558645;
        public static int prop_image_threshold = 2131558646;
        public static int prop_invert = 2131558647;
        public static int prop_italic = 2131558648;
        public static int prop_line_width = 2131558649;
        public static int prop_outline_detail = 2131558650;
        public static int prop_outline_style = 2131558651;
        public static int prop_radius = 2131558652;
        public static int prop_size = 2131558653;
        public static int prop_stroke = 2131558654;
        public static int prop_symbol = 2131558655;
        public static int prop_text = 2131558656;
        public static int prop_underline = 2131558657;
        public static int prop_width = 2131558658;
        public static int qr_auth = 2131558659;
        public static int qr_auth_none = 2131558660;
        public static int qr_content = 2131558661;
        public static int qr_email_addr = 2131558662;
        public static int qr_hidden = 2131558663;
        public static int qr_password = 2131558664;
        public static int qr_password_hint = 2131558665;
        public static int qr_phone = 2131558666;
        public static int qr_show_password = 2131558667;
        public static int qr_ssid = 2131558668;
        public static int qr_subject = 2131558669;
        public static int qr_type_contact = 2131558670;
        public static int qr_type_email = 2131558671;
        public static int qr_type_link = 2131558672;
        public static int qr_type_phone = 2131558673;
        public static int qr_type_text = 2131558674;
        public static int qr_type_wifi = 2131558675;
        public static int qr_url = 2131558676;
        public static int qr_wifi_pw_error_wep = 2131558677;
        public static int qr_wifi_pw_error_wpa = 2131558678;
        public static int quick_choose_image = 2131558679;
        public static int quick_choose_pdf = 2131558680;
        public static int quick_contrast = 2131558681;
        public static int quick_image_mode = 2131558682;
        public static int quick_invert = 2131558683;
        public static int quick_line_width = 2131558684;
        public static int quick_no_content = 2131558685;
        public static int quick_outline_detail = 2131558686;
        public static int quick_pdf_crop = 2131558687;
        public static int quick_pdf_full = 2131558688;
        public static int quick_pdf_hint = 2131558689;
        public static int quick_pdf_layout = 2131558690;
        public static int quick_preview = 2131558691;
        public static int quick_preview_info = 2131558692;
        public static int quick_print_title = 2131558693;
        public static int quick_processing_title = 2131558694;
        public static int quick_rotation = 2131558695;
        public static int quick_smooth = 2131558696;
        public static int quick_text_hint = 2131558697;
        public static int quick_threshold = 2131558698;
        public static int quick_zoom = 2131558699;
        public static int raster_hint = 2131558702;
        public static int scan_device_line = 2131558703;
        public static int scan_empty = 2131558704;
        public static int scan_show_all = 2131558705;
        public static int scan_title = 2131558706;
        public static int settings_about = 2131558708;
        public static int settings_diagnostics = 2131558709;
        public static int settings_experimental = 2131558710;
        public static int settings_experimental_hint = 2131558711;
        public static int settings_printer = 2131558712;
        public static int settings_saved = 2131558713;
        public static int settings_simple_hint = 2131558714;
        public static int settings_testtools = 2131558715;
        public static int settings_title = 2131558716;
        public static int size_hint = 2131558717;
        public static int status_connecting = 2131558722;
        public static int status_disconnected = 2131558723;
        public static int status_error = 2131558724;
        public static int status_printing = 2131558725;
        public static int status_ready = 2131558726;
        public static int status_ready_battery = 2131558727;
        public static int symbol_current = 2131558729;
        public static int symbol_field = 2131558730;
        public static int symbol_keyboard_hint = 2131558731;
        public static int tab_emojis = 2131558733;
        public static int tab_symbols = 2131558734;
        public static int template_auto_length = 2131558735;
        public static int template_fixed_length = 2131558736;
        public static int template_size = 2131558738;
        public static int testprint_geometry = 2131558739;
        public static int testprint_show = 2131558740;
        public static int testprint_text_label = 2131558741;
        public static int testprint_title = 2131558742;
        public static int toast_export_failed = 2131558743;
        public static int toast_export_ok = 2131558744;
        public static int toast_import_failed = 2131558745;
        public static int ui_editor_cancel = 2131558746;
        public static int ui_editor_confirm = 2131558747;
        public static int var_date = 2131558748;
        public static int var_number = 2131558749;
        public static int var_time = 2131558750;
        public static int var_var = 2131558751;

        private string() {}
    }

    private R() {}
}
