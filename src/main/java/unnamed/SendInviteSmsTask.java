/*
 * Sends invitations for the phone numbers selected on the add-friends page. Before the task runs,
 * a progress dialog shows and the request for the inviteUsers action is built. The background step
 * turns the selected numbers into an indexed JSON array, remembers each number under its index,
 * and posts the array. On success with code 100, the server's map is walked and each key is
 * matched back to a remembered entry before SmsUtil.sendSms is called. Each finishing path with a
 * live page closes the dialog and clears the controller's friends flag so another send can start.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.qieke.PageAddFriendsByPhoneNum;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendInviteSmsTask extends AsyncTask<Void,Void,InviteResponse> {

	private MyProgressDialog progressDialog;
	private String requestParams;
	private PageAddFriendsByPhoneNum activity;
	private Exception error;
	
	public SendInviteSmsTask(PageAddFriendsByPhoneNum context) {
		this.activity = context;
	}

	protected void onPreExecute() {
		if(this.activity != null) {
			progressDialog = new MyProgressDialog(activity, 
					activity.getString(R.string.addfriends_sending_sms), this);
			progressDialog.show();
			
			List<SortableNameValuePair> sparams = new ArrayList<SortableNameValuePair>();
			sparams.add(new SortableNameValuePair("do","inviteUsers"));
			requestParams = QKApiUtil.buildUrl(sparams);
		}
	}
	
	protected InviteResponse doInBackground(Void... params) {
		if(activity == null) {
			return new InviteResponse();
		}
		// Cleared first so that entries from an earlier send cannot match this response.
		PageAddFriendsByPhoneNum.getSelectedMap(activity).clear();
		InviteResponse uiResponse = null;
		ArrayList<String> phones = PageAddFriendsByPhoneNum.getAdapter(activity).getSelectedItems();
		// With no selected numbers nothing is sent and null is returned, which onInviteResult
		// reports as a send failure.
		if(null != phones && phones.size() > 0) {
			
			JSONArray array;
			try {
				
				array = new JSONArray();
				int size = phones.size();
				// Each entry pairs the index i, as text, with the number: for numbers a and b the
				// array is [{"i":"0","m":"a"},{"i":"1","m":"b"}] and the map holds 0→a and 1→b.
				for(int i = 0; i < size; i++) {
					JSONObject object = new JSONObject();
					object.put("i", String.valueOf(i));
					object.put("m", phones.get(i));
					array.put(object);
					
					PageAddFriendsByPhoneNum.getSelectedMap(activity).put(String.valueOf(i), phones.get(i));
				}
				uiResponse = ImageRequestManager.getInstance().getMobileInfo(requestParams, 
						ScreenUtil.encryptText(array.toString()));
			} catch (Exception e) {
				error = e;
				uiResponse = new InviteResponse();
			}
		}
		return uiResponse;
	}
	
	protected void onPostExecute(InviteResponse result) {
		onInviteResult(result);
	}

	protected void onInviteResult(InviteResponse result) {
		if(activity != null) {
			String errorMsg = null;
			
			if(result != null && result.response != null && 
					result.response.isOk()) {
				
				result.response.saveAutoLogin(activity);
				if(result.response.isCode100()) {
					if(result.data != null && result.data.smsMessages != null && !result.data.smsMessages.isEmpty()) {
						LinkedHashMap<String,String> map = result.data.smsMessages;
						Set<String> set = map.keySet();
						
						// Each key is looked up in the index map filled in doInBackground. The
						// server's value and that remembered entry must both be non-empty before
						// they are passed to SmsUtil.sendSms.
						for(String key : set) {
							if(!TextUtils.isEmpty(key)) {
								String phoneNum = map.get(key);
								String text = PageAddFriendsByPhoneNum.getSelectedMap(activity).get(key);
								if(!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(text)) {
									SmsUtil.sendSms(phoneNum, text);
								}
							}
						}
					} else {
						errorMsg = activity.getString(R.string.addfriends_send_sms_fail);
					}
				} else if(result.response.hasResponseCode()) {
					if(result.response.isSpecialCode()) {
						if(result.response.handleResponse(
								activity, result.response)) {
							// A handled special code cancels the dialog and resets the flag, then
							// ends here, so the toast below does not run.
							if(progressDialog != null && !activity.isFinishing()) {
								progressDialog.cancel();
							}
							PageAddFriendsByPhoneNum.getTaskHelper(activity).setFriendsRunning(false);
							return;
						}
					} else {
						// A code that is not special becomes an exception, so the message shown
						// below comes from ErrorHandler.
						error = new QKException(result.response.getMessage());
					}
				}
			} else {
				errorMsg = activity.getString(R.string.addfriends_send_sms_fail);
			}
			
			// A stored error overrides errorMsg and is cleared after use; any path that leaves
			// errorMsg empty shows the success toast.
			if(error != null) {
				errorMsg = ErrorHandler.getErrorMessage(activity, error);
				error = null;
			}
			
			if(!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.addfriends_send_sms_success, Toast.LENGTH_SHORT).show();
			}
			
			if(progressDialog != null && !activity.isFinishing()) {
				progressDialog.cancel();
			}
			
			PageAddFriendsByPhoneNum.getTaskHelper(activity).setFriendsRunning(false);
			activity = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		if(this.activity != null) {
			if(progressDialog != null && !activity.isFinishing()) {
				progressDialog.cancel();
			}
			PageAddFriendsByPhoneNum.getTaskHelper(activity).setFriendsRunning(false);
			activity = null;
			super.onCancelled();
		}
	}
}
