package com.example.hj.myapplication;

/**
 * R文件
 */
public final class R {

	private R() {
	}

	public static final class layout {

		private layout() {
		}

		public static final int activity_main = 2131361833;

		public static final int video_layout = 2131361907;
		public static final int testlayout = 2131361905;

		public static final int test_layout = 2131361904;

		public static final int test_explain = 2131361903;

	}

	/**
	 * 主题
	 */
	public static final class style {

		private style() {
		}

		public static final int AppTheme = 2131623941;

	}

	public static final class id {

		private id() {
		}

		public static final int text = 2131231051;

		public static final int relativelayout  = 2131230998;

		public static final int record  = 2131230992;

		public static final int fullscreen = 2131230856;
		public static final int avm_video = 2131230765;

	}

	/**
	 * 尺寸
	 */
	public static final class dimen {

		private dimen() {
		}

		public static final int activity_horizontal_margin = 2131099728;

		public static final int activity_vertical_margin = 2131099729;

	}

	/**
	 * 颜色
	 */
	public static final class color {

		public static final int colorAccent = 2131034158;

		public static final int colorPrimary = 2131034159;

		public static final int colorPrimaryDark = 2131034160;

		private color() {
		}

	}

	/**
	 * 字符串
	 */
	public static final class string {

		private string() {
		}

		public static final int app_name = 2131558436;

		public static final int exit = 2131558520;

		public static final int play = 2131558621;

	}

	/**
	 * mipmap
	 */
	public static final class mipmap {

		private mipmap() {
		}

		public static final int ic_launcher = 2131427353;

	}

}
