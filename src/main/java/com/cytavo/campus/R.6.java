package com.cytavo.campus;

public final class R {
		public static final class string {	
		public static final int one_mouth_ago = 0x7f06035e;
		public static final int openandcolose_info_error_fail = 0x7f06024e;
		public static final int openplatform_renren = 0x7f06020c;
		public static final int openplatform_sina = 0x7f06020d;
		public static final int openplatform_tencent = 0x7f06020e;
		public static final int other_people_title = 0x7f0601bd;
		public static final int other_position = 0x7f060428;
		public static final int other_reason = 0x7f060445;
		public static final int outline_missed = 0x7f06015d;
		public static final int outline_title = 0x7f06015c;
		public static final int package_apply_from_person = 0x7f06040b;
		
		public static final int package_apply_online = 0x7f060407;
		public static final int package_career_planning = 0x7f060403;
		public static final int package_cover_letter = 0x7f060405;
		public static final int package_employment_agreement = 0x7f06040f;
		
		public static final int package_interview = 0x7f060409;
		public static final int package_job_hunting_traps = 0x7f06040c;
		public static final int package_job_search_etiquette = 0x7f060406;
		
		public static final int package_person_account = 0x7f06040e;
		
		public static final int package_resume = 0x7f060404;
		public static final int package_returnees_project = 0x7f060410;
		public static final int package_salary = 0x7f06040a;
		public static final int package_sign_contract = 0x7f06040d;
		public static final int package_written_test = 0x7f060408;
		/**
		 * 密码
		 */
		public static final int password_cancel = 0x7f060109;
		public static final int password_ok = 0x7f060108;
		public static final int password_text = 0x7f060107;
		
		public static final int picker_view_btn_cancel = 0x7f0601fe;
		public static final int picker_view_btn_drop = 0x7f0601ff;
		public static final int picker_view_btn_ok = 0x7f0601fd;
		public static final int picker_view_city = 0x7f0601f9;
		public static final int picker_view_date = 0x7f0601f6;
		public static final int picker_view_degree = 0x7f0601f7;
		public static final int picker_view_major = 0x7f0601f8;
		public static final int picker_view_search_business = 0x7f0601fa;
		public static final int picker_view_search_city = 0x7f0601fb;
		public static final int picker_view_search_major = 0x7f0601fc;
		public static final int polling_service_custom = 0x7f06026d;
		public static final int polling_service_enterprise = 0x7f06026c;
		public static final int polling_service_has = 0x7f06026b;
		public static final int polling_service_notify = 0x7f06026e;
		
		public static final int position_appay = 0x7f0602a4;
		public static final int position_cancel_collection = 0x7f060466;
		public static final int position_collect = 0x7f060465;
		public static final int position_delete_collection = 0x7f060468;
		public static final int position_deliver_next = 0x7f060467;
		public static final int position_description = 0x7f060425;
		public static final int position_error = 0x7f06046c;
		
		public static final int position_find = 0x7f060463;
		
		public static final int position_info = 0x7f060426;
		
		
		public static final int position_invite = 0x7f060429;
		
		public static final int position_modified_jobintention = 0x7f060464;
		public static final int position_money = 0x7f0601a5;
		
		public static final int position_numbers = 0x7f06046d;
		public static final int position_recommend = 0x7f06042c;
		
		
		public static final int position_resume_deliver = 0x7f06046a;
		
		public static final int position_resume_preview = 0x7f060469;
		
		public static final int position_search = 0x7f060457;
		public static final int position_search_Industry = 0x7f06045a;
		public static final int position_search_Salary = 0x7f06045b;
		public static final int position_search_WorkExperience = 0x7f06045c;
		public static final int position_search_city = 0x7f060458;
		public static final int position_search_job_type = 0x7f060459;
		public static final int position_search_keywords_hint = 0x7f06045e;
		public static final int position_search_nothing = 0x7f06045d;
		
		public static final int position_send_email = 0x7f06046b;
		public static final int position_tab_collect = 0x7f060461;
		
