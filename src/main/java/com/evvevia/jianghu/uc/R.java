package com.evvevia.jianghu.uc;

public final class R {

    public static final class anim {

        public static final int uc_progressani = 0x7f040000;
    }

    public static final class array {

        public static final int cmwap_selectvalue = 0x7f090001;
        public static final int cmwap_showvalue = 0x7f090000;
        public static final int login_user_accounttype = 0x7f090002;
    }

    public static final class attr {
    }

    public static final class color {

        public static final int background = 0x7f060003;
        public static final int black = 0x7f060001;
        public static final int button = 0x7f060000;
        public static final int dialogbg = 0x7f060005;
        public static final int loginbg = 0x7f060007;
        public static final int skyblue = 0x7f060002;
        public static final int transcolor = 0x7f060006;
        public static final int white = 0x7f060004;
    }

    public static final class drawable {

        public static final int btn_selector = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int icon = 0x7f020002;
        public static final int iconuc = 0x7f020003;
        public static final int loading1 = 0x7f020004;
        public static final int push = 0x7f020005;
        public static final int tbutton_n = 0x7f020006;
        public static final int tbutton_s = 0x7f020007;
        public static final int tinput = 0x7f020008;
        public static final int uc_arrowbottom = 0x7f020009;
        public static final int uc_back_btn = 0x7f02000a;
        public static final int uc_btnexitselector = 0x7f02000b;
        public static final int uc_btnnormal = 0x7f02000c;
        public static final int uc_btnselected = 0x7f02000d;
        public static final int uc_btnselector = 0x7f02000e;
        public static final int uc_charge_bg = 0x7f02000f;
        public static final int uc_charge_button = 0x7f020010;
        public static final int uc_charge_button_green = 0x7f020011;
        public static final int uc_charge_button_selected = 0x7f020012;
        public static final int uc_charge_dotline = 0x7f020013;
        public static final int uc_charge_exit = 0x7f020014;
        public static final int uc_chargearea_bg = 0x7f020015;
        public static final int uc_chargebtnbg1 = 0x7f020016;
        public static final int uc_chargeitembg = 0x7f020017;
        public static final int uc_chargeitembgselected = 0x7f020018;
        public static final int uc_chargespinnerbg = 0x7f020019;
        public static final int uc_chargespinnerbglayer = 0x7f02001a;
        public static final int uc_chargespinnerbgselected = 0x7f02001b;
        public static final int uc_chargespinnerbgselectedlayer = 0x7f02001c;
        public static final int uc_chargespinnerdropdownbg = 0x7f02001d;
        public static final int uc_chargetitle = 0x7f02001e;
        public static final int uc_delete = 0x7f02001f;
        public static final int uc_edittextchargeitemselector = 0x7f020020;
        public static final int uc_edittextselector = 0x7f020021;
        public static final int uc_inputbg = 0x7f020022;
        public static final int uc_inputbgon = 0x7f020023;
        public static final int uc_loading1 = 0x7f020024;
        public static final int uc_loading2 = 0x7f020025;
        public static final int uc_loading3 = 0x7f020026;
        public static final int uc_loading4 = 0x7f020027;
        public static final int uc_loading5 = 0x7f020028;
        public static final int uc_loading6 = 0x7f020029;
        public static final int uc_loading7 = 0x7f02002a;
        public static final int uc_loading8 = 0x7f02002b;
        public static final int uc_loading9 = 0x7f02002c;
        public static final int uc_login_bg = 0x7f02002d;
        public static final int uc_loginusertypebglayer = 0x7f02002e;
        public static final int uc_logo = 0x7f02002f;
        public static final int uc_more = 0x7f020030;
        public static final int uc_notification = 0x7f020031;
        public static final int uc_progressdialogbg = 0x7f020032;
        public static final int uc_progressdialogbgbtnpress = 0x7f020033;
        public static final int uc_progressdialogbtnbg = 0x7f020034;
        public static final int uc_spinnerchargeselector = 0x7f020035;
        public static final int uc_spinnerdown = 0x7f020036;
        public static final int uc_titleicon = 0x7f020037;
        public static final int uc_toast_welcome_bg = 0x7f020038;
        public static final int translucent_background = 0x7f020039;
    }

    public static final class id {

