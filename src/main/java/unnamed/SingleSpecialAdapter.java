package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

/**
 * The specials of one venue: each row shows the venue's name and the special's title, and a tap
 * opens the special.
 */
public class SingleSpecialAdapter extends BaseListAdapter implements View.OnClickListener {

	private POI owner;

	public SingleSpecialAdapter(Context context, CallbackHandler handler, POI owner) {
		super(context, handler);
		this.owner = owner;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_venue_special, null);
		}
		Special item = (Special) getItem(position);
		((TextView) convertView.findViewById(R.id.main_special_name)).setText(owner == null ? item.poiName : owner.poiName);
		((TextView) convertView.findViewById(R.id.main_special_content)).setText(item.title);
		View layout = convertView.findViewById(R.id.main_special_layout);
		layout.setTag(item);
		layout.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		SpecialNavigator.openSpecialDetail(activity, (Special) v.getTag());
	}
}
