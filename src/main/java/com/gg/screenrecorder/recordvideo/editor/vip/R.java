package com.gg.screenrecorder.recordvideo.editor.vip;

public final class R {

    public static final class anim {
        public static final int cycle_5 = 2130771992;
        public static final int purchase_dg_button_animation = 2130772011;
        public static final int upgrade_button_animation = 2130772012;

        private anim() {
        }
    }

    public static final class array {
        public static final int pref_audio_source = 2130903040;
        public static final int pref_audio_source_values = 2130903041;
        public static final int pref_output_format = 2130903042;
        public static final int pref_video_bitrate = 2130903043;
        public static final int pref_video_encoder = 2130903044;
        public static final int pref_video_framerate = 2130903045;
        public static final int pref_video_resolution = 2130903046;
        public static final int pref_video_resolution_values = 2130903047;
        public static final int screenshotDelayTimer = 2130903048;
        public static final int screenshotDelayTimerKeys = 2130903049;

        private array() {
        }
    }

    public static final class attr {
        public static final int arc_angle = 2130968642;
        public static final int arc_axisRadius = 2130968643;
        public static final int arc_color = 2130968644;
        public static final int arc_freeAngle = 2130968645;
        public static final int arc_origin = 2130968646;
        public static final int arc_radius = 2130968647;
        public static final int arc_reverseAngle = 2130968648;

        private attr() {
        }
    }