		public static final int position_tab_recommend = 0x7f060460;
		public static final int ppostion_colectandsend = 0x7f06026a;
		public static final int ppostion_compleatpop = 0x7f060269;
		public static final int ppostion_detail_tip = 0x7f060268;
		public static final int ppostion_detail_title = 0x7f060267;
		public static final int practice = 0x7f060423;
		public static final int pref_align_auto = 0x7f060067;
		public static final int pref_align_by_height = 0x7f060066;
		public static final int pref_align_by_width = 0x7f060065;
		public static final int pref_align_id = 0x7f060064;
		public static final int pref_align_summary = 0x7f0600fb;
		public static final int pref_align_title = 0x7f0600fa;
		public static final int pref_animate_scrolling_defvalue = 0x7f06007b;
		public static final int pref_animate_scrolling_id = 0x7f06007a;
		public static final int pref_animate_scrolling_summary = 0x7f06001c;
		public static final int pref_animate_scrolling_title = 0x7f06001b;
		
		public static final int pref_animation_type_curler_dynamic = 0x7f06006b;
		public static final int pref_animation_type_curler_natural = 0x7f06006c;
		public static final int pref_animation_type_curler_simple = 0x7f06006a;
		public static final int pref_animation_type_fader = 0x7f06006e;
		public static final int pref_animation_type_id = 0x7f060068;
		public static final int pref_animation_type_none = 0x7f060069;
		public static final int pref_animation_type_slider = 0x7f06006d;
		public static final int pref_animation_type_squeezer = 0x7f06006f;
		public static final int pref_animationtype_summary = 0x7f060112;
		public static final int pref_animationtype_title = 0x7f060111;
		public static final int pref_autolevels_defvalue = 0x7f06005b;
		public static final int pref_autolevels_id = 0x7f06005a;
		public static final int pref_autolevels_summary = 0x7f06001a;
		public static final int pref_autolevels_title = 0x7f060019;
		
		public static final int pref_bitmapfilering_enabled_defvalue = 0x7f060043;
		public static final int pref_bitmapfilering_enabled_id = 0x7f060042;
		public static final int pref_bitmapfilering_enabled_summary = 0x7f06000c;
		
		public static final int pref_bitmapfilering_enabled_title = 0x7f06000b;
		public static final int pref_bitmaphack_defvalue = 0x7f060047;
		public static final int pref_bitmaphack_id = 0x7f060046;
		public static final int pref_bitmaphack_summary = 0x7f06000e;
		
