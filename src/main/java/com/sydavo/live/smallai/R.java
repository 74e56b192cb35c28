package com.sydavo.live.smallai;

public final class R {
  private R() {}

  public static final class anim {
    public static int slide_in_left=0x7f180030;

    public static int slide_in_right=0x7f180031;

    public static int slide_out_left=0x7f180032;

    public static int slide_out_right=0x7f180033;

    private anim() {}

  }

  public static final class array {
    public static int age_array=0x7f030000;

    public static int sex_array=0x7f030002;

    private array() {}

  }

  public static final class color {
    public static int aliceblue=0x7f06001b;

    public static int antiquewhite=0x7f06001e;

    public static int aqua=0x7f06001f;

    public static int aquamarine=0x7f060020;

    public static int azure=0x7f060021;

    public static int backcolo=0x7f060022;

    public static int beige=0x7f060027;

    public static int bisque=0x7f060028;

    public static int black=0x7f060029;

    public static int blackTransparent1=0x7f06002a;

    public static int blackTransparent2=0x7f06002b;

    public static int blackTransparent3=0x7f06002c;

    public static int blackTransparent4=0x7f06002d;

    public static int blackTransparent5=0x7f06002e;

    public static int blackTransparent6=0x7f06002f;

    public static int blackTransparent7=0x7f060030;

    public static int blackTransparent8=0x7f060031;

    public static int blackTransparent9=0x7f060032;

    public static int blackTransparentA=0x7f060033;

    public static int blackTransparentB=0x7f060034;

    public static int blackTransparentC=0x7f060035;

    public static int blackTransparentD=0x7f060036;

    public static int blackTransparentE=0x7f060037;

    public static int blackTransparentF=0x7f060038;

    public static int black_gold=0x7f060039;

    public static int blanchedalmond=0x7f06003a;

    public static int blue=0x7f06003b;

    public static int blueviolet=0x7f06003c;

    public static int brown=0x7f060043;

    public static int btnorg1=0x7f060044;

    public static int btnorg2=0x7f060045;

    public static int btnwhite1=0x7f060046;

    public static int btnwhite2=0x7f060047;

    public static int burlywood=0x7f060048;

    public static int cadetblue=0x7f06004b;

    public static int chartreuse=0x7f060052;

    public static int chocolate=0x7f060053;

    public static int color1=0x7f060054;

    public static int color2=0x7f060055;

    public static int colorAccent=0x7f060056;

    public static int colorTab1=0x7f060057;

    public static int colorTab2=0x7f060058;

    public static int colorTab3=0x7f060059;

    public static int colorTabDefault=0x7f06005a;

    public static int color_black=0x7f06005b;

    public static int color_black_a05=0x7f06005c;

    public static int color_black_a08=0x7f06005d;

    public static int color_black_a10=0x7f06005e;

    public static int color_black_a13=0x7f06005f;

    public static int color_black_a30=0x7f060060;

    public static int color_black_a40=0x7f060061;

    public static int color_black_a47=0x7f060062;

    public static int color_black_a50=0x7f060063;

    public static int color_black_a93=0x7f060064;

    public static int color_black_dark1=0x7f060065;

    public static int color_black_dark1_a86=0x7f060066;

    public static int color_black_dark2=0x7f060067;

    public static int color_black_dark3=0x7f060068;

    public static int color_black_dark3_a80=0x7f060069;

    public static int color_black_dark4=0x7f06006a;

    public static int color_black_dark4_a93=0x7f06006b;

    public static int color_black_dark5=0x7f06006c;

    public static int color_black_dark5_a93=0x7f06006d;

    public static int color_blue=0x7f06006e;

    public static int color_blue_a60=0x7f06006f;

    public static int color_blue_dark=0x7f060070;

    public static int color_blue_dark_a60=0x7f060071;

    public static int color_blue_light=0x7f060072;

    public static int color_blue_light_a05=0x7f060073;

    public static int color_blue_light_a60=0x7f060074;

    public static int color_gray=0x7f060075;

    public static int color_gray_dark1=0x7f060076;

    public static int color_gray_dark1_a50=0x7f060077;

    public static int color_gray_dark2=0x7f060078;

    public static int color_gray_dark3=0x7f060079;

    public static int color_gray_dark4=0x7f06007a;

    public static int color_gray_light=0x7f06007b;

    public static int color_gray_light_a80=0x7f06007c;

    public static int color_green=0x7f06007d;

    public static int color_green_light=0x7f06007e;

    public static int color_orange=0x7f06007f;

    public static int color_orange_light=0x7f060080;

    public static int color_transparent=0x7f060081;

    public static int color_white=0x7f060082;

    public static int color_white_a05=0x7f060083;

    public static int color_white_a20=0x7f060084;

    public static int color_white_a30=0x7f060085;

    public static int color_white_a33=0x7f060086;

    public static int color_white_a50=0x7f060087;

    public static int color_white_a70=0x7f060088;

    public static int color_white_a80=0x7f060089;

    public static int coral=0x7f060095;

    public static int cornflowerblue=0x7f060096;

    public static int cornsilk=0x7f060097;

    public static int crimson=0x7f060098;

    public static int cyan=0x7f060099;

    public static int darkblue=0x7f06009a;

    public static int darkcyan=0x7f06009b;

    public static int darkgoldenrod=0x7f06009c;

    public static int darkgray=0x7f06009d;

    public static int darkgreen=0x7f06009e;

    public static int darkgrey=0x7f06009f;

    public static int darkkhaki=0x7f0600a0;

    public static int darkmagenta=0x7f0600a1;

    public static int darkolivegreen=0x7f0600a2;

    public static int darkorange=0x7f0600a3;

    public static int darkorchid=0x7f0600a4;

    public static int darkred=0x7f0600a5;

    public static int darksalmon=0x7f0600a6;

    public static int darkseagreen=0x7f0600a7;

    public static int darkslateblue=0x7f0600a8;

    public static int darkslategray=0x7f0600a9;

    public static int darkslategrey=0x7f0600aa;

    public static int darkturquoise=0x7f0600ab;

    public static int darkviolet=0x7f0600ac;

    public static int deeppink=0x7f0600ad;

    public static int deepskyblue=0x7f0600ae;

    public static int dimgray=0x7f0600d9;

    public static int dimgrey=0x7f0600da;

    public static int dodgerblue=0x7f0600db;

    public static int duruose=0x7f0600dc;

    public static int firebrick=0x7f0600e7;

    public static int floralwhite=0x7f0600e8;

