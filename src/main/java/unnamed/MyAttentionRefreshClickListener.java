package unnamed;

import android.view.View;

import com.quararex.qieke.PageMyAttention;

/**
 * A {@link View.OnClickListener} for {@link PageMyAttention}.
 */
public class MyAttentionRefreshClickListener implements View.OnClickListener {

    final PageMyAttention attention;

    /**
     * Constructor that registers the {@link PageMyAttention}.
     *
     * @param attention the registering {@link PageMyAttention}
     */
    public MyAttentionRefreshClickListener(PageMyAttention attention) {
        this.attention = attention;
    }

    /**
     * Message 3 restarts from the first page. The handler then starts the attention load or the
     * follow load depending on login state.
     */
    @Override
    public void onClick(View v) {
        // trigger reload when view is clicked
        PageMyAttention.getHandler(attention).sendEmptyMessage(3);
    }

}