        public static final int PwdrLayout = 0x7f080097;
        public static final int UcgameTitle = 0x7f080092;
        public static final int UcgameTitleImage = 0x7f0800a1;
        public static final int UserLayout = 0x7f080095;
        public static final int UserTypeLayout = 0x7f080093;
        public static final int agreementBtnLinearLayout = 0x7f0800b2;
        public static final int agreementCheckBox = 0x7f0800ad;
        public static final int agreementDetailTextView = 0x7f0800ae;
        public static final int agreementLayout = 0x7f0800af;
        public static final int agreementTextLinearLayout = 0x7f0800b0;
        public static final int app_logo = 0x7f08000a;
        public static final int app_logo_province = 0x7f08000b;
        public static final int app_name = 0x7f08000c;
        public static final int app_name_title = 0x7f080009;
        public static final int app_need_size = 0x7f08000f;
        public static final int app_progress = 0x7f080010;
        public static final int app_size = 0x7f08000e;
        public static final int app_version = 0x7f08000d;
        public static final int btn1 = 0x7f080066;
        public static final int btn2 = 0x7f080067;
        public static final int btnContinueCharge = 0x7f080084;
        public static final int btnLayout = 0x7f08009d;
        public static final int btnReturn = 0x7f080085;
        public static final int buttonAgree = 0x7f0800b3;
        public static final int buttonBack1 = 0x7f08008a;
        public static final int buttonCancel1 = 0x7f080088;
        public static final int buttonCharge = 0x7f080071;
        public static final int buttonContainer = 0x7f08003d;
        public static final int buttonDisagree = 0x7f0800b4;
        public static final int buttonLogin = 0x7f08009f;
        public static final int buttonRegister = 0x7f08009e;
        public static final int buttonReturn = 0x7f0800ab;
        public static final int buttonlay = 0x7f080006;
        public static final int channelChargeListBtn = 0x7f08008e;
        public static final int chargeChannelClickArea = 0x7f08008d;
        public static final int chargeChannelRelativeLayout = 0x7f08007a;
        public static final int chargeFailRelativeLayout = 0x7f080080;
        public static final int chargeHistoryTextView = 0x7f08006b;
        public static final int chargeHistoryTextViewFail = 0x7f080081;
        public static final int chargeMoreActionLayout = 0x7f080083;
        public static final int chargeSuccessRelativeLayout = 0x7f08007c;
        public static final int checkBoxAutoLogin = 0x7f08009b;
        public static final int checkBoxRememberPwd = 0x7f0800a2;
        public static final int click_down = 0x7f08001c;
        public static final int click_down_img = 0x7f08001d;
        public static final int click_upload = 0x7f080011;
        public static final int close = 0x7f080038;
        public static final int cmwaphintresulttext = 0x7f08007d;
        public static final int delbtnevent = 0x7f080000;
        public static final int detailCardNoEditText = 0x7f080076;
        public static final int detailCardPwdEditText = 0x7f080077;
        public static final int detailEditText = 0x7f08008c;
        public static final int detailFootHintTextView = 0x7f080079;
        public static final int detailHeadHintTextView = 0x7f080074;
        public static final int detailSpinner = 0x7f080070;
        public static final int detailSpinnerTextView = 0x7f080075;
        public static final int detailTextView = 0x7f08008b;
        public static final int down_click_linearLayout = 0x7f080017;
        public static final int downlaod_progress_horizontal = 0x7f08005c;
        public static final int download_app_name = 0x7f08005a;
        public static final int download_app_version = 0x7f08005b;
        public static final int download_icon = 0x7f080001;
        public static final int download_layout = 0x7f080056;
        public static final int download_name = 0x7f080002;
        public static final int forgetPwdLayout = 0x7f0800a3;
        public static final int formContainer = 0x7f08003c;
        public static final int hinttext = 0x7f0800a4;
        public static final int imageDelView1 = 0x7f080090;
        public static final int imageLogo = 0x7f08003a;
        public static final int imageView1 = 0x7f0800a0;
        public static final int introtext = 0x7f080065;
        public static final int lLayoutCustomBuild = 0x7f08006f;
        public static final int lLayoutRoot = 0x7f080072;
        public static final int licenceLinearLayout = 0x7f0800ac;
        public static final int loadingimage = 0x7f0800a5;
        public static final int m_background = 0x7f080008;
        public static final int manage_app = 0x7f080019;
        public static final int maybe = 0x7f08001e;
        public static final int maybe_list = 0x7f08001f;
        public static final int midpform = 0x7f080039;
        public static final int midpgauge = 0x7f08003e;
        public static final int midpgauge_label = 0x7f08003f;
        public static final int midpgauge_progressbar = 0x7f080040;
        public static final int midplist = 0x7f080041;
        public static final int midplistitem = 0x7f080042;
        public static final int midplistitem_image = 0x7f080043;
        public static final int midplistitem_text = 0x7f080044;
        public static final int midpstringitem = 0x7f080045;
        public static final int midpstringitem_label = 0x7f080046;
        public static final int midpstringitem_value = 0x7f080047;
        public static final int mybtn = 0x7f080007;
        public static final int next_time = 0x7f08001b;
        public static final int nickEditText = 0x7f0800a8;
        public static final int nickLinearLayout = 0x7f0800a7;
        public static final int notification_background = 0x7f080048;
        public static final int notification_diffsize = 0x7f080053;
        public static final int notification_fullsize = 0x7f080052;
        public static final int notification_icon = 0x7f08004a;
        public static final int notification_layout = 0x7f080049;
        public static final int notification_name = 0x7f08004c;
        public static final int notification_right = 0x7f08004d;
        public static final int notification_right_left = 0x7f08004e;
        public static final int notification_right_top_left = 0x7f08004f;
        public static final int notification_right_under_left = 0x7f080051;
        public static final int notification_title = 0x7f08004b;
        public static final int notification_update_icon = 0x7f080054;
        public static final int notification_update_text = 0x7f080055;
        public static final int notification_version = 0x7f080050;
        public static final int other_operation = 0x7f080018;
        public static final int pwdEditText = 0x7f0800aa;
        public static final int pwdLinearLayout = 0x7f0800a9;
        public static final int rec_install1 = 0x7f080022;
        public static final int rec_install2 = 0x7f080028;
        public static final int rec_install3 = 0x7f08002e;
        public static final int rec_install4 = 0x7f080034;
        public static final int recommend1 = 0x7f080025;
        public static final int recommend2 = 0x7f08002b;
        public static final int recommend3 = 0x7f080031;
        public static final int recommend4 = 0x7f080037;
        public static final int recommend_lin1 = 0x7f080020;
        public static final int recommend_lin2 = 0x7f080026;
        public static final int recommend_lin3 = 0x7f08002c;
        public static final int recommend_lin4 = 0x7f080032;
        public static final int recommend_logo1 = 0x7f080021;
        public static final int recommend_logo2 = 0x7f080027;
        public static final int recommend_logo3 = 0x7f08002d;
        public static final int recommend_logo4 = 0x7f080033;
        public static final int recommend_pro1 = 0x7f080023;
        public static final int recommend_pro2 = 0x7f080029;
        public static final int recommend_pro3 = 0x7f08002f;
        public static final int recommend_pro4 = 0x7f080035;
        public static final int registerLayout = 0x7f0800a6;
        public static final int registerOkLayout = 0x7f0800b5;
        public static final int relativeViewTop = 0x7f080091;
        public static final int scrollview = 0x7f08003b;
        public static final int setup_app_name = 0x7f08005e;
        public static final int setup_app_version = 0x7f08005f;
        public static final int setup_icon = 0x7f080061;
        public static final int setup_layout = 0x7f08005d;
        public static final int setup_message = 0x7f080060;
        public static final int setup_text = 0x7f080062;
        public static final int stateLayout = 0x7f08009a;
        public static final int status = 0x7f080057;
        public static final int status1 = 0x7f080024;
        public static final int status2 = 0x7f08002a;
        public static final int status3 = 0x7f080030;
        public static final int status4 = 0x7f080036;
        public static final int status_img = 0x7f080058;
        public static final int status_txt = 0x7f080059;
        public static final int subtopnav1 = 0x7f080087;
        public static final int text = 0x7f0800b7;
        public static final int textTitle = 0x7f080089;
        public static final int textView1 = 0x7f08008f;
        public static final int textView2 = 0x7f080098;
        public static final int textViewErrorDesc = 0x7f080082;
        public static final int textViewGame = 0x7f08006d;
        public static final int textViewGameAmount = 0x7f08007e;
        public static final int textViewGameChannel = 0x7f08007f;
        public static final int textViewLostPWD = 0x7f08009c;
        public static final int textViewUid = 0x7f08006c;
        public static final int titleRelativeLayout = 0x7f08006e;
        public static final int titleicon = 0x7f080063;
        public static final int titletext = 0x7f080064;
        public static final int toCardChargeBtn = 0x7f08007b;
        public static final int toast_layout_root = 0x7f0800b6;
        public static final int topnav = 0x7f080086;
        public static final int topnavlayout = 0x7f080068;
        public static final int txtViewFootHint = 0x7f080078;
        public static final int txtViewHeadHint = 0x7f080073;
        public static final int typeSpinner = 0x7f080094;
        public static final int update = 0x7f080013;
        public static final int update_msg = 0x7f080014;
        public static final int update_msg1 = 0x7f080015;
        public static final int update_msg2 = 0x7f080016;
        public static final int update_notification_progressbar = 0x7f080005;
        public static final int update_notification_progressblock = 0x7f080004;
        public static final int update_notification_progresstext = 0x7f080003;
        public static final int upload_status = 0x7f080012;
        public static final int userLoginText = 0x7f080096;
        public static final int userPwdText = 0x7f080099;
        public static final int userdetailLinearLayout = 0x7f08006a;
        public static final int userdetailRelativeLayout = 0x7f080069;
        public static final int webViewAgreement = 0x7f0800b1;
        public static final int wifi_download = 0x7f08001a;
    }

