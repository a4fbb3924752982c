/*
 * Holds the views of one friend row; FriendsAdapter keeps it as the row's tag.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;

class UserViewHolder {
    CustomImageViewWithIcon avatar;
    TextView nameView;
    TextView sourceView;
    Button addButton;

    UserViewHolder() {}
}
