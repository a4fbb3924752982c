/*
 * Holds the views of one contact row. It is stored as the row's tag so ContactsAdapter can rebind
 * recycled rows without new lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder {
    TextView tagView;
    TextView nameView;
    TextView numberView;
    RelativeLayout container;
    CheckBox checkBox;

    final ContactsAdapter adapter;

    ContactViewHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
