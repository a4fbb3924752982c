package unnamed;

import android.view.View;

import com.quararex.qieke.PageLoginTencent;

public class TencentClickListener implements View.OnClickListener {
    final PageLoginTencent tencent;
    public TencentClickListener(PageLoginTencent tencent) {
        super();
        this.tencent = tencent;
    }
    @Override
    public void onClick(View v) {
        // Posts message 1 to the login helper.
        PageLoginTencent.getLoginHelper(tencent).sendEmptyMessage(1);
    }

}