    public static int forestgreen=0x7f0600eb;

    public static int fuchsia=0x7f0600ec;

    public static int gainsboro=0x7f0600ed;

    public static int ghostwhite=0x7f0600ee;

    public static int gold=0x7f0600ef;

    public static int gold_ti=0x7f0600f0;

    public static int goldenrod=0x7f0600f1;

    public static int gray=0x7f0600f2;

    public static int gray_light=0x7f0600f3;

    public static int green=0x7f0600f4;

    public static int green1=0x7f0600f5;

    public static int greenyellow=0x7f0600f6;

    public static int hanhongse=0x7f0600f7;

    public static int honeydew=0x7f0600fa;

    public static int hotpink=0x7f0600fb;

    public static int indianred=0x7f0600fc;

    public static int indigo=0x7f0600fd;

    public static int ivory=0x7f0600fe;

    public static int khaki=0x7f0600ff;

    public static int lavender=0x7f060100;

    public static int lavenderblush=0x7f060101;

    public static int lawngreen=0x7f060102;

    public static int lemonchiffon=0x7f060103;

    public static int light_white_gray=0x7f060104;

    public static int lightblue=0x7f060105;

    public static int lightcoral=0x7f060106;

    public static int lightcyan=0x7f060107;

    public static int lightgoldenrodyellow=0x7f060108;

    public static int lightgray=0x7f060109;

    public static int lightgreen=0x7f06010a;

    public static int lightgrey=0x7f06010b;

    public static int lightpink=0x7f06010c;

    public static int lightsalmon=0x7f06010d;

    public static int lightseagreen=0x7f06010e;

    public static int lightskyblue=0x7f06010f;

    public static int lightslategray=0x7f060110;

    public static int lightslategrey=0x7f060111;

    public static int lightsteelblue=0x7f060112;

    public static int lightyellow=0x7f060113;

    public static int lime=0x7f060114;

    public static int limegreen=0x7f060115;

    public static int linen=0x7f060116;

    public static int luobohuang=0x7f060117;

    public static int magenta=0x7f0602b5;

    public static int maroon=0x7f0602b6;

    public static int md__defaultBackground=0x7f060353;

    public static int mediumaquamarine=0x7f060354;

    public static int mediumblue=0x7f060355;

    public static int mediumorchid=0x7f060356;

    public static int mediumpurple=0x7f060357;

    public static int mediumseagreen=0x7f060358;

    public static int mediumslateblue=0x7f060359;

    public static int mediumspringgreen=0x7f06035a;

    public static int mediumturquoise=0x7f06035b;

    public static int mediumvioletred=0x7f06035c;

    public static int midnightblue=0x7f06035d;

    public static int mintcream=0x7f06035e;

    public static int mistyrose=0x7f06035f;

    public static int moccasin=0x7f060360;

    public static int nav_item_icon_color=0x7f060398;

    public static int navajowhite=0x7f060399;

    public static int navy=0x7f06039a;

    public static int oldlace=0x7f06039e;

    public static int olive=0x7f06039f;

    public static int olivedrab=0x7f0603a0;

    public static int orange=0x7f0603a1;

    public static int orangered=0x7f0603a2;

    public static int orchid=0x7f0603a3;

    public static int palegoldenrod=0x7f0603a4;

    public static int palegreen=0x7f0603a5;

    public static int paleturquoise=0x7f0603a6;

    public static int palevioletred=0x7f0603a7;

    public static int papayawhip=0x7f0603a8;

    public static int peachpuff=0x7f0603a9;

    public static int peru=0x7f0603aa;

    public static int pink=0x7f0603ab;

    public static int plum=0x7f0603ac;

    public static int powderblue=0x7f0603ad;

    public static int purple=0x7f0603b6;

    public static int purple_200=0x7f0603b7;

    public static int purple_500=0x7f0603b8;

    public static int purple_700=0x7f0603b9;

    public static int qianhuangse=0x7f0603ba;

    public static int red=0x7f0603bb;

    public static int red1=0x7f0603bc;

    public static int red2=0x7f0603bd;

    public static int rosybrown=0x7f0603c0;

    public static int royalblue=0x7f0603c1;

    public static int saddlebrown=0x7f0603c2;

    public static int salmon=0x7f0603c3;

    public static int sandybrown=0x7f0603c4;

    public static int seagreen=0x7f0603c5;

    public static int seashell=0x7f0603c6;

    public static int sienna=0x7f0603cb;

    public static int silver=0x7f0603cc;

    public static int skyblue=0x7f0603cd;

    public static int slateblue=0x7f0603ce;

    public static int slategray=0x7f0603cf;

    public static int slategrey=0x7f0603d0;

    public static int snow=0x7f0603d1;

    public static int springgreen=0x7f0603d2;

    public static int steelblue=0x7f0603d3;

    public static int tan=0x7f0603da;

    public static int teal=0x7f0603db;

    public static int teal_200=0x7f0603dc;

    public static int teal_700=0x7f0603dd;

    public static int theme_gold_color_accent=0x7f0603de;

    public static int theme_gold_color_assist=0x7f0603df;

    public static int theme_gold_color_primary=0x7f0603e0;

    public static int theme_gold_color_primary_a60=0x7f0603e1;

    public static int theme_gold_color_primary_dark_a60=0x7f0603e2;

    public static int theme_gold_color_primary_light=0x7f0603e3;

    public static int theme_gold_color_primary_light_a05=0x7f0603e4;

    public static int thistle=0x7f0603e5;

    public static int titlecolor=0x7f0603e6;

    public static int tomato=0x7f0603e7;

    public static int transparent=0x7f0603ea;

    public static int turquoise=0x7f0603eb;

    public static int violet=0x7f0603ec;

    public static int wheat=0x7f0603ed;

    public static int white=0x7f0603ee;

    public static int whitesmoke=0x7f0603ef;

    public static int yellow=0x7f0603f0;

    private color() {}

  }

  public static final class dimen {
    public static int action_bar_bottom_line_height=0x7f070051;

    public static int action_bar_bottom_tab_height=0x7f070052;

    public static int action_bar_height=0x7f070053;

    /**
     * * 对称的左右间距 **
     */
    public static int activity_horizontal_margin=0x7f070054;

    /**
     * * 对称的上下间距 **
     */
    public static int activity_vertical_margin=0x7f070055;

    public static int bottom_bar_height=0x7f070057;

    public static int button_height=0x7f070058;

    public static int button_height_half=0x7f070059;

