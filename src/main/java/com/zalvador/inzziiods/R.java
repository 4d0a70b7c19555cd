package com.zalvador.inzziiods;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int black = 2131034144;

    public static final int blue_200 = 2131034145;

    public static final int blue_500 = 2131034146;

    public static final int blue_700 = 2131034147;

    public static final int card_dark_background = 2131034158;

    public static final int card_preparing_background = 2131034159;

    public static final int card_preparing_border = 2131034160;

    public static final int card_ready_background = 2131034161;

    public static final int card_ready_border = 2131034162;

    public static final int frame_preparing_background = 2131034171;

    public static final int frame_ready_background = 2131034172;

    public static final int header_direct_sell = 2131034173;

    public static final int header_eat_in = 2131034174;

    public static final int header_table = 2131034175;

    public static final int header_takeaway = 2131034176;

    public static final int late_period = 2131034179;

    public static final int light_blue_200 = 2131034239;

    public static final int light_blue_500 = 2131034240;

    public static final int light_blue_700 = 2131034241;

    public static final int modifier = 2131034254;

    public static final int purple_200 = 2131034267;

    public static final int purple_500 = 2131034268;

    public static final int purple_700 = 2131034269;

    public static final int red = 2131034270;

    public static final int supplement = 2131034277;

    public static final int teal_200 = 2131034284;

    public static final int teal_700 = 2131034285;

    public static final int warning_period = 2131034290;

    public static final int white = 2131034291;

    private color() {
    }
  }

  public static final class drawable {
    public static final int zalvador_logo = 2131165269;

    public static final int banner = 2131165270;

    public static final int ic_baseline_computer = 2131165272;

    public static final int ic_launcher_background = 2131165279;

    public static final int ic_launcher_foreground = 2131165280;

    public static final int rounded_corner_bg_preparing = 2131165345;

    public static final int rounded_corner_bg_ready = 2131165346;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131492864;

    public static final int ic_launcher_adaptive_back = 2131492865;

    public static final int ic_launcher_adaptive_fore = 2131492866;

    public static final int ic_launcher_round = 2131492867;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int Cancel = 2131623936;

    public static final int app_name = 2131623977;

    public static final int available_registers = 2131623978;

    public static final int broadcast_registers_item_tvRegisterName = 2131623979;

    public static final int cannot_connect_to_pos = 2131623987;

    public static final int cannot_connect_to_pos_descr = 2131623988;

    public static final int cannot_connect_to_pos_msg = 2131623989;

    public static final int change = 2131623990;

    public static final int data_api_not_running = 2131623993;

    public static final int delivery = 2131623996;

    public static final int done = 2131623997;

    public static final int drawer_close = 2131623998;

    public static final int drawer_open = 2131623999;

    public static final int eat_in = 2131624001;

    public static final int hostname = 2131624003;

    public static final int ip_address = 2131624006;

    public static final int late_period = 2131624007;

    public static final int link_one_register_at_least = 2131624046;

    public static final int no_internet_connection = 2131624104;

    public static final int ods = 2131624106;

    public static final int order = 2131624110;

    public static final int orders = 2131624111;

    public static final int phone_order = 2131624112;

    public static final int pickup = 2131624113;

    public static final int please_scan_or_enter_code_to_link_ods_with_pos = 2131624114;

    public static final int preparing = 2131624115;

    public static final int ready = 2131624118;

    public static final int ready_for_pick_up = 2131624119;

    public static final int recall = 2131624120;

    public static final int refresh = 2131624121;

    public static final int register = 2131624122;

    public static final int save = 2131624123;

    public static final int screen_not_connected_to_pos = 2131624124;

    public static final int start = 2131624127;

    public static final int table = 2131624132;

    public static final int take_away = 2131624133;

    public static final int taken = 2131624134;

    public static final int totals = 2131624138;

    public static final int warning_period = 2131624141;

    private string() {
    }
  }

  public static final class style {
    public static final int Theme_InzziiODS = 2131689824;

    private style() {
    }
  }
}
