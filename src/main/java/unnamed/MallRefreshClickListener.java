/*
 * Posts message 0 to the mall page's handler on click instead of loading directly.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialsInMall;

public class MallRefreshClickListener
    implements View.OnClickListener
{

    final PageSpecialsInMall mall;

    public MallRefreshClickListener(PageSpecialsInMall pagespecialsinmall)
    {
        mall = pagespecialsinmall;
    }

    @Override
    public void onClick(View view)
    {
        PageSpecialsInMall.getHandler(mall).sendEmptyMessage(0);
    }
}
