/*
 * Handles messages for the add-POI web-map page. Message 1, which WebMapRefreshTask2 sends,
 * dismisses the page's progress on timeout; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddPoiWebMap;

public class WebMapMessageHandler2 implements Handler.Callback {
   final PageAddPoiWebMap activity;

   public WebMapMessageHandler2(PageAddPoiWebMap A)
   {
      this.activity = A;
   }

   @Override
   public boolean handleMessage(Message msg)
   {
      switch(msg.what)
      {
         case 1:
            PageAddPoiWebMap.dismissProgressOnTimeout(activity);
            break;
         default:
            break;
      }
      // Returning false lets the Handler's own handleMessage run after this callback, as
      // Handler.Callback specifies.
      return false;
   }
}
