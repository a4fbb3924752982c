/*
 * Caches the nine views of one user row so getView can rebind a recycled row without looking them
 * up again.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class AddFriendsViewHolder {
    ImageView icon;
    TextView username;
    TextView poiname;
    ImageView comeFromIcon;
    TextView comeFromInfo;
    Button addButton;
    Button acceptButton;
    Button ignoreButton;
	TextView friendsLabel;
}
