/*
 * Click listener that sends the guide row's checkbox state to the adapter's callback handler as
 * message 21, with a Boolean payload.
 */
package unnamed;

import android.view.View;

class CheckSendClickListener implements View.OnClickListener
{
	final GuideImageAdapter adapter;
	final GuideItemHolder holder;

	CheckSendClickListener(GuideImageAdapter adapter, GuideItemHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View view)
	{
		adapter.handler.sendMessage(adapter.handler.obtainMessage(21, Boolean.valueOf(holder.checkBox.isChecked())));
	}
}