    public static final class layout {

        public static final int app_download_notification = 0x7f030000;
        public static final int button = 0x7f030001;
        public static final int increment_popup_dialog = 0x7f030002;
        public static final int linearlayout = 0x7f030003;
        public static final int loading = 0x7f030004;
        public static final int main = 0x7f030005;
        public static final int midpform = 0x7f030006;
        public static final int midpgauge = 0x7f030007;
        public static final int midplist = 0x7f030008;
        public static final int midplistitem = 0x7f030009;
        public static final int midpstringitem = 0x7f03000a;
        public static final int notification = 0x7f03000b;
        public static final int notification_inc = 0x7f03000c;
        public static final int simple_spinner_dropdown_item = 0x7f03000d;
        public static final int simple_spinner_item = 0x7f03000e;
        public static final int splash = 0x7f03000f;
        public static final int textviewcontent = 0x7f030010;
        public static final int uc_alertdialoglayout = 0x7f030011;
        public static final int uc_charegechannellist = 0x7f030012;
        public static final int uc_charge_cmwapitem = 0x7f030013;
        public static final int uc_chargeitem = 0x7f030014;
        public static final int uc_chargemenu = 0x7f030015;
        public static final int uc_chargeresult = 0x7f030016;
        public static final int uc_chargetitle = 0x7f030017;
        public static final int uc_detail_edittext = 0x7f030018;
        public static final int uc_detail_spinner = 0x7f030019;
        public static final int uc_detail_textview = 0x7f03001a;
        public static final int uc_listview_chargechannel = 0x7f03001b;
        public static final int uc_listview_username = 0x7f03001c;
        public static final int uc_login = 0x7f03001d;
        public static final int uc_progresslayout = 0x7f03001e;
        public static final int uc_register = 0x7f03001f;
        public static final int uc_spinner_dropdown_item = 0x7f030020;
        public static final int uc_spinner_item = 0x7f030021;
        public static final int uc_spinner_usertype_item = 0x7f030022;
        public static final int uc_toast_welcome = 0x7f030023;
    }

    public static final class raw {

        public static final int m0 = 0x7f050000;
        public static final int m1 = 0x7f050001;
        public static final int m2 = 0x7f050002;
        public static final int m3 = 0x7f050003;
        public static final int m4 = 0x7f050004;
        public static final int m5 = 0x7f050005;
        public static final int m6 = 0x7f050006;
        public static final int m7 = 0x7f050007;
    }

    public static final class string {

        public static final int app_name = 0x7f070001;
        public static final int cancel = 0x7f070004;
        public static final int confirm = 0x7f070003;
        public static final int hello = 0x7f070000;
        public static final int loginemptyuseredittexthint = 0x7f070005;
        public static final int quit_alert_string = 0x7f070002;
        public static final int spinnerpromt = 0x7f070006;
    }

    public static final class style {

        public static final int TANCStyle = 0x7f0a0000;
        public static final int myTextView = 0x7f0a0001;
        public static final int myButton = 0x7f0a0002;
        public static final int MyTheme = 0x7f0a0003;
        public static final int transparent = 0x7f0a0004;
        public static final int Theme_Translucent = 0x7f0a0005;
    }
}