    public static final class color {
        public static final int bottom_dg_nav_color = 2131099681;
        public static final int colorAccent = 2131099694;
        public static final int colorBGMessageDialog = 2131099695;
        public static final int colorBGRemoveFloatingButtons = 2131099696;
        public static final int colorBNBSelected = 2131099697;
        public static final int colorBlack = 2131099698;
        public static final int colorButtonPurchaseDialog = 2131099699;
        public static final int colorDarkGreen = 2131099700;
        public static final int colorDarkGrey = 2131099701;
        public static final int colorDarkestGrey = 2131099702;
        public static final int colorDefaultBG = 2131099703;
        public static final int colorHomeActiveTools = 2131099704;
        public static final int colorHomeInActiveTools = 2131099705;
        public static final int colorLightGrey = 2131099706;
        public static final int colorLightestGrey1 = 2131099707;
        public static final int colorLightestGrey2 = 2131099708;
        public static final int colorMedGrey = 2131099709;
        public static final int colorMedPrimary = 2131099710;
        public static final int colorPrimary = 2131099711;
        public static final int colorPrimaryDark = 2131099712;
        public static final int colorTemperature = 2131099713;
        public static final int colorToolsActive = 2131099714;
        public static final int colorTransparent = 2131099715;
        public static final int colorWeatherFooterBtnsTint = 2131099716;
        public static final int db_writing_color = 2131099728;
        public static final int medBlack = 2131100242;
        public static final int orange = 2131100300;
        public static final int scrim = 2131100312;
        public static final int white = 2131100325;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int dp1 = 2131165330;
        public static final int dp10 = 2131165331;
        public static final int dp12 = 2131165332;
        public static final int dp120 = 2131165333;
        public static final int dp14 = 2131165334;
        public static final int dp140 = 2131165335;
        public static final int dp150 = 2131165336;
        public static final int dp16 = 2131165337;
        public static final int dp160 = 2131165338;
        public static final int dp18 = 2131165339;
        public static final int dp2 = 2131165340;
        public static final int dp20 = 2131165341;
        public static final int dp240 = 2131165342;
        public static final int dp30 = 2131165343;
        public static final int dp350 = 2131165344;
        public static final int dp40 = 2131165345;
        public static final int dp5 = 2131165346;
        public static final int dp50 = 2131165347;
        public static final int dp60 = 2131165348;
        public static final int dp8 = 2131165349;
        public static final int dp80 = 2131165350;
        public static final int etPadding = 2131165351;
        public static final int item_circle_size_path = 2131165362;
        public static final int item_font_size_path = 2131165363;
        public static final int layout_child_offset_path = 2131165367;
        public static final int layout_radius_path = 2131165368;
        public static final int mdp20 = 2131165700;
        public static final int minHeightButton = 2131165701;
        public static final int minHeightEditText = 2131165702;
        public static final int parentPadding = 2131165913;
        public static final int sp10 = 2131165921;
        public static final int sp12 = 2131165922;
        public static final int sp14 = 2131165923;
        public static final int sp16 = 2131165924;
        public static final int sp18 = 2131165925;
        public static final int sp20 = 2131165926;
        public static final int sp40 = 2131165927;
        public static final int sp80 = 2131165928;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int close = 2131230850;
        public static final int custom_switch_camera_tool = 2131230870;
        public static final int custom_switch_screenshot_tool = 2131230871;
        public static final int custom_switch_video_floating_tool = 2131230872;
        public static final int dots = 2131230878;
        public static final int draw_bg_floating_btns = 2131230879;
        public static final int draw_circle_color_picker = 2131230880;
        public static final int draw_dga_primary_border_white_filled_10_round_corner = 2131230881;
        public static final int draw_dga_white_filled_20_round_corner = 2131230882;
        public static final int draw_gradiant_bg_remove = 2131230883;
        public static final int ic_back = 2131230888;
        public static final int ic_btn_continue = 2131230889;
        public static final int ic_delete = 2131230892;
        public static final int ic_email = 2131230893;
        public static final int ic_floating_active = 2131230894;
        public static final int ic_floating_in_active = 2131230895;
        public static final int ic_home = 2131230896;
        public static final int ic_launcher_background = 2131230898;
        public static final int ic_launcher_foreground = 2131230899;
        public static final int ic_lifetime_hand = 2131230900;
        public static final int ic_package_active = 2131230908;
        public static final int ic_package_inactive = 2131230909;
        public static final int ic_photos_active = 2131230910;
        public static final int ic_photos_in_active = 2131230911;
        public static final int ic_play = 2131230912;
        public static final int ic_prem_cap_with_vip = 2131230913;
        public static final int ic_premium_cap = 2131230914;
        public static final int ic_purchase_done = 2131230915;
        public static final int ic_purchase_pending = 2131230916;
        public static final int ic_ss_active = 2131230918;
        public static final int ic_ss_in_active = 2131230919;
        public static final int ic_start_recording = 2131230920;
        public static final int ic_start_recording_home = 2131230921;
        public static final int ic_stop_recording = 2131230922;
        public static final int ic_stop_recording_home = 2131230923;
        public static final int ic_stop_service = 2131230924;
        public static final int ic_toggle_camera_rotation = 2131230925;
        public static final int ic_tool_box = 2131230926;
        public static final int ic_upgrade = 2131230927;
        public static final int ic_videos_in_active = 2131230928;
        public static final int icon = 2131230929;
        public static final int img_ad_compass = 2131230930;
        public static final int img_ad_gps_coordinates = 2131230931;
        public static final int img_ad_stamp_camera = 2131230932;
        public static final int img_bg_bnm = 2131230933;
        public static final int img_bg_purchase_dialog = 2131230934;
        public static final int img_features_buy = 2131230935;
        public static final int img_purchase_header = 2131230936;
        public static final int menu = 2131230958;
        public static final int more = 2131230959;
        public static final int path_fab = 2131231010;
        public static final int path_white_oval = 2131231011;
        public static final int rate = 2131231013;
        public static final int settings = 2131231014;
        public static final int share = 2131231015;
        public static final int tick = 2131231017;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actionContactUs = 2131296304;
        public static final int actionUpgrade = 2131296308;
        public static final int ad1 = 2131296328;
        public static final int ad2 = 2131296329;
        public static final int ad3 = 2131296330;
        public static final int adView = 2131296331;
        public static final int arc_layout = 2131296346;
        public static final int avQCExitDialog = 2131296353;
        public static final int bottom_navigation = 2131296361;
        public static final int btnAllowStorageAccess = 2131296366;
        public static final int btnHome = 2131296367;
        public static final int btnNotifications = 2131296368;
        public static final int btnOK = 2131296369;
        public static final int btnOverlay = 2131296370;
        public static final int btnSettings = 2131296371;
        public static final int btnStartStopRecording = 2131296372;
        public static final int btnTools = 2131296373;
        public static final int button = 2131296374;
        public static final int cbDontShow = 2131296380;
        public static final int clCrossLinks = 2131296393;
        public static final int clTools = 2131296394;
        public static final int closeButton = 2131296399;
        public static final int constraintLayoutActionBar = 2131296406;
        public static final int delete = 2131296426;
        public static final int drawerLayout = 2131296450;
        public static final int fab = 2131296466;
        public static final int fabScreenShot = 2131296467;
        public static final int fragmentDummy = 2131296485;
        public static final int frameLayout = 2131296487;
        public static final int fullview = 2131296490;
        public static final int imageView = 2131296514;
        public static final int ivCloseCameraPreview = 2131296523;
        public static final int ivDelete = 2131296524;
        public static final int ivDots = 2131296525;
        public static final int ivFree1 = 2131296526;
        public static final int ivFree2 = 2131296527;
        public static final int ivFree3 = 2131296528;
        public static final int ivFree4 = 2131296529;
        public static final int ivFree5 = 2131296530;
        public static final int ivHeader = 2131296531;
        public static final int ivHeadingPremium = 2131296532;
        public static final int ivHome = 2131296533;
        public static final int ivLogo = 2131296534;
        public static final int ivLogoCompass = 2131296535;
        public static final int ivLogoGPSCoordinates = 2131296536;
        public static final int ivLogoLocationCamera = 2131296537;
        public static final int ivPlay = 2131296538;
        public static final int ivPremium1 = 2131296539;
        public static final int ivPremium2 = 2131296540;
        public static final int ivPremium3 = 2131296541;
        public static final int ivPremium4 = 2131296542;
        public static final int ivPremium5 = 2131296543;
        public static final int ivRecord = 2131296544;
        public static final int ivRecordingStartStop = 2131296545;
        public static final int ivSettings = 2131296546;
        public static final int ivShare = 2131296547;
        public static final int ivStopService = 2131296548;
        public static final int ivToggleCameraPreview = 2131296549;
        public static final int ivTools = 2131296550;
        public static final int ivUpgrade = 2131296551;
        public static final int more_app = 2131296602;
        public static final int nav_settings = 2131296628;
        public static final int nav_share = 2131296629;
        public static final int nav_view = 2131296630;
        public static final int navibtn = 2131296631;
        public static final int pbWait = 2131296665;
        public static final int photos_fragment = 2131296669;
        public static final int play = 2131296671;
        public static final int purchaseButton = 2131296680;
        public static final int rating = 2131296682;
        public static final int rvPhotos = 2131296694;
        public static final int rvVideos = 2131296695;
        public static final int share = 2131296735;
        public static final int switchCamera = 2131296775;
        public static final int switchCameraTools = 2131296776;
        public static final int switchFloatingVideoTools = 2131296777;
        public static final int switchMenu = 2131296778;
        public static final int switchScreenShot = 2131296779;
        public static final int switchScreenShotTools = 2131296780;
        public static final int titleTextView = 2131296815;
        public static final int toolbar = 2131296818;
        public static final int tvBenefit1 = 2131296830;
        public static final int tvBenefit2 = 2131296831;
        public static final int tvBenefit3 = 2131296832;
        public static final int tvBenefit4 = 2131296833;
        public static final int tvBenefit5 = 2131296834;
        public static final int tvCancel = 2131296835;
        public static final int tvDoYou = 2131296836;
        public static final int tvExit = 2131296837;
        public static final int tvFooter = 2131296838;
        public static final int tvHeader = 2131296839;
        public static final int tvHeadingBenefits = 2131296840;
        public static final int tvHeadingFree = 2131296841;
        public static final int tvInstructions = 2131296842;
        public static final int tvLifeTime = 2131296843;
        public static final int tvLoadingAd = 2131296844;
        public static final int tvMonthly = 2131296845;
        public static final int tvName = 2131296846;
        public static final int tvNotFound = 2131296847;
        public static final int tvQCSponsored = 2131296848;
        public static final int tvRate = 2131296849;
        public static final int tvSuccess = 2131296850;
        public static final int tvWait = 2131296851;
        public static final int tvWeekly = 2131296852;
        public static final int vDummy = 2131296858;
        public static final int videos_fragment = 2131296860;
        public static final int viewFinder = 2131296861;
        public static final int vpGallery = 2131296870;

