package com.valterix.digitalpersonafingerprint;

public final class R {

    public static final class attr {
        public static int gnt_template_type = 2130903562;

        private attr() {
        }
    }

    public static final class color {
        public static int back = 2131034141;
        public static int black = 2131034146;
        public static int gnt_ad_green = 2131034222;
        public static int gnt_black = 2131034223;
        public static int gnt_blue = 2131034224;
        public static int gnt_gray = 2131034225;
        public static int gnt_green = 2131034226;
        public static int gnt_outline = 2131034227;
        public static int gnt_red = 2131034228;
        public static int gnt_test_background_color = 2131034229;
        public static int gnt_test_background_color_2 = 2131034230;
        public static int gnt_white = 2131034231;
        public static int purple_200 = 2131034868;
        public static int purple_500 = 2131034869;
        public static int purple_700 = 2131034870;
        public static int select = 2131034877;
        public static int teal_200 = 2131034884;
        public static int teal_700 = 2131034885;
        public static int toolbar = 2131034886;
        public static int white = 2131034889;

        private color() {
        }
    }

    public static final class dimen {
        public static int gnt_ad_indicator_bar_height = 2131099797;
        public static int gnt_ad_indicator_bottom_margin = 2131099798;
        public static int gnt_ad_indicator_height = 2131099799;
        public static int gnt_ad_indicator_text_size = 2131099800;
        public static int gnt_ad_indicator_top_margin = 2131099801;
        public static int gnt_ad_indicator_width = 2131099802;
        public static int gnt_default_margin = 2131099803;
        public static int gnt_media_view_weight = 2131099804;
        public static int gnt_medium_cta_button_height = 2131099805;
        public static int gnt_medium_template_bottom_weight = 2131099806;
        public static int gnt_medium_template_top_weight = 2131099807;
        public static int gnt_no_margin = 2131099808;
        public static int gnt_no_size = 2131099809;
        public static int gnt_small_cta_button_height = 2131099810;
        public static int gnt_small_margin = 2131099811;
        public static int gnt_text_row_weight = 2131099812;
        public static int gnt_text_size_large = 2131099813;
        public static int gnt_text_size_small = 2131099814;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int a5 = 2131165225;
        public static int a6 = 2131165226;
        public static int a7 = 2131165227;
        public static int aaaaaaaa = 2131165228;
        public static int adsfree = 2131165311;
        public static int adsfree2 = 2131165312;
        public static int back_btn = 2131165315;
        public static int bg_view = 2131165316;
        public static int btholdmic = 2131165317;
        public static int btmicrophone = 2131165318;
        public static int btn_bg = 2131165319;
        public static int btnbg2 = 2131165328;
        public static int circle_green = 2131165329;
        public static int circle_white = 2131165330;
        public static int editshape = 2131165359;
        public static int finger = 2131165360;
        public static int fingerprint_scan = 2131165361;
        public static int gnt_outline_shape = 2131165362;
        public static int gnt_rounded_corners_shape = 2131165363;
        public static int hand1 = 2131165366;
        public static int hand10 = 2131165367;
        public static int hand11 = 2131165368;
        public static int hand12 = 2131165369;
        public static int hand13 = 2131165370;
        public static int hand14 = 2131165371;
        public static int hand15 = 2131165372;
        public static int hand16 = 2131165373;
        public static int hand17 = 2131165374;
        public static int hand18 = 2131165375;
        public static int hand19 = 2131165376;
        public static int hand2 = 2131165377;
        public static int hand20 = 2131165378;
        public static int hand3 = 2131165379;
        public static int hand4 = 2131165380;
        public static int hand5 = 2131165381;
        public static int hand6 = 2131165382;
        public static int hand7 = 2131165383;
        public static int hand8 = 2131165384;
        public static int hand9 = 2131165385;
        public static int ic_back = 2131165387;
        public static int ic_baseline_add_24 = 2131165388;
        public static int ic_baseline_close_24 = 2131165389;
        public static int ic_baseline_co_present_24 = 2131165390;
        public static int ic_baseline_delete_24 = 2131165391;
        public static int ic_baseline_fingerprint_24 = 2131165392;
        public static int ic_baseline_group_work_24 = 2131165393;
        public static int ic_baseline_keyboard_arrow_right_24 = 2131165394;
        public static int ic_baseline_more_vert_24 = 2131165395;
        public static int ic_baseline_share_24 = 2131165396;
        public static int ic_launcher_background = 2131165406;
        public static int ic_launcher_foreground = 2131165407;
        public static int ic_pdf_file = 2131165415;
        public static int iconshape = 2131165417;
        public static int iconshape2 = 2131165418;
        public static int organization = 2131165492;
        public static int otgicon = 2131165493;
        public static int ovalshape = 2131165494;
        public static int rateus_ic = 2131165495;
        public static int s1 = 2131165496;
        public static int s2 = 2131165497;
        public static int s3 = 2131165498;
        public static int s4 = 2131165499;
        public static int shapelayout = 2131165500;
        public static int tenfinger = 2131165501;

