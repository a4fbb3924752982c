/*
 * TimerTask that sends empty message 10 to the tab group handler on each run, so the work happens
 * on the handler's thread, not the timer's.
 */
package unnamed;

import com.quararex.qieke.PageMainTabGroup;

import java.util.TimerTask;

public class TabGroupTick10Task extends TimerTask {

    final PageMainTabGroup tabGroup;

    public TabGroupTick10Task(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public void run() {
        PageMainTabGroup.getHandler(tabGroup).sendEmptyMessage(10);
    }

}
