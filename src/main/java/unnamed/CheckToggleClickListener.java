/*
 * Click listener that flips the guide row's checkbox, so a tap on the sync container toggles it
 * just as a tap on the box does.
 */
package unnamed;

import android.view.View;

class CheckToggleClickListener implements View.OnClickListener
{
	final GuideImageAdapter adapter;
	final GuideItemHolder holder;

	CheckToggleClickListener(GuideImageAdapter adapter, GuideItemHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View view)
	{
		if(holder.checkBox.isChecked())
			holder.checkBox.setChecked(false);
		else
			holder.checkBox.setChecked(true);
	}
}