        private drawable() {
        }
    }

    public static final class id {
        public static int RV_id = 2131230727;
        public static int a1 = 2131230735;
        public static int ad_notification_view = 2131230793;
        public static int ad_view_container = 2131230794;
        public static int add = 2131230795;
        public static int addfinger = 2131230796;
        public static int addmember = 2131230797;
        public static int addorganization = 2131230798;
        public static int ads_layout = 2131230801;
        public static int adsfree = 2131230802;
        public static int adslayout = 2131230803;
        public static int amount1 = 2131230809;
        public static int amount2 = 2131230810;
        public static int amount3 = 2131230811;
        public static int anim1 = 2131230812;
        public static int animlayout = 2131230815;
        public static int app1 = 2131230818;
        public static int app2 = 2131230819;
        public static int app3 = 2131230820;
        public static int app4 = 2131230821;
        public static int app5 = 2131230822;
        public static int app6 = 2131230823;
        public static int app7 = 2131230824;
        public static int back = 2131230833;
        public static int background = 2131230834;
        public static int banner_container = 2131230835;
        public static int body = 2131230842;
        public static int cancel = 2131230856;
        public static int cata_image = 2131230860;
        public static int changeimage = 2131230869;
        public static int checking = 2131230872;
        public static int close = 2131230879;
        public static int contact = 2131230885;
        public static int contactus = 2131230886;
        public static int content = 2131230888;
        public static int convert = 2131230892;
        public static int cta = 2131230897;
        public static int date = 2131230903;
        public static int delete = 2131230909;
        public static int detail1 = 2131230917;
        public static int detail2 = 2131230918;
        public static int detail3 = 2131230919;
        public static int details = 2131230920;
        public static int edit_username = 2131230944;
        public static int email = 2131230946;
        public static int emp_name = 2131230948;
        public static int headline = 2131230984;
        public static int icon = 2131230990;
        public static int icon1 = 2131230991;
        public static int icon2 = 2131230992;
        public static int icon3 = 2131230993;
        public static int icon_1 = 2131230994;
        public static int icon_11 = 2131230995;
        public static int icon_21 = 2131230996;
        public static int icon_31 = 2131230997;
        public static int icon_51 = 2131230998;
        public static int icon_61 = 2131230999;
        public static int icon_71 = 2131231000;
        public static int image_finger = 2131231007;
        public static int img_back = 2131231008;
        public static int img_scan = 2131231009;
        public static int infotext = 2131231014;
        public static int lay_finger = 2131231022;
        public static int letbegin = 2131231027;
        public static int list = 2131231032;
        public static int loading = 2131231035;
        public static int media_view = 2131231064;
        public static int memberlist = 2131231065;
        public static int menu_btn = 2131231066;
        public static int middle = 2131231068;
        public static int more = 2131231076;
        public static int native_ad_view = 2131231102;
        public static int native_template = 2131231103;
        public static int nolayout = 2131231116;
        public static int notes = 2131231120;
        public static int nothnks = 2131231121;
        public static int numberof_image = 2131231125;
        public static int numbers = 2131231126;
        public static int on = 2131231131;
        public static int onon = 2131231133;
        public static int open = 2131231134;
        public static int option = 2131231135;
        public static int org_name = 2131231136;
        public static int organizationlist = 2131231137;
        public static int package1 = 2131231141;
        public static int package2 = 2131231142;
        public static int package3 = 2131231143;
        public static int path = 2131231151;
        public static int pdf = 2131231153;
        public static int pdflist = 2131231154;
        public static int pdfviewer = 2131231155;
        public static int permission = 2131231158;
        public static int person_name = 2131231159;
        public static int policy = 2131231161;
        public static int pressinfo = 2131231165;
        public static int primary = 2131231166;
        public static int print = 2131231167;
        public static int progress = 2131231168;
        public static int rate = 2131231172;
        public static int rateus = 2131231173;
        public static int rating_bar = 2131231174;
        public static int rename = 2131231177;
        public static int row_two = 2131231187;
        public static int saved = 2131231190;
        public static int scanlayout = 2131231193;
        public static int scantitle = 2131231194;
        public static int secondary = 2131231225;
        public static int share = 2131231229;
        public static int single = 2131231237;
        public static int size = 2131231238;
        public static int submit = 2131231270;
        public static int subscribeButton = 2131231272;
        public static int text1 = 2131231289;
        public static int text11 = 2131231290;
        public static int text12 = 2131231291;
        public static int text2 = 2131231292;
        public static int text21 = 2131231293;
        public static int text22 = 2131231294;
        public static int text31 = 2131231295;
        public static int text32 = 2131231296;
        public static int text51 = 2131231297;
        public static int text52 = 2131231298;
        public static int text61 = 2131231299;
        public static int text62 = 2131231300;
        public static int text71 = 2131231301;
        public static int text72 = 2131231302;
        public static int title = 2131231318;
        public static int title1 = 2131231319;
        public static int toolbar = 2131231323;
        public static int toplayout = 2131231326;
        public static int toply = 2131231327;
        public static int toptext = 2131231328;
        public static int tvError = 2131231338;
        public static int tvStatus = 2131231339;
        public static int txt = 2131231340;
        public static int txt1 = 2131231341;
        public static int txt2 = 2131231342;
        public static int txt3 = 2131231343;
        public static int use = 2131231348;
        public static int view = 2131231351;

