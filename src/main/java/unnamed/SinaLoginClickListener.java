package unnamed;

import android.view.View;

import com.quararex.qieke.PageLoginSina;

public class SinaLoginClickListener implements View.OnClickListener{
    final PageLoginSina sina;
    public SinaLoginClickListener(PageLoginSina sina) {
        super();
        this.sina = sina;
    }
    @Override
    public void onClick(View v) {
        // Posts message 1 to the login helper. The keyboard is not hidden here, unlike the editor
        // action path.
        PageLoginSina.getLoginHelper(sina).sendEmptyMessage(1);
    }

}
