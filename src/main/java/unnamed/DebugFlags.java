/*
 * Global static debug switches, both off by default.
 */
package unnamed;

/**
 * 调试开关。默认全是关闭。
 */
public class DebugFlags {
	/**
	 * 是否之行调试功能
	 */
	public static boolean enabled = false;
	
	public static boolean verbose = false;
}
