/*
 * Holds the views of one contact row so recycled rows skip repeated findViewById lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder2
{
RelativeLayout row;
TextView tagText;
TextView nameText;
TextView numberText;
CheckBox checkBox;
final PhoneContactsAdapter adapter;

ContactViewHolder2(PhoneContactsAdapter atc)
{
  this.adapter=atc;
}
}