    /**
     * * 图标大小 **
     */
    public static int icon_size=0x7f0700c5;

    public static int line=0x7f0700c9;

    public static int line_thin=0x7f0700ca;

    public static int line_very_thin=0x7f0700cb;

    public static int margin_big=0x7f070249;

    public static int margin_common=0x7f07024a;

    /**
     * * 常用的边距 **
     */
    public static int margin_def=0x7f07024b;

    public static int margin_large=0x7f07024c;

    public static int margin_middle=0x7f07024d;

    public static int margin_small=0x7f07024e;

    public static int margin_thin=0x7f07024f;

    public static int margin_very_large=0x7f070250;

    public static int margin_very_thin=0x7f070251;

    public static int red_button_font_size=0x7f07034b;

    public static int red_text_font_size=0x7f07034c;

    public static int round_radius=0x7f07034d;

    public static int round_radius_small=0x7f07034e;

    public static int text_auxiliary=0x7f070350;

    public static int text_content=0x7f070351;

    public static int text_headline=0x7f070352;

    public static int text_notes=0x7f070353;

    public static int text_subtitle=0x7f070354;

    public static int text_time=0x7f070355;

    public static int text_title=0x7f070356;

    private dimen() {}

  }

  public static final class drawable {
    public static int app_name=0x7f080078;

    public static int baseline_add_box_24=0x7f08007f;

    public static int baseline_add_circle_24=0x7f080080;

    public static int baseline_alternate_email_24=0x7f080081;

    public static int baseline_arrow_back_ios_new_24=0x7f080082;

    public static int baseline_circle_24=0x7f080083;

    public static int baseline_credit_card_24=0x7f080084;

    public static int baseline_delete_24=0x7f080085;

    public static int baseline_delete_gold_24=0x7f080086;

    public static int baseline_details_24=0x7f080087;

    public static int baseline_donut_large_24=0x7f080088;

    public static int baseline_edit_note_24=0x7f080089;

    public static int baseline_expand_more_24=0x7f08008a;

    public static int baseline_image_search_24=0x7f08008b;

    public static int baseline_indeterminate_check_box_24=0x7f08008c;

    public static int baseline_loop_24=0x7f08008d;

    public static int baseline_mic_24=0x7f08008e;

    public static int baseline_mic_none_24=0x7f08008f;

    public static int baseline_mode_edit_outline_24=0x7f080090;

    public static int baseline_mode_edit_outline_gold_24=0x7f080091;

    public static int baseline_pause_circle_filled_24=0x7f080092;

    public static int baseline_pause_circle_filled_32=0x7f080093;

    public static int baseline_pause_circle_filled_real_24=0x7f080094;

    public static int baseline_pinch_24=0x7f080095;

    public static int baseline_play_circle_filled_24=0x7f080096;

    public static int baseline_play_circle_filled_32=0x7f080097;

    public static int baseline_play_circle_filled_real_24=0x7f080098;

    public static int baseline_queue_music_24=0x7f080099;

    public static int baseline_refresh_24=0x7f08009a;

    public static int baseline_rocket_24=0x7f08009b;

    public static int baseline_save_24=0x7f08009c;

    public static int baseline_settings_applications_24=0x7f08009d;

    public static int baseline_smart_display_24=0x7f08009e;

    public static int baseline_sports_cricket_24=0x7f08009f;

    public static int baseline_stop_circle_24=0x7f0800a0;

    public static int baseline_thumb_up_alt_24=0x7f0800a1;

    public static int baseline_voice_chat_24=0x7f0800a2;

    public static int bg=0x7f0800a3;

    public static int bg_press_color_surface=0x7f0800a4;

    public static int black_gold_rounded_corners=0x7f0800a5;

    public static int bottom_btn_selected_color=0x7f0800a6;

    public static int button_rounded_dark_gray_small=0x7f0800af;

    public static int button_rounded_gray=0x7f0800b0;

    public static int button_rounded_gray_small=0x7f0800b1;

    public static int button_rounded_juered=0x7f0800b2;

    public static int button_rounded_red=0x7f0800b3;

    public static int button_rounded_red_small=0x7f0800b4;

    public static int button_rounded_red_small_2=0x7f0800b5;

    public static int button_rounded_white_small=0x7f0800b6;

    public static int chanjing=0x7f0800b7;

    public static int circular_checkbox_selector=0x7f0800b8;

    public static int circular_mask=0x7f0800b9;

    public static int close_button_background=0x7f0800ba;

    public static int color_app_main=0x7f0800bb;

    public static int color_edittext_disabled_font=0x7f0800bc;

    public static int color_edittext_focused=0x7f0800bd;

    public static int color_focused=0x7f0800be;

    public static int color_line=0x7f0800bf;

    public static int color_normal=0x7f0800c0;

    public static int color_normal_black=0x7f0800c1;

    public static int color_normal_red=0x7f0800c2;

    public static int color_selected=0x7f0800c3;

    public static int delete=0x7f0800d7;

    public static int delete_small=0x7f0800d8;

    public static int dialog_background=0x7f0800de;

    public static int dialog_background_light_white_gray=0x7f0800df;

    public static int dialog_write_background=0x7f0800e0;

    public static int edit=0x7f0800e1;

    public static int edit_small=0x7f0800e2;

    public static int edit_text_background=0x7f0800e3;

    public static int edit_text_background_small=0x7f0800e4;

    public static int edit_text_background_small_v2=0x7f0800e5;

    public static int edit_text_black=0x7f0800e6;

    public static int edittext_background=0x7f0800e7;

    public static int float_background=0x7f080137;

    public static int float_gray_background=0x7f080138;

    public static int gray_rounded_corners=0x7f08013b;

    public static int green=0x7f08013c;

    public static int header1=0x7f08013d;

    public static int header_with_logo=0x7f08013e;

    public static int ic_car=0x7f080146;

    public static int ic_coin=0x7f080149;

    public static int ic_dashboard_black_24dp=0x7f08014a;

    public static int ic_download=0x7f08014b;

    public static int ic_enter=0x7f08014c;

    public static int ic_enter_blue=0x7f08014d;

    public static int ic_enter_gold=0x7f08014e;

    public static int ic_enter_white=0x7f08014f;

    public static int ic_eye=0x7f080150;

    public static int ic_eye_closed=0x7f080151;

    public static int ic_home_black_24dp=0x7f080152;

    public static int ic_launcher_background=0x7f080154;

    public static int ic_launcher_foreground=0x7f080155;

    public static int ic_music=0x7f08015d;