		public static final int pref_bitmaphack_title = 0x7f06000d;
		public static final int pref_bitmapsize_1024 = 0x7f060041;
		public static final int pref_bitmapsize_128 = 0x7f06003e;
		public static final int pref_bitmapsize_256 = 0x7f06003f;
		public static final int pref_bitmapsize_512 = 0x7f060040;
		public static final int pref_bitmapsize_64 = 0x7f06003d;
		public static final int pref_bitmapsize_id = 0x7f06003c;
		public static final int pref_bitmapsize_summary = 0x7f060179;
		public static final int pref_bitmapsize_title = 0x7f060178;
		public static final int pref_book_align_id = 0x7f060025;
		public static final int pref_book_animation_type_id = 0x7f060026;
		public static final int pref_book_autolevels_id = 0x7f060021;
		public static final int pref_book_category = 0x7f06010f;
		public static final int pref_book_category_summary = 0x7f060110;
		public static final int pref_book_contrast_id = 0x7f06001f;
		public static final int pref_book_croppages_id = 0x7f060023;
		public static final int pref_book_exposure_id = 0x7f060020;
		public static final int pref_book_id = 0x7f06001d;
		public static final int pref_book_nightmode_id = 0x7f06001e;
		public static final int pref_book_splitpages_id = 0x7f060022;
		public static final int pref_book_viewmode_id = 0x7f060024;
		public static final int pref_brautoscandir_defvalue = 0x7f06002a;
		public static final int pref_brautoscandir_id = 0x7f060029;
		public static final int pref_brautoscandir_summary = 0x7f0600c5;
		public static final int pref_brautoscandir_title = 0x7f0600c4;
		public static final int pref_brbrfiletypesscreen_summary = 0x7f0600c7;
		public static final int pref_brbrfiletypesscreen_title = 0x7f0600c6;
		public static final int pref_brfiletypecbr_summary = 0x7f0600d5;
		public static final int pref_brfiletypecbr_title = 0x7f0600d4;
		public static final int pref_brfiletypecbz_summary = 0x7f0600d3;
		public static final int pref_brfiletypecbz_title = 0x7f0600d2;
		public static final int pref_brfiletypedjv_summary = 0x7f0600cb;
		public static final int pref_brfiletypedjv_title = 0x7f0600ca;
		public static final int pref_brfiletypedjvu_summary = 0x7f0600c9;
		public static final int pref_brfiletypedjvu_title = 0x7f0600c8;
		public static final int pref_brfiletypefb2_summary = 0x7f0600d7;
		public static final int pref_brfiletypefb2_title = 0x7f0600d6;
		public static final int pref_brfiletypefb2_zip_summary = 0x7f0600d9;
		public static final int pref_brfiletypefb2_zip_title = 0x7f0600d8;
		public static final int pref_brfiletypeoxps_summary = 0x7f0600d1;
		public static final int pref_brfiletypeoxps_title = 0x7f0600d0;
		public static final int pref_brfiletypepdf_summary = 0x7f0600cd;
		public static final int pref_brfiletypepdf_title = 0x7f0600cc;
		public static final int pref_brfiletypespecific_summary = 0x7f0600db;
		public static final int pref_brfiletypespecific_title = 0x7f0600da;
		public static final int pref_brfiletypespecificdjvu_summary = 0x7f0600dd;
		public static final int pref_brfiletypespecificdjvu_title = 0x7f0600dc;
		public static final int pref_brfiletypespecificfb2_summary = 0x7f06018e;
		public static final int pref_brfiletypespecificfb2_title = 0x7f06018d;
		public static final int pref_brfiletypespecificpdf_summary = 0x7f060186;
		public static final int pref_brfiletypespecificpdf_title = 0x7f060185;
		public static final int pref_brfiletypexps_summary = 0x7f0600cf;
		public static final int pref_brfiletypexps_title = 0x7f0600ce;
		public static final int pref_brightness_defvalue = 0x7f06009c;
		public static final int pref_brightness_id = 0x7f06009b;
		public static final int pref_brightness_maxvalue = 0x7f06009e;
		public static final int pref_brightness_minvalue = 0x7f06009d;
		public static final int pref_brightness_summary = 0x7f060121;
		public static final int pref_brightness_title = 0x7f060120;
		
		public static final int pref_brightnessnightmodeonly_defvalue = 0x7f06009a;
		
		public static final int pref_brightnessnightmodeonly_id = 0x7f060099;
		public static final int pref_brightnessnightmodeonly_summary = 0x7f060123;
		public static final int pref_brightnessnightmodeonly_title = 0x7f060122;
		public static final int pref_browser_category = 0x7f0600c3;
		public static final int pref_browser_category_summary = 0x7f06010e;
		public static final int pref_brsearchbookquery_id = 0x7f06002b;
		public static final int pref_confirmclose_defvalue = 0x7f060098;
		public static final int pref_confirmclose_id = 0x7f060097;
		public static final int pref_confirmclose_summary = 0x7f060010;
		
