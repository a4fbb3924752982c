/*
 * Sends message code 102 with the bound ExchangePhone to the adapter's handler on click;
 * FriendRequestAdapter uses it for the deny button of requests not from confirms.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.ExchangePhone;

class DenyClickListener implements View.OnClickListener {
  final ExchangePhone item;
  final FriendRequestAdapter adapter;

  DenyClickListener(FriendRequestAdapter friendrequestadapter, ExchangePhone exchangephone) {
    adapter = friendrequestadapter;
    item = exchangephone;
  }

  @Override
  public void onClick(View view) {
    adapter.handler.sendMessage(adapter.handler.obtainMessage(102, item));
  }
}
