package unnamed;

import com.quararex.qieke.PageMyAttention;

/**
 * A {@link TabTitleBarCallback} for {@link PageMyAttention}.
 */
public class MyAttentionLoginCallback implements TabTitleBarCallback {

    final PageMyAttention attention;

    /**
     * Constructor that registers the {@link PageMyAttention}.
     *
     * @param attention the registering {@link PageMyAttention}
     */
    public MyAttentionLoginCallback(PageMyAttention attention) {
        this.attention = attention;
    }

    /**
     * A tap on the tab title bar opens the main activity, with this page as the starting context.
     */
    @Override
    public void onTitleBarClick() {
        ScreenUtil.startMainActivity(attention);
    }

}
