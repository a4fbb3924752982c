/*
 * Reacts to tab changes on the message screen. On a switch to tab 0 or tab 2, if that tab has new
 * items and its load is not running, the listener posts message 10 or 11 so the handler clears the
 * new flags. It then records the selected tab and refreshes the view.
 */
package unnamed;

import com.quararex.qieke.PageMSG;

/*
*
*私信界面标签切换监听器
*/
public class PageMsgTabListener implements TabSelectionListener{
    final PageMSG page;

    public PageMsgTabListener(final PageMSG page) {
        this.page = page;
    }

    @Override
    public void onTabSelected(int tabIndex) {
		// These checks compare against the tab that was current before the switch, so reselecting
		// the same tab posts nothing.
		if (!PageMSG.getTaskController(this.page).getHistoryLoading()
				&& PageMSG.getCurrentTab(this.page) != tabIndex
				&& tabIndex == 0 && PageMSG.hasNewMessages(this.page)) {
			PageMSG.getHandler(this.page).sendEmptyMessage(10);
		}

		if (!PageMSG.getTaskController(this.page).getOlderLoading()
				&& PageMSG.getCurrentTab(this.page) != tabIndex
				&& tabIndex == 2 && PageMSG.hasNewComments(this.page)) {
			PageMSG.getHandler(this.page).sendEmptyMessage(11);
		}

        // This must follow the checks above, because they rely on the previous tab value.
        PageMSG.setCurrentTab(this.page, tabIndex);
		PageMSG.refreshTabView(this.page);
    }
}
