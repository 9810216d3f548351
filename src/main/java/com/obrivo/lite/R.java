package com.obrivo.lite;

public final class R
{
	public static final class array
	{
		public static final int settings_entries = 2131296256;
	}

	public static final class attr
	{}

	public static final class color
	{
		public static final int titleBackgroundColor = 2131099648;

		public static final int titleTextColor = 2131099649;
	}

	public static final class dimen
	{
		public static final int activity_horizontal_margin = 2131165185;
		public static final int activity_vertical_margin = 2131165186;

		public static final int videoDescSize = 2131165184;
		public static final int videoThumbWidth = 2131165187;
		public static final int videoThumbHeight = 2131165188;
		public static final int videoColWidth = 2131165189;
		public static final int videoTitleSize = 2131165190;
		public static final int album_cell_size = 2131165191;
		public static final int album_cell_text_size = 2131165192;
	}

	public static final class drawable
	{

		public static final int splash = 2130837523;
		public static final int icon = 2130837519;

		public static final int movie = 2130837521;
		public static final int play = 2130837522;

		public static final int intro_thumb = 2130837520;

		public static final int btn_1empty = 2130837504;
		public static final int btn_2empty = 2130837505;
		public static final int btn_3empty = 2130837506;
		public static final int btn_discipline = 2130837507;
		public static final int btn_funny = 2130837508;
		public static final int btn_goa = 2130837509;
		public static final int btn_happy = 2130837510;
		public static final int btn_jokes = 2130837511;
		public static final int btn_love = 2130837512;
		public static final int btn_nervous = 2130837513;
		public static final int btn_peaceful = 2130837514;
		public static final int btn_pets = 2130837515;
		public static final int btn_photos = 2130837516;
		public static final int btn_sad = 2130837517;
		public static final int btn_thankful = 2130837518;
	}

	public static final class id
	{
		public static final int videosGridView = 2131492895;
		public static final int menu_settings = 2131492896;
		public static final int menu_new = 2131492897;
		public static final int menu_delete = 2131492898;
		public static final int menu_share = 2131492899;
		public static final int menu_clear = 2131492900;
		public static final int menu_new_gallery = 2131492901;
		public static final int menu_new_camera = 2131492902;
		public static final int menu_calender = 2131492903;
		public static final int menu_upgrade = 2131492904;
		public static final int menu_save_video = 2131492905;

		public static final int action_cancel = 2131492907;
		public static final int action_save = 2131492906;
		public static final int action_retake = 2131492908;
		public static final int action_settings = 2131492909;

		public static final int btnAlbum = 2131492885;
		public static final int thumbRow = 2131492883;
		public static final int iconSet = 2131492884;
		public static final int calendarView = 2131492882;
		public static final int imageView = 2131492881;
		public static final int albumSpinnerRow = 2131492880;

		public static final int frameLayout = 2131492890;
		public static final int gridView = 2131492891;
		public static final int myTitle = 2131492892;
		public static final int videoList = 2131492879;

		public static final int txtTitle = 2131492887;
		public static final int txtDesc = 2131492889;

		public static final int lblTitle = 2131492886;
		public static final int lblDesc = 2131492888;

		public static final int btnPlay = 2131492877;
		public static final int btnChk = 2131492893;
		public static final int sectionHeader = 2131492894;
		public static final int webView = 2131492864;
		public static final int fragmentAbout = 2131492874;
		public static final int videoEditFragment = 2131492875;
		public static final int fragmentVideoServices = 2131492873;
		public static final int fragmentBGS = 2131492872;
		public static final int fragmentFaq = 2131492871;
		public static final int settingsFragment = 2131492869;
		public static final int fragmentContainer = 2131492870;
		public static final int fragmentVideoView = 2131492868;
		public static final int homeGridFragment = 2131492867;
		public static final int albumGridFragment = 2131492866;
		public static final int fragment1 = 2131492865;
		public static final int videoView = 2131492876;
		public static final int albumCell = 2131492878;
	}

	public static final class layout
	{
		public static final int activity_album = 2130903042;

		public static final int activity_video_edit = 2130903049;
		public static final int activity_main = 2130903046;

		public static final int activity_video_services = 2130903050;
		public static final int title = 2130903061;

		public static final int settings_fragment = 2130903060;
		public static final int video_cell = 2130903062;
		public static final int video_player = 2130903063;
		public static final int videos_grid = 2130903065;
		public static final int video_services_fragment = 2130903064;
		public static final int faq_fragment = 2130903058;
		public static final int bgimage_fragment = 2130903055;
		public static final int album_spinner_row = 2130903054;
		public static final int activity_settings = 2130903048;
		public static final int activity_bgsettings = 2130903043;
		public static final int about_fragment = 2130903040;
		public static final int album_fragment = 2130903053;
		public static final int edit_video_fragment = 2130903057;

		public static final int activity_new_video = 2130903047;
		public static final int add_new_video_fragment = 2130903051;

		public static final int activity_calender = 2130903044;
		public static final int calender_fragment = 2130903056;

		public static final int album_cell = 2130903052;

		public static final int activity_faq = 2130903045;
		public static final int activity_about = 2130903041;

		public static final int homegrid_fragment = 2130903059;
	}

	public static final class menu
	{
		public static final int activity_main = 2131427332;
		public static final int activity_settings = 2131427333;
		public static final int activity_about = 2131427328;
		public static final int activity_video_edit = 2131427334;
		public static final int activity_album = 2131427329;
		public static final int activity_video_services = 2131427335;
		public static final int activity_faq = 2131427331;
		public static final int activity_bgsettings = 2131427330;
		public static final int calender = 2131427337;
		public static final int add_new_video = 2131427336;
	}

	public static final class raw
	{
		public static final int introduction = 2131034113;
		public static final int database = 2131034112;
	}

	public static final class string
	{
		public static final int menu_settings = 2131230723;
		public static final int menu_upgrade = 2131230724;
		public static final int menu_calendar = 2131230725;
		public static final int menu_save_video = 2131230735;

		public static final int backgroundImage = 2131230726;

		public static final int videoServices = 2131230727;

		public static final int faq = 2131230728;
		public static final int about = 2131230729;

		public static final int menu_new_video = 2131230736;

		public static final int album_name = 2131230720;

		public static final int hello_world = 2131230722;
		public static final int app_name = 2131230721;
		public static final int action_settings = 2131230742;

		public static final int website = 2131230730;

		public static final int title_activity_settings = 2131230731;
		public static final int title_activity_album = 2131230732;
		public static final int title_activity_video_services = 2131230740;
		public static final int title_activity_video_save = 2131230733;
		public static final int title_activity_video_edit = 2131230734;
		public static final int title_activity_faq = 2131230737;
		public static final int title_activity_about = 2131230738;
		public static final int title_activity_bgsettings = 2131230739;
		public static final int title_activity_calender = 2131230741;
		public static final int title_activity_video = 2131230745;

		public static final int menu_share_video = 2131230744;
		public static final int menu_delete_video = 2131230743;

		public static final int menu_cancel = 2131230746;
		public static final int menu_reatke = 2131230747;

		public static final int purchase_premium = 2131230748;
	}

	public static final class style
	{
		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361793;
		public static final int customTheme = 2131361794;
	}

	public static final class xml
	{
		public static final int grid_items = 2130968576;
	}
}