		public static final int pref_confirmclose_title = 0x7f06000f;
		public static final int pref_contrast_defvalue = 0x7f060053;
		public static final int pref_contrast_id = 0x7f060052;
		public static final int pref_contrast_maxvalue = 0x7f060055;
		public static final int pref_contrast_minvalue = 0x7f060054;
		public static final int pref_contrast_summary = 0x7f060016;
		public static final int pref_contrast_title = 0x7f060015;
		public static final int pref_croppages_defvalue = 0x7f06005f;
		public static final int pref_croppages_id = 0x7f06005e;
		public static final int pref_croppages_summary = 0x7f060148;
		public static final int pref_croppages_title = 0x7f060147;
		public static final int pref_customdpi_defvalue = 0x7f060084;
		public static final int pref_customdpi_id = 0x7f060083;
		public static final int pref_customdpi_summary = 0x7f060188;
		public static final int pref_customdpi_title = 0x7f060187;
		public static final int pref_decodemode_summary = 0x7f060136;
		public static final int pref_decodemode_title = 0x7f060135;
		public static final int pref_decodethread_priority_id = 0x7f060033;
		public static final int pref_decodethread_priority_summary = 0x7f06016e;
		public static final int pref_decodethread_priority_title = 0x7f06016d;
		public static final int pref_djvu_rendering_mode_0 = 0x7f06007d;
		public static final int pref_djvu_rendering_mode_1 = 0x7f06007e;
		public static final int pref_djvu_rendering_mode_2 = 0x7f06007f;
		public static final int pref_djvu_rendering_mode_3 = 0x7f060080;
		public static final int pref_djvu_rendering_mode_4 = 0x7f060081;
		public static final int pref_djvu_rendering_mode_5 = 0x7f060082;
		public static final int pref_djvu_rendering_mode_id = 0x7f06007c;
		public static final int pref_djvu_rendering_mode_summary = 0x7f0600df;
		public static final int pref_djvu_rendering_mode_title = 0x7f0600de;
		public static final int pref_docviewtype_base = 0x7f060031;
		public static final int pref_docviewtype_id = 0x7f060030;
		public static final int pref_docviewtype_summary = 0x7f06016a;
		public static final int pref_docviewtype_surface = 0x7f060032;
		public static final int pref_docviewtype_title = 0x7f060169;
		public static final int pref_drawthread_priority_id = 0x7f060034;
		public static final int pref_drawthread_priority_summary = 0x7f060175;
		public static final int pref_drawthread_priority_title = 0x7f060174;
		public static final int pref_earlyrecycling_defvalue = 0x7f060049;
		public static final int pref_earlyrecycling_id = 0x7f060048;
		public static final int pref_earlyrecycling_summary = 0x7f060182;
		public static final int pref_earlyrecycling_title = 0x7f060181;
		public static final int pref_exposure_defvalue = 0x7f060057;
		public static final int pref_exposure_id = 0x7f060056;
		public static final int pref_exposure_maxvalue = 0x7f060059;
		public static final int pref_exposure_minvalue = 0x7f060058;
		public static final int pref_exposure_summary = 0x7f060018;
		public static final int pref_exposure_title = 0x7f060017;
		public static final int pref_fb2hyphen_defvalue = 0x7f060094;
		public static final int pref_fb2hyphen_id = 0x7f060093;
		public static final int pref_fb2hyphen_summary = 0x7f060197;
		public static final int pref_fb2hyphen_title = 0x7f060196;
		public static final int pref_fontsize_huge = 0x7f060092;
		public static final int pref_fontsize_id = 0x7f06008d;
		public static final int pref_fontsize_large = 0x7f060091;
		public static final int pref_fontsize_normal = 0x7f060090;
		public static final int pref_fontsize_small = 0x7f06008f;
		public static final int pref_fontsize_summary = 0x7f060190;
		public static final int pref_fontsize_tiny = 0x7f06008e;
		public static final int pref_fontsize_title = 0x7f06018f;
		public static final int pref_fullscreen_defvalue = 0x7f0600a6;
		public static final int pref_fullscreen_id = 0x7f0600a5;
		public static final int pref_fullscreen_summary = 0x7f0600b9;
		
		public static final int pref_fullscreen_title = 0x7f0600b8;
		public static final int pref_hwa_enabled_defvalue = 0x7f06003b;
		public static final int pref_hwa_enabled_id = 0x7f06003a;
		public static final int pref_hwa_enabled_summary = 0x7f060177;
		
		public static final int pref_hwa_enabled_title = 0x7f060176;
		public static final int pref_keepscreenon_defvalue = 0x7f0600a0;
		public static final int pref_keepscreenon_id = 0x7f06009f;
		public static final int pref_keepscreenon_summary = 0x7f060125;
		
