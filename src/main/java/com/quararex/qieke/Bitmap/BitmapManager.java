/*
 * Declares a weakly keyed cache and a private constructor, so no outside code can create an
 * instance.
 */
package com.quararex.qieke.Bitmap;

import java.util.WeakHashMap;

public class BitmapManager {
	enum State {
		CANCEL,
		ALLOW
	}

	private final WeakHashMap cache = new WeakHashMap();

	private static BitmapManager instance = null;

	private BitmapManager() {

	}
}
