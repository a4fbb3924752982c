/*
 * Turns a list item tap into a simulated center-key release on the tapped view, so the row handles
 * the tap through its key-up path.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageLeaderBoardList;

public class LeaderBoardItemClickListener 
implements AdapterView.OnItemClickListener {

  final PageLeaderBoardList leaderBoardList;
  
  public LeaderBoardItemClickListener(PageLeaderBoardList leaderBoardList) {
    super();
    this.leaderBoardList = leaderBoardList;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    
    // A new KeyEvent is built for each tap and passed with its key code to onKeyUp.
    KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
    view.onKeyUp(key.getKeyCode(), key);
  }

}
