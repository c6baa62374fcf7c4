package com.elralor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0a0011;
		public static final int activity_vertical_margin=0x7f0a0012;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f0200ad;
	}
	public static final class id {
		public static final int LinkedInAuthActivity_web_view=0x7f0b015d;
		public static final int action_settings=0x7f0b019f;
	}
	public static final class layout {
		public static final int activity_main=0x7f030027;
		public static final int linkedin_auth_activity=0x7f03006e;
	}
	public static final class string {
		public static final int action_settings=0x7f0d000f;
		public static final int app_name=0x7f0d0014;
		public static final int hello_world=0x7f0d00d2;
	}
	public static final class style {
        public static final int AppBaseTheme=0x7f0e0000;
        public static final int AppTheme=0x7f0e0001;
	}
	public static final class menu {
		public static final int main=0x7f0f0002;
	}
}