    public static int ic_notifications_black_24dp=0x7f08015e;

    public static int ic_profile=0x7f08015f;

    public static int ic_qr_code=0x7f080160;

    public static int ic_screenshot=0x7f080161;

    public static int ic_setting=0x7f080163;

    public static int ic_share=0x7f080164;

    public static int ic_share_article=0x7f080165;

    public static int is_header=0x7f080166;

    public static int is_shiting=0x7f080167;

    public static int item_header_bg=0x7f080168;

    public static int light_green=0x7f080169;

    public static int light_red=0x7f08016a;

    public static int light_white=0x7f08016b;

    public static int live_button_background=0x7f08016c;

    public static int live_button_chanage_background=0x7f08016d;

    public static int live_button_gray_background=0x7f08016e;

    public static int module_huashu=0x7f080185;

    public static int ocr_background=0x7f0801b8;

    public static int outline_airline_seat_flat_angled_24=0x7f0801b9;

    public static int outline_baseline_stop_circle_32=0x7f0801ba;

    public static int outline_build_circle_24=0x7f0801bb;

    public static int outline_circle_mic_none_24=0x7f0801bc;

    public static int outline_cricle_auto_defint_24=0x7f0801bd;

    public static int outline_play_circle_24=0x7f0801be;

    public static int outline_stop_circle_24=0x7f0801bf;

    public static int record_net_simple=0x7f0801c0;

    public static int record_path_simple=0x7f0801c1;

    public static int record_stop_simple=0x7f0801c2;

    public static int red=0x7f0801c3;

    public static int rounded_blank=0x7f0801c4;

    public static int rounded_blue=0x7f0801c5;

    public static int rounded_bottom_all_shape=0x7f0801c6;

    public static int rounded_bottom_shape=0x7f0801c7;

    public static int rounded_button=0x7f0801c8;

    public static int rounded_button_5=0x7f0801c9;

    public static int rounded_button_small=0x7f0801ca;

    public static int rounded_button_white_small=0x7f0801cb;

    public static int rounded_corner_blue=0x7f0801cc;

    public static int rounded_corner_green=0x7f0801cd;

    public static int rounded_corner_luobohuang=0x7f0801ce;

    public static int rounded_corner_pink=0x7f0801cf;

    public static int rounded_corner_red=0x7f0801d0;

    public static int rounded_corner_red_pink=0x7f0801d1;

    public static int rounded_oval=0x7f0801d2;

    public static int rounded_top=0x7f0801d3;

    public static int rounded_top_light_gray=0x7f0801d4;

    public static int rounded_top_shape=0x7f0801d5;

    public static int seekbar_progress_drawable=0x7f0801d6;

    public static int selector_for_custom_spinner=0x7f0801d7;

    public static int shezhi=0x7f0801d8;

    public static int shezhi24=0x7f0801d9;

    public static int shiting_small=0x7f0801da;

    public static int spinner_background=0x7f0801db;

    public static int stop=0x7f0801dc;

    public static int stop_small=0x7f0801dd;

    public static int sucai=0x7f0801de;

    public static int switch_thumb=0x7f0801df;

    public static int switch_track_style=0x7f0801e0;

    public static int tab_background=0x7f0801e1;

    public static int track_checked=0x7f0801e5;

    public static int track_drawable=0x7f0801e6;

    public static int track_unchecked=0x7f0801e7;

    public static int white=0x7f0801e8;

    public static int white_rounded_corners=0x7f0801e9;

    public static int white_rounded_rad3_corners=0x7f0801ea;

    public static int white_rounded_rad8_corners=0x7f0801eb;

    public static int white_rounded_rad_20corners=0x7f0801ec;

    public static int xiaozhi_380=0x7f0801ed;

    public static int xiaozhi_logo=0x7f0801ee;

    public static int xiaozhi_small=0x7f0801ef;

    public static int xiaozhi_small_2=0x7f0801f0;

    public static int yama_rounded_corners=0x7f0801f1;

    public static int zhanting=0x7f0801f2;

    public static int zhanting_small=0x7f0801f3;

    private drawable() {}

  }

  public static final class id {
    public static int about=0x7f0a0018;

    public static int addOrUpdateGroup=0x7f0a0053;

    public static int ai_huashu_content1=0x7f0a0056;

    public static int ai_huashu_content2=0x7f0a0057;

    public static int ai_huashu_content3=0x7f0a0058;

    public static int ai_huashu_content4=0x7f0a0059;

    public static int ai_huashu_content5=0x7f0a005a;

    public static int ai_title=0x7f0a005b;

    public static int auto_response=0x7f0a006d;

    public static int back_app_button=0x7f0a006e;

    public static int backgroundImageView=0x7f0a006f;

    public static int basePathTextView=0x7f0a0071;

    public static int big_btn=0x7f0a0076;

    public static int bottom_handle=0x7f0a0079;

    public static int bring_camera_to_front=0x7f0a007e;

    public static int bring_camera_to_front_bg=0x7f0a007f;

    public static int bring_draggable_to_front=0x7f0a0080;

    public static int bring_draggable_to_front_bg=0x7f0a0081;

    public static int btn_add_live_room=0x7f0a0082;

    public static int btn_choose_file=0x7f0a0083;

    public static int btn_draw_over_lays=0x7f0a0084;

    public static int btn_logout=0x7f0a0085;

    public static int btn_pause=0x7f0a0086;

    public static int btn_play_audio=0x7f0a0087;

    public static int btn_request_permissions=0x7f0a0088;

    public static int btn_save=0x7f0a0089;

    public static int btn_start=0x7f0a008a;

    public static int btn_start_paly=0x7f0a008b;

    public static int btn_start_recording=0x7f0a008c;

    public static int btn_stop=0x7f0a008d;

    public static int btn_stop_recording=0x7f0a008e;

    public static int btn_update=0x7f0a008f;

    public static int btn_user_insert=0x7f0a0090;

    public static int btn_xiaozhi_net=0x7f0a0091;

    public static int buttonGetVerificationCode=0x7f0a0092;

    public static int buttonResetPassword=0x7f0a0094;

    public static int button_add_group=0x7f0a0095;

    public static int button_add_smart_reply_item=0x7f0a0096;

    public static int button_add_welcome=0x7f0a0097;

    public static int button_capture_end=0x7f0a0098;

    public static int button_capture_start=0x7f0a0099;

    public static int button_confirm=0x7f0a009a;

    public static int button_delete=0x7f0a009b;

    public static int button_delete2=0x7f0a009c;