        private id() {
        }
    }

    public static final class integer {
        public static final int dp120 = 2131361800;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_ad_screen = 2131492892;
        public static final int activity_ask_necessary_permission = 2131492893;
        public static final int activity_gallery_view_dgpager = 2131492894;
        public static final int activity_main = 2131492895;
        public static final int activity_overlay_permissions = 2131492896;
        public static final int activity_settings = 2131492897;
        public static final int activity_splash_screen = 2131492898;
        public static final int content_dg_main_2 = 2131492899;
        public static final int dialog_tools = 2131492916;
        public static final int exit_dg_dialog = 2131492917;
        public static final int floating_camera_button_layout = 2131492919;
        public static final int floating_camera_preview_button_layout = 2131492920;
        public static final int floating_controller_button_layout = 2131492921;
        public static final int floating_controller_layout = 2131492922;
        public static final int floating_screenshot_button_layout = 2131492923;
        public static final int fragment_full_screen_image_d_g_view = 2131492924;
        public static final int fragment_photos_listing = 2131492925;
        public static final int fragment_videos_listing = 2131492926;
        public static final int layout_notification_controller = 2131492928;
        public static final int lv_dg_gallery_image = 2131492929;
        public static final int nav_header_dg_main = 2131492981;
        public static final int purchase_dg_dialog = 2131493004;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottomdg__menu = 2131623936;
        public static final int first_dg_menu = 2131623937;
        public static final int video_menu = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int ADMOB_APP_ID = 2131886080;
        public static final int action_settings = 2131886108;
        public static final int admob_banner = 2131886109;
        public static final int admob_video_rewarded_ad = 2131886110;
        public static final int app_name = 2131886112;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886124;
        public static final int custom_settings_title = 2131886144;
        public static final int default_web_client_id = 2131886145;
        public static final int gcm_defaultSenderId = 2131886153;
        public static final int general_recording_error_message = 2131886154;
        public static final int google_api_key = 2131886155;
        public static final int google_app_id = 2131886156;
        public static final int google_crash_reporting_api_key = 2131886157;
        public static final int google_storage_bucket = 2131886158;
        public static final int interstitial = 2131886161;
        public static final int isDebugMode = 2131886162;
        public static final int key_audio_source = 2131886164;
        public static final int key_output_format = 2131886165;
        public static final int key_record_audio = 2131886166;
        public static final int key_show_notification = 2131886167;
        public static final int key_video_bitrate = 2131886168;
        public static final int key_video_encoder = 2131886169;
        public static final int key_video_fps = 2131886170;
        public static final int key_video_resolution = 2131886171;
        public static final int max_file_hint = 2131886205;
        public static final int max_file_reached = 2131886206;
        public static final int max_file_size_reached_message = 2131886207;
        public static final int nativeID = 2131886270;
        public static final int no_data_found = 2131886271;
        public static final int openAppID = 2131886273;
        public static final int or_title = 2131886274;
        public static final int project_id = 2131886281;
        public static final int quick_settings_title = 2131886282;
        public static final int settings_not_supported_message = 2131886287;
        public static final int stop_recording_notification_message = 2131886291;
        public static final int stop_recording_notification_title = 2131886292;
        public static final int subscriptions_text = 2131886293;
        public static final int summary_record_audio = 2131886295;
        public static final int summary_video_resolution = 2131886296;
        public static final int title_activity_settings = 2131886297;
        public static final int title_record_audio = 2131886298;
        public static final int title_video_resolution = 2131886299;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131951625;
        public static final int AppThemeWithActionBar = 2131951627;
        public static final int AppTheme_NoActionBar = 2131951626;
        public static final int FullScreenNoInAnimationTheme = 2131951904;
        public static final int Item = 2131951905;
        public static final int Item_Path = 2131951906;
        public static final int SpinnerStyle = 2131952042;
        public static final int Theme_Dialog = 2131952378;
        public static final int Theme_Dialog_FullScreen = 2131952379;
        public static final int TransparentFullScreenActivityTheme = 2131952380;

