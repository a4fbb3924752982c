/*
 * Lets a tap anywhere on a contact row toggle its checkbox. The new state is stored under the
 * row's captured position in the adapter's checkedStates map.
 */
package unnamed;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final ContactsAdapter owner;
    final ContactViewHolder holder;
    final int position;

    CheckBoxClickListener(ContactsAdapter owner, ContactViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.checkBox.toggle();
        owner.checkedStates.put(position, holder.checkBox.isChecked());
    }
}
