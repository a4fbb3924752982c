/*
 * List adapter over a fixed list of three guide drawable ids, built in the constructor. getView
 * inflates a row or reuses one, keeping its child views in a GuideItemHolder stored as the row's
 * tag. It then shows the drawable. Only for the third guide image it also shows the sync area: its
 * container toggles the checkbox, and its button sends the checkbox state to the callback handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class GuideImageAdapter extends BaseAdapter
{
	private static final String TAG = GuideImageAdapter.class.getSimpleName();
	protected CallbackHandler handler;
	protected Activity activity;
	protected LayoutInflater inflater;
	private ArrayList guideImages;

	public GuideImageAdapter( Context context, CallbackHandler handler)
	{
		this.handler = handler;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity)context;
		inflater = LayoutInflater.from(activity);
		guideImages = new ArrayList();
		guideImages.add(Integer.valueOf(R.drawable.anim_guide001));
		guideImages.add(Integer.valueOf(R.drawable.anim_guide002));
		guideImages.add(Integer.valueOf(R.drawable.anim_guide003));
	}

	public int getCount()
	{
		return guideImages.size();
	}

	public Object getItem(int i)
	{
		Object obj;
		if(guideImages == null)
			obj = null;
		else
			obj = guideImages.get(i);
		return obj;
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		GuideItemHolder guideitemholder;
		// A null view means there is no row to recycle, so a new one is inflated and its holder
		// attached as the tag; otherwise the holder is read back from the tag.
		if(view == null)
		{
			guideitemholder = new GuideItemHolder(this);
			view = inflater.inflate(R.layout.item_guide_image, null);
			guideitemholder.image = (ImageView)view.findViewById(R.id.action_img);
			guideitemholder.synLayout = (RelativeLayout)view.findViewById(R.id.guide_syn_weibo_rl);
			guideitemholder.synContainer = (LinearLayout)view.findViewById(R.id.guide_syn_weibo_ll);
			guideitemholder.checkBox = (CheckBox)view.findViewById(R.id.guide_syn_weibo_cb);
			guideitemholder.syncButton = (Button)view.findViewById(R.id.guide_syn_weibo_btn);
			view.setTag(guideitemholder);
		} else
		{
			guideitemholder = (GuideItemHolder)view.getTag();
		}
		// A position past the list end, or a zero drawable id, hides the image instead of setting
		// it.
		if(i < guideImages.size() && ((Integer)guideImages.get(i)).intValue() != 0)
        {
            guideitemholder.image.setVisibility(View.VISIBLE);
			guideitemholder.image.setImageResource(((Integer)guideImages.get(i)).intValue());
			// only the last guide page shows the sync option
			if(((Integer)guideImages.get(i)).intValue() == R.drawable.anim_guide003)
			{
				guideitemholder.synLayout.setVisibility(View.VISIBLE);
				// New listeners are attached on each bind of the last page, and each is bound to
				// this holder's checkbox.
				guideitemholder.synContainer.setOnClickListener( new CheckToggleClickListener(this, guideitemholder));
				guideitemholder.syncButton.setOnClickListener( new CheckSendClickListener(this, guideitemholder));
			} else
			{
				guideitemholder.synLayout.setVisibility(View.GONE);
			}
		} else
		{
			guideitemholder.image.setVisibility(View.GONE);
		}
		return view;
	}

}
