package unnamed;

import com.quararex.qieke.PageMyAttention;

/**
 * An {@link ActionCallback} for {@link PageMyAttention}.
 */
public class MyAttentionLoginCallback implements ActionCallback {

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
    public void onAction() {
        ScreenUtil.startMainActivity(attention);
    }

}