    public static int button_edit=0x7f0a009d;

    public static int button_modify_voice_actor=0x7f0a009e;

    public static int button_negative=0x7f0a009f;

    public static int button_pause_play_song=0x7f0a00a0;

    public static int button_play=0x7f0a00a1;

    public static int button_play_song=0x7f0a00a2;

    public static int button_positive=0x7f0a00a3;

    public static int button_re_play_song=0x7f0a00a4;

    public static int button_record=0x7f0a00a5;

    public static int button_record_info=0x7f0a00a6;

    public static int button_record_path=0x7f0a00a7;

    public static int button_record_stop=0x7f0a00a8;

    public static int button_save=0x7f0a00a9;

    public static int button_select=0x7f0a00aa;

    public static int button_start_ocr=0x7f0a00ab;

    public static int button_stop=0x7f0a00ac;

    public static int button_stop_play_song=0x7f0a00ad;

    public static int button_update=0x7f0a00ae;

    public static int button_volice_lib_add_group=0x7f0a00af;

    public static int camera_view=0x7f0a00b2;

    public static int category_layout=0x7f0a00b6;

    public static int checkChild=0x7f0a00bf;

    public static int checkGroup=0x7f0a00c0;

    public static int check_box=0x7f0a00c1;

    public static int clear_cache_button=0x7f0a00c7;

    public static int constraintLayout_id_posions=0x7f0a00d2;

    public static int constraintLayout_id_sex=0x7f0a00d3;

    public static int container=0x7f0a00d4;

    public static int ctalkTemplateRecyclerView=0x7f0a00dd;

    public static int data_clear_btn=0x7f0a00e3;

    public static int data_detail_btn=0x7f0a00e4;

    public static int data_select_voice=0x7f0a00e5;

    public static int data_select_voice_v=0x7f0a00e6;

    public static int dialog_button_update=0x7f0a00f4;

    public static int dialog_message=0x7f0a00f5;

    public static int dialog_negative_button=0x7f0a00f6;

    public static int dialog_positive_button=0x7f0a00f7;

    public static int dialog_text=0x7f0a00f8;

    public static int downloadStatusTextView=0x7f0a0100;

    public static int downloadTimeTextView=0x7f0a0101;

    public static int draggableImageView=0x7f0a010a;

    public static int editTextConfirmPassword=0x7f0a0111;

    public static int editTextNewPassword=0x7f0a0112;

    public static int editTextVerificationCode=0x7f0a0113;

    public static int edit_huashu_content=0x7f0a0114;

    public static int expandableListView=0x7f0a0150;

    public static int floating_container=0x7f0a0165;

    public static int flush_btn=0x7f0a0166;

    public static int foregroundContainer=0x7f0a0167;

    public static int foregroundImageView1=0x7f0a0168;

    public static int frame_layout_stop=0x7f0a016b;

    public static int gl_surface_view=0x7f0a0170;

    public static int group_into_delete=0x7f0a0176;

    public static int group_into_edit=0x7f0a0177;

    public static int group_into_list=0x7f0a0178;

    public static int group_name=0x7f0a0179;

    public static int group_update_button=0x7f0a017a;

    public static int header_text=0x7f0a017d;

    public static int header_text_center=0x7f0a017e;

    public static int header_text_left=0x7f0a017f;

    public static int hongmuBtn=0x7f0a0184;

    public static int hongmutxt=0x7f0a0185;

    public static int huashu1_container=0x7f0a0188;

    public static int huashu2_container=0x7f0a0189;

    public static int huashu3_container=0x7f0a018a;

    public static int humanMake=0x7f0a018b;

    public static int idTextView=0x7f0a0190;

    public static int imageViewToggleConfirmPassword=0x7f0a0195;

    public static int imageViewToggleNewPassword=0x7f0a0196;

    public static int indexDataTextView=0x7f0a019a;

    public static int input=0x7f0a019c;

    public static int iphoneNum=0x7f0a019f;

    public static int item_name=0x7f0a01a2;

    public static int jingtou=0x7f0a01a6;

    public static int lanmuBtn=0x7f0a01aa;

    public static int lanmutxt=0x7f0a01ab;

    public static int left_buttons=0x7f0a01af;

    public static int left_handle=0x7f0a01b0;

    public static int linerLayout=0x7f0a01b7;

    public static int list_view_live_rooms=0x7f0a01ba;

    public static int liveRoomIdTextView=0x7f0a01bb;

    public static int live_actor_line=0x7f0a01bc;

    public static int live_assistance_settings=0x7f0a01bd;

    public static int live_content=0x7f0a01be;

    public static int live_data_info=0x7f0a01bf;

    public static int live_data_info_display=0x7f0a01c0;

    public static int live_digital_hulman=0x7f0a01c1;

    public static int live_group_into_delete=0x7f0a01c2;

    public static int live_group_into_edit=0x7f0a01c3;

    public static int live_group_into_manager=0x7f0a01c4;

    public static int live_group_name=0x7f0a01c5;

    public static int live_home=0x7f0a01c6;

    public static int live_huashu_audition=0x7f0a01c7;

    public static int live_huashu_audition_stop=0x7f0a01c8;

    public static int live_huashu_regenerate=0x7f0a01c9;

    public static int live_huashu_remove=0x7f0a01ca;

    public static int live_manager_current_voice_actor=0x7f0a01cb;

    public static int live_manager_haushu_add=0x7f0a01cc;

    public static int live_manager_haushu_recycler_view=0x7f0a01cd;

    public static int live_manager_reply_add=0x7f0a01ce;

    public static int live_manager_reply_recycler_view=0x7f0a01cf;

    public static int live_manager_voice_actor_add=0x7f0a01d0;

    public static int live_manager_voice_actor_list=0x7f0a01d1;

    public static int live_name=0x7f0a01d2;

    public static int live_record=0x7f0a01d3;

    public static int live_record_play=0x7f0a01d4;

    public static int live_record_stop=0x7f0a01d5;

    public static int live_status=0x7f0a01d6;

    public static int live_time=0x7f0a01d7;

    public static int login_button=0x7f0a01da;

    public static int logo=0x7f0a01db;

    public static int lvmuGoneBtn=0x7f0a01dd;

    public static int lvmuGonetxt=0x7f0a01de;

    public static int mobile_navigation=0x7f0a01ff;

    public static int music_select_bin=0x7f0a021f;

    public static int nav_host_fragment_activity_main=0x7f0a0221;

    public static int nav_view=0x7f0a0223;