		public static final int pref_keepscreenon_title = 0x7f060124;
		public static final int pref_keys_binding_defvalue = 0x7f06004f;
		public static final int pref_keys_binding_id = 0x7f06004e;
		public static final int pref_loadrecent_defvalue = 0x7f060096;
		public static final int pref_loadrecent_id = 0x7f060095;
		public static final int pref_loadrecent_summary = 0x7f060127;
		
		public static final int pref_loadrecent_title = 0x7f060126;
		public static final int pref_lowlevel_category = 0x7f060167;
		public static final int pref_lowlevel_category_summary = 0x7f060168;
		public static final int pref_maximagesize_summary = 0x7f06013b;
		public static final int pref_maximagesize_title = 0x7f06013a;
		public static final int pref_memory_category = 0x7f06011e;
		public static final int pref_memory_category_summary = 0x7f06011f;
		public static final int pref_nightmode_defvalue = 0x7f060051;
		public static final int pref_nightmode_id = 0x7f060050;
		public static final int pref_nightmode_summary = 0x7f060105;
		public static final int pref_nightmode_title = 0x7f060104;
		public static final int pref_pageintitle_defvalue = 0x7f0600aa;
		public static final int pref_pageintitle_id = 0x7f0600a9;
		public static final int pref_pageintitle_summary = 0x7f06010c;
		public static final int pref_pageintitle_title = 0x7f06010b;
		public static final int pref_pagenumbertoastposition_id = 0x7f0600ab;
		public static final int pref_pagenumbertoastposition_summary = 0x7f060002;
		public static final int pref_pagenumbertoastposition_title = 0x7f060001;
		public static final int pref_pagesinmemory_defvalue = 0x7f06002d;
		public static final int pref_pagesinmemory_id = 0x7f06002c;
		public static final int pref_pagesinmemory_maxvalue = 0x7f06002f;
		public static final int pref_pagesinmemory_minvalue = 0x7f06002e;
		public static final int pref_pagesinmemory_summary = 0x7f0600ff;
		public static final int pref_pagesinmemory_title = 0x7f0600fe;
		public static final int pref_performance_category = 0x7f060165;
		public static final int pref_performance_category_summary = 0x7f060166;
		public static final int pref_postprocessing_category = 0x7f060013;
		public static final int pref_postprocessing_summary = 0x7f060014;
		public static final int pref_reloadduringzoom_defvalue = 0x7f06004b;
		public static final int pref_reloadduringzoom_id = 0x7f06004a;
		public static final int pref_reloadduringzoom_summary = 0x7f060184;
		public static final int pref_reloadduringzoom_title = 0x7f060183;
		public static final int pref_render_category = 0x7f0600c2;
		public static final int pref_render_category_summary = 0x7f06010d;
		public static final int pref_rotation_auto = 0x7f0600a2;
		public static final int pref_rotation_id = 0x7f0600a1;
		public static final int pref_rotation_land = 0x7f0600a3;
		public static final int pref_rotation_port = 0x7f0600a4;
		public static final int pref_rotation_summary = 0x7f0600b7;
		public static final int pref_rotation_title = 0x7f0600b6;
		public static final int pref_scroll_category = 0x7f06011a;
		public static final int pref_scroll_category_summary = 0x7f06011b;
		public static final int pref_scroll_summary = 0x7f0600c1;
		public static final int pref_scroll_title = 0x7f0600c0;
		public static final int pref_scrollheight_defvalue = 0x7f060073;
		public static final int pref_scrollheight_id = 0x7f060072;
		public static final int pref_scrollheight_maxvalue = 0x7f060075;
		public static final int pref_scrollheight_minvalue = 0x7f060074;
		public static final int pref_showanimicon_defvalue = 0x7f0600b4;
		public static final int pref_showanimicon_id = 0x7f0600b3;
		public static final int pref_showanimicon_summary = 0x7f06014a;
		public static final int pref_showanimicon_title = 0x7f060149;
		public static final int pref_singlepage_category = 0x7f06011c;
		public static final int pref_singlepage_category_summary = 0x7f06011d;
		public static final int pref_splitpages_defvalue = 0x7f06005d;
		public static final int pref_splitpages_id = 0x7f06005c;
		public static final int pref_splitpages_summary = 0x7f060101;
		public static final int pref_splitpages_title = 0x7f060100;
		
