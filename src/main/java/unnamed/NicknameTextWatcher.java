/*
 * Keeps the search button enabled only while the nickname input holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageAddFriendsByNickname;

/**
 * 昵称查找好友页面的监视textview类
 * 
 */
public class NicknameTextWatcher implements TextWatcher {
	final PageAddFriendsByNickname page;

	/**
	 * 构造方法,page为上下文的activity
	 * 
	 * @param page
	 */
	public NicknameTextWatcher(PageAddFriendsByNickname page) {
		this.page = page;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 必须要继承的方法
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 继承afterTextChanged方法，在字符改变后调用 这个方法 作用：检测上下文对象的editText的text文本是否为空
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty is true only for null or zero length, so input of only spaces still
		// enables the button. The check runs after every edit, so clearing the field disables the
		// button at once.
		if (TextUtils.isEmpty(s))
			PageAddFriendsByNickname.getSearchButton(this.page).setEnabled(false);
		else
			PageAddFriendsByNickname.getSearchButton(this.page).setEnabled(true);
	}
}