    public static int navigation_dashboard=0x7f0a022a;

    public static int navigation_home=0x7f0a022c;

    public static int navigation_user_profile=0x7f0a022d;

    public static int open_music_play_setting=0x7f0a023e;

    public static int open_time_play_setting=0x7f0a024d;

    public static int overlay=0x7f0a0250;

    public static int paly_first_image=0x7f0a0253;

    public static int paly_first_image_1=0x7f0a0254;

    public static int pass_update=0x7f0a025a;

    public static int password=0x7f0a025b;

    public static int pei_yin_yuan=0x7f0a0260;

    public static int phone=0x7f0a0263;

    public static int playStatusTextView=0x7f0a0265;

    public static int playTimeTextView=0x7f0a0266;

    public static int point_view=0x7f0a0267;

    public static int popup_text=0x7f0a0269;

    public static int popup_title=0x7f0a026a;

    public static int previewView=0x7f0a026e;

    public static int preview_button=0x7f0a026f;

    public static int progressBar=0x7f0a0270;

    public static int progress_bar=0x7f0a0271;

    public static int quan_btn=0x7f0a0274;

    public static int radio_all_age=0x7f0a0276;

    public static int radio_all_age_middle=0x7f0a0277;

    public static int radio_all_age_old=0x7f0a0278;

    public static int radio_all_age_young=0x7f0a0279;

    public static int radio_all_sex=0x7f0a027a;

    public static int radio_order=0x7f0a027b;

    public static int radio_random=0x7f0a027c;

    public static int radio_sex_boy=0x7f0a027d;

    public static int radio_sex_girl=0x7f0a027e;

    public static int random_checkbox=0x7f0a027f;

    public static int record_info_line=0x7f0a0281;

    public static int record_number=0x7f0a0282;

    public static int record_view_info=0x7f0a0283;

    public static int recyclerView=0x7f0a0285;

    public static int recycler_view=0x7f0a0286;

    public static int recycler_view_count_data_item=0x7f0a0287;

    public static int recycler_view_group_list=0x7f0a0288;

    public static int recycler_view_mp3_files=0x7f0a0289;

    public static int recycler_view_smart_reply_item=0x7f0a028a;

    public static int recycler_volice_lib_view_group_list=0x7f0a028b;

    public static int reset_password=0x7f0a028e;

    public static int right_buttons=0x7f0a0292;

    public static int right_handle=0x7f0a0293;

    public static int roomIdTextView=0x7f0a0296;

    public static int roomVersionTextView=0x7f0a0297;

    public static int running_live_digital=0x7f0a029c;

    public static int running_live_enter=0x7f0a029d;

    public static int running_live_name=0x7f0a029e;

    public static int running_live_preview=0x7f0a029f;

    public static int running_live_record=0x7f0a02a0;

    public static int running_live_title=0x7f0a02a1;

    public static int scene_button_manager_one=0x7f0a02a6;

    public static int scene_button_manager_three=0x7f0a02a7;

    public static int scene_next_button=0x7f0a02a8;

    public static int scene_next_button_reply=0x7f0a02a9;

    public static int scene_pre_button_reply=0x7f0a02aa;

    public static int scene_pre_button_voice=0x7f0a02ab;

    public static int scene_submit_button=0x7f0a02ac;

    public static int seek_bar=0x7f0a02bd;

    public static int selectAllText=0x7f0a02be;

    public static int selectBackgroundBtn=0x7f0a02bf;

    public static int selectBoregroundBtn=0x7f0a02c0;

    public static int selectForegroundBtn1=0x7f0a02c1;

    public static int selectForegroundBtn2=0x7f0a02c2;

    public static int select_video_button=0x7f0a02c4;

    public static int serverStatusTextView=0x7f0a02c7;

    public static int shang_btm=0x7f0a02c8;

    public static int shijingBtn=0x7f0a02cb;

    public static int shijingtxt=0x7f0a02cc;

    public static int small_btm=0x7f0a02d7;

    public static int smar_group_name=0x7f0a02d8;

    public static int smart_lib_group_name=0x7f0a02d9;

    public static int smart_lib_title_label=0x7f0a02da;

    public static int smart_response_content=0x7f0a02db;

    public static int smart_response_key=0x7f0a02dc;

    public static int snackbar_text=0x7f0a02de;

    public static int sound_title=0x7f0a02e1;

    public static int speech_skills_library=0x7f0a02e5;

    public static int spinner_auto_reply=0x7f0a02e7;

    public static int spinner_item_text=0x7f0a02e8;

    public static int spinner_speech_library=0x7f0a02e9;

    public static int startRecordingButton=0x7f0a02f6;

    public static int start_button=0x7f0a02f9;

    public static int start_record_text=0x7f0a02fa;

    public static int start_record_text_des=0x7f0a02fb;

    public static int statusTextView=0x7f0a02fe;

    public static int status_text_view=0x7f0a0300;

    public static int status_text_view_parent=0x7f0a0301;

    public static int stop_button=0x7f0a0303;

    public static int stop_record_text=0x7f0a0304;

    public static int suggest=0x7f0a0308;

    public static int suggest_complaint=0x7f0a0309;

    public static int suggest_content=0x7f0a030a;

    public static int suggest_exp=0x7f0a030b;

    public static int suggest_product=0x7f0a030c;

    public static int surface_view=0x7f0a030e;

    public static int switch_compat=0x7f0a030f;

    public static int switch_compat_bg_music=0x7f0a0310;

    public static int switch_compat_music=0x7f0a0311;

    public static int switch_compat_record=0x7f0a0312;

    public static int switch_compat_remote=0x7f0a0313;

    public static int switch_compat_xinren=0x7f0a0314;

    public static int tab_title=0x7f0a0316;

    public static int talkContentTextView=0x7f0a0324;

    public static int talkTemplateSizeTextView=0x7f0a0325;

    public static int talkTitleTextView=0x7f0a0326;

    public static int textChild=0x7f0a0329;

    public static int textGroup=0x7f0a032b;

    public static int textView=0x7f0a0330;

    public static int text_dialogue=0x7f0a0331;

    public static int text_smart_reply=0x7f0a0335;

    public static int text_title=0x7f0a0336;

    public static int text_value=0x7f0a0337;

    public static int text_view=0x7f0a0338;

    public static int text_view_age_label=0x7f0a0339;

    public static int text_view_file_name=0x7f0a033a;

    public static int text_view_gender_label=0x7f0a033b;

    public static int text_view_status=0x7f0a033c;

