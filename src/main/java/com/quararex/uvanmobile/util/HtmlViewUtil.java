/*
 * Renders an HTML string into a TextView with clickable links that, instead of opening the link,
 * post a message carrying the link's URL to a MessageHandler under a fixed message code. The
 * constructor fixes the view, handler, code and HTML. applyHtml parses the HTML and swaps every
 * URLSpan for a UVANURLSpan, while linkifyText makes a whole plain string a single link whose
 * message carries an empty URL. Each span keeps a reference to this object and reads its handler
 * and code only at click time.
 */
package com.quararex.uvanmobile.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import unnamed.MessageHandler;

/**
 * Use this class's applyHtml() method to get your html text linkified.
 */
public class HtmlViewUtil {

    private String          html        = "";
    private TextView        textView    = null;
    MessageHandler          handler     = null;
    int                     messageWhat = 0;

    public HtmlViewUtil(TextView textView, MessageHandler handler, int messageWhat) {
	this(textView, handler, messageWhat, "");
    }

    public HtmlViewUtil(TextView textView, MessageHandler handler, int messageWhat, String html) {
	this.textView = textView;
	this.handler = handler;
	this.messageWhat = messageWhat;
	this.html = html;
    }

    /**
     * Get your HTML String parsed.
     */
    public void applyHtml() {
	// Null or empty HTML leaves the TextView untouched, including any text it already shows.
	if (!TextUtils.isEmpty(html)) {
	    textView.setText(Html.fromHtml(html));
	    textView.setMovementMethod(LinkMovementMethod.getInstance());
	    CharSequence text = textView.getText();
	    if (text instanceof Spannable) {
		int end = text.length();
		Spannable sp = (Spannable) textView.getText();
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		// The copy keeps the characters, but clearSpans drops every span, bold and other styling
		// included, so only the replacement link spans survive.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.clearSpans();
		for (URLSpan url : urls) {
		    UVANURLSpan clickableSpan = new UVANURLSpan(HtmlViewUtil.this, url.getURL());
		    // Each replacement covers exactly the range of the URLSpan it replaces, read from the
		    // original Spannable rather than from the cleared copy.
		    style.setSpan(clickableSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(style);
	    }
	}
    }

    /**
     * Make the whole String clickable; a click sends the message with an empty url.
     * 
     * @param text
     */
    public void linkifyText(String text) {
	if (!TextUtils.isEmpty(text)) {
	    SpannableString ss = new SpannableString(text);
	    UVANURLSpan clickableSpan = new UVANURLSpan(HtmlViewUtil.this, "");
	    ss.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    textView.setMovementMethod(LinkMovementMethod.getInstance());
	    textView.setText(ss);
	} else {
	    // Null or empty input is set as it is, with no click handling attached.
	    textView.setText(text);
	}
    }

    static class UVANURLSpan extends URLSpan {
	private String       url;
	final HtmlViewUtil owner;

	public UVANURLSpan(HtmlViewUtil owner, String url) {
	    super(url);
	    this.owner = owner;
	    this.url = url;
	}

	@Override
	public void onClick(View widget) {
	    // With no handler a click does nothing; with one, the message code is read from the owner
	    // at the moment of the click.
	    if (owner.handler != null) {
		owner.handler.sendMessage(owner.handler.obtainMessage(owner.messageWhat, url));
	    }
	}

	@Override
	public void updateDrawState(TextPaint ds) {
	    super.updateDrawState(ds);
	    ds.setUnderlineText(false);
	}

    }

}
