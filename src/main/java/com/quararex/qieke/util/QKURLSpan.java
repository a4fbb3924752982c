/*
 * Link span that hands clicks to the owning HtmlViewUtil's handler as a message carrying the URL,
 * and draws links without an underline.
 */
package com.quararex.qieke.util;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

class QKURLSpan extends URLSpan {

	private String url;
	final HtmlViewUtil owner;

	public QKURLSpan(HtmlViewUtil htmlViewUtil, String url) {
		super(url);
		this.owner = htmlViewUtil;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		// With no handler set, a click does nothing and the base URLSpan action is not run.
		if (owner.handler != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(owner.messageWhat, url));
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false); // 设置去掉下划线
	}
}
