package com.pelvevik.pyy.mododriverlibrary;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int alert_bg = 2131165275;
		public static final int alert_btn_left_pressed = 2131165276;
		public static final int alert_btn_right_pressed = 2131165277;
		public static final int alert_btn_single_pressed = 2131165278;
		public static final int alertdialog_left_selector = 2131165279;
		public static final int alertdialog_right_selector = 2131165280;
		public static final int alertdialog_single_selector = 2131165281;
		public static final int trans_bg = 2131165639;

	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_console = 2131427356;
		public static final int activity_modogame_webview = 2131427359;
		public static final int view_alertdialog = 2131427672;
	}

	public static final class id {
		private id() {
		}

		public static final int btn_neg = 2131230808;
		public static final int btn_pos = 2131230811;
		public static final int clear_btn = 2131230825;
		public static final int close_btn = 2131230828;
		public static final int console_tv = 2131230835;
		public static final int edt_input = 2131230864;
		public static final int img_line = 2131230915;
		public static final int lLayout_bg = 2131230946;
		public static final int my_webview = 2131231195;
		public static final int txt_msg = 2131231803;
		public static final int txt_title = 2131231804;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131558457;
		public static final int loaidng_connect_network = 2131558489;
		public static final int loaidng_downloading_resource = 2131558490;
		public static final int loaidng_finish = 2131558491;
		public static final int loaidng_js_finish = 2131558492;
		public static final int loaidng_login = 2131558493;
	}

	public static final class color {
		private color() {
		}

		public static final int helf_translucent_background = 2131034210;
		public static final int modo_main_color = 2131034247;
		public static final int modo_red = 2131034248;
		public static final int modo_score_color = 2131034249;
		public static final int modo_text_sec = 2131034251;
		public static final int translucent_background = 2131034338;
	}

	public static final class style {
		private style() {
		}

		public static final int AlertDialogStyle = 2131623939;
	}

}