    public static int text_voice_actor=0x7f0a033d;

    public static int text_voice_actor_name=0x7f0a033e;

    public static int textureView=0x7f0a0345;

    public static int time_detail_setting_num=0x7f0a0348;

    public static int toolbar=0x7f0a034d;

    public static int toolbar__back_detail_edit_title=0x7f0a034e;

    public static int toolbar__back_detail_title=0x7f0a034f;

    public static int toolbar_auto_back=0x7f0a0350;

    public static int toolbar_auto_back_add_detail=0x7f0a0351;

    public static int toolbar_auto_back_detail=0x7f0a0352;

    public static int toolbar_auto_huashu_add_detail=0x7f0a0353;

    public static int toolbar_title=0x7f0a0354;

    public static int toolbar_title_group=0x7f0a0355;

    public static int toolbar_title_live_home=0x7f0a0356;

    public static int top_buttons=0x7f0a0359;

    public static int top_handle=0x7f0a035a;

    public static int top_red_frame=0x7f0a035b;

    public static int total_page=0x7f0a035c;

    public static int tv_status=0x7f0a0368;

    public static int ukIdTextView=0x7f0a036b;

    public static int update_des=0x7f0a0370;

    public static int user_account=0x7f0a0372;

    public static int user_type=0x7f0a0373;

    public static int username=0x7f0a0374;

    public static int versionTextView=0x7f0a0375;

    public static int voiceSizeTextView=0x7f0a0380;

    public static int voice_add=0x7f0a0381;

    public static int voice_library=0x7f0a0382;

    public static int voice_library_recycler_view=0x7f0a0383;

    public static int voice_sub=0x7f0a0384;

    public static int volice_lib_content=0x7f0a0385;

    public static int volice_lib_content2=0x7f0a0386;

    public static int volice_lib_content3=0x7f0a0387;

    public static int volice_lib_content_display=0x7f0a0388;

    public static int volice_lib_content_label=0x7f0a0389;

    public static int volice_lib_dynamic_group_content=0x7f0a038a;

    public static int volice_lib_group_name=0x7f0a038b;

    public static int volice_lib_title_label=0x7f0a038c;

    public static int welcome_new_people_setting=0x7f0a038d;

    public static int white_frame=0x7f0a0390;

    public static int xia_btm=0x7f0a039a;

    public static int xz_version=0x7f0a039b;

    public static int you_btm=0x7f0a039c;

    public static int zuo_btm=0x7f0a039e;

    private id() {}

  }

  public static final class layout {
    public static int activity_add_haushu=0x7f0d001c;

    public static int activity_add_live_room=0x7f0d001d;

    public static int activity_camera=0x7f0d001e;

    public static int activity_ctalk_template=0x7f0d001f;

    public static int activity_digital_human_make=0x7f0d0020;

    public static int activity_drag_resize_video=0x7f0d0021;

    public static int activity_edit_huashu=0x7f0d0022;

    public static int activity_edit_huashu2=0x7f0d0023;

    public static int activity_edit_smart_reply=0x7f0d0024;

    public static int activity_edit_timeplay=0x7f0d0025;

    public static int activity_edit_welcome=0x7f0d0026;

    public static int activity_green_screen_replacement=0x7f0d0027;

    public static int activity_group=0x7f0d0028;

    public static int activity_group_details=0x7f0d0029;

    public static int activity_guide=0x7f0d002a;

    public static int activity_live_detail=0x7f0d002b;

    public static int activity_live_download_data=0x7f0d002c;

    public static int activity_live_download_data_v1=0x7f0d002d;

    public static int activity_live_home_edit=0x7f0d002e;

    public static int activity_live_room_list=0x7f0d002f;

    public static int activity_live_streaming_assistance_settings=0x7f0d0030;

    public static int activity_login=0x7f0d0031;

    public static int activity_main=0x7f0d0032;

    public static int activity_paizhao=0x7f0d0033;

    public static int activity_password_reset=0x7f0d0034;

    public static int activity_password_reset_new=0x7f0d0035;

    public static int activity_record=0x7f0d0036;

    public static int activity_record_huashu=0x7f0d0037;

    public static int activity_record_scene_management=0x7f0d0038;

    public static int activity_record_scene_response_management=0x7f0d0039;

    public static int activity_room_build=0x7f0d003a;

    public static int activity_room_build_v2=0x7f0d003b;

    public static int activity_running_live=0x7f0d003c;

    public static int activity_scene_management=0x7f0d003d;

    public static int activity_scene_response_management=0x7f0d003e;

    public static int activity_scene_voice_management=0x7f0d003f;

    public static int activity_screenshot=0x7f0d0040;

    public static int activity_secondary=0x7f0d0041;

    public static int activity_sound_library=0x7f0d0042;

    public static int activity_top_level_privilege=0x7f0d0043;

    public static int activity_transparent=0x7f0d0044;

    public static int activity_user_about=0x7f0d0045;

    public static int activity_user_suggest=0x7f0d0046;

    public static int activity_user_zhibodata=0x7f0d0047;

    public static int activity_video=0x7f0d0048;

    public static int activity_volice_lib=0x7f0d0049;

    public static int blue_floating_layout=0x7f0d004b;

    public static int child_item=0x7f0d004c;

    public static int custom_snackbar=0x7f0d004e;

    public static int custom_tab=0x7f0d004f;

    public static int dialog_add_group=0x7f0d005f;

    public static int dialog_add_live=0x7f0d0060;

    public static int dialog_background_music=0x7f0d0061;

    public static int dialog_customer_service=0x7f0d0062;

    public static int dialog_delete_custom=0x7f0d0063;

    public static int dialog_download=0x7f0d0064;

    public static int dialog_hint_custom=0x7f0d0065;

    public static int dialog_notify_sceneword=0x7f0d0066;

    public static int dialog_voice_actor=0x7f0d0067;

    public static int floating_layout=0x7f0d0072;

    public static int floating_layout_small=0x7f0d0073;

    public static int fragment_dialogue=0x7f0d0074;

    public static int fragment_home=0x7f0d0075;

    public static int fragment_live_manager_smart_reply=0x7f0d0076;

    public static int fragment_live_manager_voice_actor=0x7f0d0077;

    public static int fragment_running_live=0x7f0d0078;

    public static int fragment_running_live_old=0x7f0d0079;

    public static int fragment_user_profile=0x7f0d007a;

    public static int fragment_voice_library=0x7f0d007b;

    public static int group_item=0x7f0d007c;

    public static int item_ctalk_template=0x7f0d007d;

