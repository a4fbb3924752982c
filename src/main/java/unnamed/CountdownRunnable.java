/*
 * One tick of the code-request countdown: it refreshes the countdown text and the code button,
 * then schedules the next tick while seconds remain.
 */
package unnamed;

import com.quararex.qieke.PageValidateCode;

public class CountdownRunnable implements Runnable {
    public CountdownRunnable(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void run() {
        PageValidateCode.refreshCountdownText(activity);
        PageValidateCode.updateCodeButton(activity);

        // The ticks stop once the count is zero or below.
        if (PageValidateCode.getCountdownSeconds(activity) > 0) {
            PageValidateCode.scheduleNextTick(activity);
        }
    }
}
