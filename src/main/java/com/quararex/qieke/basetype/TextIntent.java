/*
 * Pairs a label with the action to run for it: either an Intent to start or a click listener.
 */
package com.quararex.qieke.basetype;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import unnamed.BaseResult;

public class TextIntent extends BaseResult implements Serializable {
	private String text = null;
	private Intent intent = null;
	private View.OnClickListener listener = null;
	
	/**
	 * Each constructor sets one action and nulls the other, so a null getIntent() tells the caller
	 * to use the listener.
	 */
	public TextIntent(String text, Intent intent) {
		this.text = text;
		this.intent = intent;
		this.listener = null;
	}
	
	public TextIntent(String text, View.OnClickListener listener) {
		this.text = text;
		this.intent = null;
		this.listener = listener;
	}
	
	public Intent getIntent() {
		return intent;
	}
	
	public String getText() {
		return text;
	}
	
	public View.OnClickListener getListener() {
		return listener;
	}
}