		public static final int pref_tap_summary = 0x7f0600bd;
		public static final int pref_tap_title = 0x7f0600bc;
		public static final int pref_tapprofiles_defvalue = 0x7f06004d;
		public static final int pref_tapprofiles_id = 0x7f06004c;
		public static final int pref_tapsenabled_defvalue = 0x7f060071;
		public static final int pref_tapsenabled_id = 0x7f060070;
		public static final int pref_tapsenabled_summary = 0x7f060164;
		public static final int pref_tapsenabled_title = 0x7f060163;
		public static final int pref_tapsize_summary = 0x7f0600bf;
		public static final int pref_tapsize_title = 0x7f0600be;
		public static final int pref_texturereuse_defvalue = 0x7f060045;
		public static final int pref_texturereuse_id = 0x7f060044;
		public static final int pref_texturereuse_summary = 0x7f060180;
		public static final int pref_texturereuse_title = 0x7f06017f;
		public static final int pref_thread_priority_higher = 0x7f060038;
		public static final int pref_thread_priority_highest = 0x7f060039;
		public static final int pref_thread_priority_lower = 0x7f060036;
		public static final int pref_thread_priority_lowest = 0x7f060035;
		public static final int pref_thread_priority_normal = 0x7f060037;
		public static final int pref_title_defvalue = 0x7f0600a8;
		public static final int pref_title_id = 0x7f0600a7;
		
		public static final int pref_title_summary = 0x7f0600bb;
		public static final int pref_title_title = 0x7f0600ba;
		public static final int pref_toastposition_bottom = 0x7f0600b1;
		public static final int pref_toastposition_invisible = 0x7f0600ad;
		public static final int pref_toastposition_leftbottom = 0x7f0600b0;
		public static final int pref_toastposition_lefttop = 0x7f0600ae;
		public static final int pref_toastposition_righbottom = 0x7f0600b2;
		public static final int pref_toastposition_righttop = 0x7f0600af;
		public static final int pref_touchdelay_defvalue = 0x7f060077;
		public static final int pref_touchdelay_id = 0x7f060076;
		public static final int pref_touchdelay_maxvalue = 0x7f060079;
		public static final int pref_touchdelay_minvalue = 0x7f060078;
		public static final int pref_touchdelay_summary = 0x7f060199;
		public static final int pref_touchdelay_title = 0x7f060198;
		public static final int pref_ui_category = 0x7f0600b5;
		public static final int pref_ui_category_summary = 0x7f06010a;
		public static final int pref_useanimation_summary = 0x7f060103;
		public static final int pref_useanimation_title = 0x7f060102;
		public static final int pref_usebookcase_defvalue = 0x7f060028;
		
		public static final int pref_usebookcase_id = 0x7f060027;
		
		public static final int pref_usebookcase_summary = 0x7f06013f;
		public static final int pref_usebookcase_title = 0x7f06013e;
		
		public static final int pref_viewmode_horizontal_scroll = 0x7f060062;
		
		public static final int pref_viewmode_id = 0x7f060060;
		
		
		public static final int pref_viewmode_single_page = 0x7f060063;
		
		public static final int pref_viewmode_summary = 0x7f0600fd;
		public static final int pref_viewmode_title = 0x7f0600fc;
		public static final int pref_viewmode_vertical_scroll = 0x7f060061;
		public static final int pref_xdpi_defvalue = 0x7f060086;
		public static final int pref_xdpi_id = 0x7f060085;
		public static final int pref_xdpi_maxvalue = 0x7f060088;
		public static final int pref_xdpi_minvalue = 0x7f060087;
		public static final int pref_xdpi_summary = 0x7f06018a;
		public static final int pref_xdpi_title = 0x7f060189;
		public static final int pref_ydpi_defvalue = 0x7f06008a;
		public static final int pref_ydpi_id = 0x7f060089;
	}

}
