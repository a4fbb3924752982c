/*
 * Activity subclass holding one static, shared foreground flag, initially false.
 */
package com.quararex.uvanmobile;

import android.app.Activity;

public class UVANActivity extends Activity {
	public static boolean isForeground = false;
}
