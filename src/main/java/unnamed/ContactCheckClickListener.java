/*
 * Row click handler for the contact list: it flips the row's checkbox and stores the new state in
 * the adapter's checkedMap.
 */
package unnamed;

import android.view.View;

class ContactCheckClickListener
  implements View.OnClickListener
{
final PhoneContactsAdapter adapter;
final ContactViewHolder2 holder;
final int position;

	ContactCheckClickListener(PhoneContactsAdapter atc,ContactViewHolder2 e,int pos)
	{
		  this.adapter = atc;
		  this.holder=e;	
		  this.position=pos;
	}
	
	@Override
	public void onClick(View arg0) {
		holder.checkBox.toggle(); // 如果被选中就会变为不选中、没选中的就会变为选中
		// Keying by the row position lets getView restore the checkbox when the row view is
		// recycled for another position.
		adapter.checkedMap.put(position, holder.checkBox.isChecked());
		
	}
}