        private style() {
        }
    }

    public static final class styleable {
        public static final int MaterialColorDGAPickerTextSeekBar_android_text = 2;
        public static final int MaterialColorDGAPickerTextSeekBar_android_textColor = 1;
        public static final int MaterialColorDGAPickerTextSeekBar_android_textSize = 0;
        public static final int arc_ArcLayout_Layout_arc_angle = 0;
        public static final int arc_ArcLayout_Layout_arc_origin = 1;
        public static final int arc_ArcLayout_arc_axisRadius = 0;
        public static final int arc_ArcLayout_arc_color = 1;
        public static final int arc_ArcLayout_arc_freeAngle = 2;
        public static final int arc_ArcLayout_arc_origin = 3;
        public static final int arc_ArcLayout_arc_radius = 4;
        public static final int arc_ArcLayout_arc_reverseAngle = 5;
        public static final int[] MaterialColorDGAPickerTextSeekBar = {16842901, 16842904, 16843087};
        public static final int[] arc_ArcLayout = {R.attr.arc_axisRadius, R.attr.arc_color, R.attr.arc_freeAngle, R.attr.arc_origin, R.attr.arc_radius, R.attr.arc_reverseAngle};
        public static final int[] arc_ArcLayout_Layout = {R.attr.arc_angle, R.attr.arc_origin};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int pref_main = 2132082690;
        public static final int provider_paths = 2132082691;

        private xml() {
        }
    }

    private R() {
    }
}
