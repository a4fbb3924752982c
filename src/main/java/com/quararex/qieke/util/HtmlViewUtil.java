/*
 * Renders an HTML string into a TextView and swaps each link span for a QKURLSpan, so a click goes
 * to the given handler as a message instead of the default link action. The constructor only
 * stores its arguments; applyHtml does the work.
 */
package com.quararex.qieke.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import unnamed.CallbackHandler;

/**
 * UrlSpan装载
 * 
 */
public class HtmlViewUtil {
	private String html;
	private TextView textView;
	/**
	 * Package-visible, like messageWhat, so QKURLSpan can read them when a link is clicked.
	 */
	CallbackHandler handler;
	int messageWhat;

	public HtmlViewUtil(TextView view, CallbackHandler handler, int messageId, String content) {
		this.textView = view;
		this.handler = handler;
		messageWhat = messageId;
		this.html = content;
	}

	public void applyHtml() {
		// Null or empty content leaves the view untouched.
		if (!TextUtils.isEmpty(html)) {
			
			// 解析HTML格式
			Spanned spanned = Html.fromHtml(html);
			
			// 设置文本视图当前的控件属性
			textView.setText(spanned);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = textView.getText(); 
			
			if (text instanceof Spannable) {
				int end = text.length(); 
				Spannable sp = (Spannable)textView.getText();
				
				// 获取URL
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
				SpannableStringBuilder style = new SpannableStringBuilder(text);

				// This drops every span in the copy, not only links, so other HTML styling is lost
				// and only the QKURLSpans added below remain.
				style.clearSpans();// clear old spans
				
				// 自定义URLSpan
				for (URLSpan url : urls){
					QKURLSpan qkurl = new QKURLSpan(this, url.getURL());
					style.setSpan(qkurl, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
				// 设置文本
				textView.setText(style);
			}
		}
	}
}
