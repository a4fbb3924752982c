/*
 * Handler callback that starts the page's big image load when a message with what equal to 1
 * arrives. Other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageViewBigImage;

public class BigImageMessageHandler
  implements Handler.Callback
{
  final PageViewBigImage page;

  public BigImageMessageHandler(PageViewBigImage page)
  {
    this.page = page;
  }

  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      PageViewBigImage.getLoader(this.page).startLoad(this.page, PageViewBigImage.getImageUrl(this.page));
      break;
    default:
      break;
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
