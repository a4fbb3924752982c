/*
 * Uploads the device's contact list to find friends, in the background behind a progress dialog.
 * onPreExecute reports the start and reads the request key on the UI thread. doInBackground builds
 * a JSON array with one object per contact, encrypts its text with ScreenUtil.encryptText and
 * sends it with the key. The result and any caught exception go to onContactsResult; if the task
 * is cancelled, onTaskCancelled receives code 2 instead. Both paths close the dialog unless the
 * page is finishing, call onTaskEnd and clear page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传通讯录
 * 
 */
public class UploadContactsTask extends AsyncTask {
	private PageAddFriends page;
	private String requestKey;
	private MyProgressDialog progressDialog;
	private Exception error;

	public UploadContactsTask(PageAddFriends page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (this.page != null) {
			PageAddFriends.onTaskStart(this.page);
			this.progressDialog = new MyProgressDialog(this.page, page.getString(R.string.comment_loading), this);
			this.progressDialog.show();
			this.requestKey = PageAddFriends.getContactsRequestKey(page);
		}
	}

	protected InCommonResult uploadContacts() {
		if (this.page == null)
		{
			return new InCommonResult();
		}
		InCommonResult resultInCommon = new InCommonResult();
		try {
			// 获得通信录列表
			List contacts =
					PlatformHelper.createInstance().getAppList(this.page);
			// With no contacts, getContactFriends is called with a null payload instead of an
			// empty array.
			if (contacts.size() > 0) {
				JSONArray jsonArrayOne =  new JSONArray();
				int j = contacts.size();
				for (int i = 0; i < j; i++) {
					// Each entry is read as a String array holding name, email and phone at
					// indexes 0, 1 and 2. Each value is wrapped in a one-element array, giving
					// {"name":[n],"emails":[e],"tels":[t]}.
					String[] contact = (String[])contacts.get(i);
					JSONObject jsonObjOne = new JSONObject();
					JSONArray jsonArrayTwo = new JSONArray();
					jsonArrayTwo.put(contact[0]);
					JSONArray jsonArrayThree = new JSONArray();
					jsonArrayThree.put(contact[1]);
					JSONArray jsonArrayFour = new JSONArray();
					jsonArrayFour.put(contact[2]);
					jsonObjOne.put("name", jsonArrayTwo);
					jsonObjOne.put("emails", jsonArrayThree);
					jsonObjOne.put("tels", jsonArrayFour);
					jsonArrayOne.put(jsonObjOne);
				}
				String baseStrOne = jsonArrayOne.toString();
				baseStrOne = ScreenUtil.encryptText(baseStrOne);
				resultInCommon = ImageRequestManager.getInstance().getContactFriends(this.requestKey, baseStrOne);
			} else {
				String baseStrTwo = null;
				resultInCommon = ImageRequestManager.getInstance().getContactFriends(this.requestKey, baseStrTwo);
			}
		} catch (Exception e) {
			// On failure, the empty InCommonResult created above is returned and the exception is
			// reported with it.
			this.error = e;
		}
		return resultInCommon;
	}

	protected void deliverUploadResult(InCommonResult result) {
		if (this.page != null) {
			PageAddFriends.onContactsResult(this.page, result, this.error);
			if ((this.progressDialog != null) && (!this.page.isFinishing()))
				this.progressDialog.cancel();
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.page != null) {
			PageAddFriends.onTaskCancelled(this.page, 2);
			if ((this.progressDialog != null) && (!this.page.isFinishing()))
				this.progressDialog.cancel();
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
			super.onCancelled();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadContacts();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverUploadResult((InCommonResult)result);
	}

}