    public static int item_detail=0x7f0d007e;

    public static int item_group=0x7f0d007f;

    public static int item_huashu=0x7f0d0080;

    public static int item_live_count_data=0x7f0d0081;

    public static int item_live_data=0x7f0d0082;

    public static int item_live_download_data=0x7f0d0083;

    public static int item_live_group=0x7f0d0084;

    public static int item_mp3_file=0x7f0d0085;

    public static int item_music_file=0x7f0d0086;

    public static int item_selectable=0x7f0d0087;

    public static int item_sound=0x7f0d0088;

    public static int item_statistics=0x7f0d0089;

    public static int item_voice_actor=0x7f0d008a;

    public static int live_huashu_item_list=0x7f0d0091;

    public static int live_huashu_record_item_list=0x7f0d0092;

    public static int popup_text_layout=0x7f0d00d5;

    public static int smart_reply_add_item=0x7f0d00d9;

    public static int spinner_dropdown_item_my=0x7f0d00da;

    public static int spinner_item_hs=0x7f0d00db;

    public static int spinner_item_voice=0x7f0d00dc;

    public static int volice_lib_add_item=0x7f0d00de;

    private layout() {}

  }

  public static final class menu {
    public static int bottom_nav_menu=0x7f0f0000;

    private menu() {}

  }

  public static final class mipmap {
    public static int ic_launcher=0x7f100000;

    public static int ic_launcher_round=0x7f100001;

    private mipmap() {}

  }

  public static final class navigation {
    public static int mobile_navigation=0x7f110000;

    private navigation() {}

  }

  public static final class raw {
    public static int douyin_scene_word=0x7f130000;

    public static int douyin_scene_word_xz=0x7f130001;

    public static int hongmu=0x7f130002;

    public static int hongmu_v=0x7f130003;

    public static int htx=0x7f130004;

    public static int image_shader=0x7f130005;

    public static int image_vertex=0x7f130006;

    public static int lanmu=0x7f130007;

    public static int lanmu_v=0x7f130008;

    public static int lv_mu_f=0x7f130009;

    public static int lvmu=0x7f13000a;

    public static int silence=0x7f13000b;

    public static int simple_fragment_shader=0x7f13000c;

    public static int simple_vertex_shader=0x7f13000d;

    public static int vedio=0x7f13000e;

    public static int vedio_f=0x7f13000f;

    private raw() {}

  }

  public static final class string {
    public static int CHOOSE_PRE_INSTALLED_MODEL_KEY=0x7f140000;

    public static int CPU_POWER_MODE_DEFAULT=0x7f140001;

    public static int CPU_POWER_MODE_KEY=0x7f140002;

    public static int CPU_THREAD_NUM_DEFAULT=0x7f140003;

    public static int CPU_THREAD_NUM_KEY=0x7f140004;

    public static int DET_LONG_SIZE_DEFAULT=0x7f140005;

    public static int DET_LONG_SIZE_KEY=0x7f140006;

    public static int ENABLE_CUSTOM_SETTINGS_KEY=0x7f140007;

    public static int IMAGE_PATH_DEFAULT=0x7f140008;

    public static int IMAGE_PATH_KEY=0x7f140009;

    public static int LABEL_PATH_DEFAULT=0x7f14000a;

    public static int LABEL_PATH_KEY=0x7f14000b;

    public static int MODEL_PATH_DEFAULT=0x7f14000c;

    public static int MODEL_PATH_KEY=0x7f14000d;

    public static int SCORE_THRESHOLD_DEFAULT=0x7f14000e;

    public static int SCORE_THRESHOLD_KEY=0x7f14000f;

    public static int accessibility_service_description=0x7f14002b;

    public static int app_name=0x7f14002d;

    public static int app_ocr_report_url=0x7f14002e;

    public static int app_update_des=0x7f140033;

    public static int auto_reply_prompt=0x7f14003e;

    public static int back_user_account=0x7f14003f;

    public static int customer_service_qr_code=0x7f140063;

    public static int delete_description=0x7f140065;

    public static int edit_description=0x7f140067;

    public static int isAiRtOpen=0x7f1400a4;

    public static int item_added=0x7f1400a5;

    public static int livemethod=0x7f1400b0;

    public static int music_user_time=0x7f140115;

    public static int ocr__text_heart_beat=0x7f140118;

    public static int ocr_heart_beat=0x7f140119;

    public static int ocr_image_report=0x7f14011a;

    public static int ocr_interval=0x7f14011b;

    public static int ocr_report_user_accounts=0x7f14011c;

    public static int open_ocr_data_report=0x7f14011d;

    public static int open_ocr_image_report=0x7f14011e;

    public static int recording=0x7f140124;

    public static int speech_library_prompt=0x7f14012b;

    public static int title_dashboard=0x7f14012d;

    public static int title_home=0x7f14012e;

    public static int title_notifications=0x7f14012f;

    public static int user_go_exployer_music=0x7f140130;

    public static int user_id=0x7f140131;

    public static int user_not_open_bg=0x7f140132;

    public static int user_single_and_double=0x7f140133;

    /**
     * * 个人信息 **
     */
    public static int useraccount=0x7f140134;

    public static int userpassword=0x7f140135;

    public static int usertoken=0x7f140136;

    public static int welcome_user_time=0x7f140137;

    private string() {}

  }

  public static final class style {
    public static int CenteredToolbarTitle=0x7f150124;

    public static int CustomDialogStyle=0x7f150125;

    public static int CustomSeekbarStyle=0x7f150126;

    public static int OnePixelTheme=0x7f15015b;

    public static int Theme_NoActionBar=0x7f15029c;

    public static int Theme_Smallai=0x7f15029d;

    public static int Theme_Smallai_Transparent=0x7f15029e;

    public static int Theme_Transparent=0x7f15029f;

    public static int XSpinnerStyle=0x7f15048a;

    public static int customSpinnerStyle=0x7f15048b;

    public static int customTheme=0x7f15048c;

    public static int loading_dialog_my_delete=0x7f15048d;

    public static int style_14p_black=0x7f15048e;

    public static int style_14p_white=0x7f15048f;

    public static int style_15p_button=0x7f150490;

    private style() {}

  }

  public static final class xml {
    public static int accessibility_service_config=0x7f170000;

    public static int backup_rules=0x7f170002;

    public static int data_extraction_rules=0x7f170003;

    public static int file_paths=0x7f170004;

    public static int network_security_config=0x7f170005;

    private xml() {}

  }

}
