package com.quararex.uvanmobile;

public class UVANConfig {

	/**
	 * Gates the Log.d traces of the stamp list task; the flags that are not final can be changed
	 * at runtime.
	 */
	public static boolean DEBUG = false;
	public static boolean USE_DEMO_POI_DATA = false;
	
	public static boolean DBG_SHOW_FPS = false;
	public static boolean USE_TEST_SERVER = false;
	
	// Switch for Cache.
	public static boolean DBG_USE_CACHE = true;

	// Switch for display content with comment version only.
	public static boolean DBG_WITH_COMMENT_VERSION = true;

	public static boolean DBG_USE_CAMERA = false;
	
	public final static boolean DBG_TEST_NEW_USER = false;

	public static final boolean SHOW_GOOGLE_MAP_AVAILABILITY = false;

}
