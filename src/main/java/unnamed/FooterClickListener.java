/*
 * Footer click handler: it switches the adapter into its loading look and sends message 200 to the
 * adapter's handler.
 */
package unnamed;

import android.view.View;

import com.quararex.uvanmobile.R;

class FooterClickListener
  implements View.OnClickListener
{
final BaseListAdapter adapter;

FooterClickListener(BaseListAdapter bla)
{
	  this.adapter = bla;
}
	@Override
	public void onClick(View v) {
	      adapter.setLoadingState(true);
	      adapter.footerText.setText(R.string.common_loading);
	      adapter.handler.sendEmptyMessage(200);
	}
}