        private id() {
        }
    }

    public static final class layout {
        public static int contact = 2131427359;
        public static int dialogadsfree = 2131427376;
        public static int dialogexit = 2131427377;
        public static int dialogmember = 2131427378;
        public static int dialogorganization = 2131427379;
        public static int finger = 2131427380;
        public static int fingerprint = 2131427381;
        public static int fingerprintadapter = 2131427382;
        public static int gnt_medium_template_view = 2131427383;
        public static int gnt_small_template_view = 2131427384;
        public static int how = 2131427385;
        public static int main = 2131427391;
        public static int member = 2131427406;
        public static int memberadapter = 2131427407;
        public static int organization = 2131427456;
        public static int organizationadapter = 2131427457;
        public static int pdf = 2131427458;
        public static int pdfadapter = 2131427459;
        public static int pdfviewer = 2131427460;
        public static int single = 2131427464;
        public static int singleadapter = 2131427465;
        public static int singleviewer = 2131427466;
        public static int splash = 2131427467;
        public static int subscribe = 2131427468;

        private layout() {
        }
    }

    public static final class menu {
        public static int mainmenu = 2131558400;
        public static int moremenu = 2131558401;
        public static int moremenu2 = 2131558402;
        public static int option_menu_pdf = 2131558403;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int catagory = 2131755008;
        public static int finger = 2131755011;
        public static int person = 2131755012;

        private raw() {
        }
    }

    public static final class string {
        public static int adsopen = 2131820571;
        public static int app_name = 2131820573;
        public static int banner = 2131820575;
        public static int fbanner = 2131820620;
        public static int fintrestial = 2131820621;
        public static int initiliaze = 2131820624;
        public static int intrestial = 2131820625;
        public static int nativeads = 2131820729;
        public static int pay1 = 2131820746;
        public static int pay10 = 2131820747;
        public static int pay11 = 2131820748;
        public static int pay12 = 2131820749;
        public static int pay2 = 2131820750;
        public static int pay3 = 2131820751;
        public static int pay4 = 2131820752;
        public static int pay5 = 2131820753;
        public static int pay6 = 2131820754;
        public static int pay7 = 2131820755;
        public static int pay8 = 2131820756;
        public static int pay9 = 2131820757;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_DigitalPersona = 2131886627;

        private style() {
        }
    }

    public static final class styleable {
        public static int TemplateView_gnt_template_type = 0;
        public static int[] TemplateView = {2130903562};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017154;
        public static int device_filter = 2132017155;
        public static int network_security_config = 2132017158;
        public static int provider_paths = 2132017159;

        private xml() {
        }
    }

    private R() {
    }
}
