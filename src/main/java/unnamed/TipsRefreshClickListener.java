/*
 * Click handler that sends empty message 0 to the tips page's handler. TipsHandler treats code 0
 * as a reload from the first page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueTips;

public class TipsRefreshClickListener
    implements View.OnClickListener
{

    final PageVenueTips tips;

    public void onClick(View view)
    {
        PageVenueTips.getHandler(tips).sendEmptyMessage(0);
    }

    public TipsRefreshClickListener(PageVenueTips pagevenuetips)
    {
        tips = pagevenuetips;
    }
}
