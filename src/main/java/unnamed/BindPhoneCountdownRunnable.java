/*
 * Runs one tick of the code-request countdown on the bind-phone page, reading and changing the
 * countdown only through PageBindPhone's static accessors.
 */
package unnamed;

import com.quararex.qieke.PageBindPhone;

/**
 * 验证码倒计时。
 * <p>每次调用，首先将倒计时减一，然后更新验证码按钮。如果倒计时仍大于0，则继续计时。</p>
 * 
 * @see PageBindPhone
 */
public class BindPhoneCountdownRunnable implements Runnable
{
   final PageBindPhone activity;

   public BindPhoneCountdownRunnable(PageBindPhone A)
   {
      activity = A;
   }

   @Override
   public void run()
   {
      PageBindPhone.decrementCountdown(activity);
      PageBindPhone.refreshCodeButton(activity);
      // Once the countdown reaches zero or below, tickCountdown is not called, so the chain of
      // ticks stops after the button shows the last value.
      if (PageBindPhone.getCountdown(activity) > 0)
      {
         PageBindPhone.tickCountdown(activity);
      }
   }
}
