/*
 * Scrolls a view so that the bottom of a measured content view is visible, and does nothing if
 * either view is null.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBindPhone;

/**
 * 在绑定手机界面中将视图滚动到最底端。
 * 
 * @see PageBindPhone
 */
public class ScrollToBottomRunnable2 implements Runnable
{
   final PageBindPhone activity;
   final View scrollTarget;
   final View measuredView;

   public ScrollToBottomRunnable2(PageBindPhone A, View scrollTarget, View measuredView)
   {
      activity = A;
      this.scrollTarget = scrollTarget;
      this.measuredView = measuredView;
   }

   @Override
   public void run()
   {
      if (scrollTarget != null && measuredView != null)
      {
         // The offset is the content's measured height minus the visible height. For example, 1200
         // - 800 scrolls to 400; if the content is shorter than the view, the negative offset
         // becomes 0.
         int offset = measuredView.getMeasuredHeight() - this.scrollTarget.getHeight();
         scrollTarget.scrollTo(0, offset < 0 ? 0 : offset);
      }
   }
}
