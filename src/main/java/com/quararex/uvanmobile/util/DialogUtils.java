/*
 * Builds AlertDialogs that report action results and experience points. Every constructor and
 * getDialog store their dialog in the one static m_dialog. So show() on any instance shows the
 * most recently built dialog, and each confirm handler cancels whatever m_dialog holds when it is
 * clicked. The constructors only build a dialog, and callers then call show(). getDialog instead
 * returns the dialog for the caller to show. The landlord message formats are read once by the
 * static initializer.
 */
package com.quararex.uvanmobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.ActionResponse;
import com.quararex.uvanmobile.basetype.LandLord;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.error.UVANException;

public class DialogUtils {

	/**
	 * Type codes for getDialog; only 1, 2, 3, 4 and 8 have a case there, while 0, 5, 6 and 7 fall
	 * to default.
	 */
	public static final int k_DIALOG_TYPE_CHECKIN_SUCCESS_WITH_EXP = 0;
	public static final int k_DIALOG_TYPE_CHECKIN_FAILED_TOO_FREQUNCY = 1;
	public static final int k_DIALOG_TYPE_CHECKIN_FAILED_NO_EXP = 2;
	public static final int k_DIALOG_TYPE_CHECKIN_FAILED_TOO_FAR = 3;

	public static final int k_DIALOG_TYPE_SENDMSG_SUCCESS = 4;
	public static final int k_DIALOG_TYPE_SENDMSG_SUCCESS_NO_EXP = 5;
	public static final int k_DIALOG_TYPE_UPLOADPHOTO_SUCCESS = 6;
	public static final int k_DIALOG_TYPE_UPLOADPHOTO_SUCCESS_NO_EXP = 7;
	public static final int k_DIALOG_TYPE_ADDPOI_SUCCESS = 8;

	private static AlertDialog m_dialog;
	private static View m_customDialogView;
	private static TextView m_tvAction;
	private static TextView m_tvGoal;

	private static String mFormatActionSuccessNoLandlord;
	private static String mFormatActionSuccessHasLandlord;
	private static String mFormatActionSuccessSameAsLord;
	private static String mFormatActionSuccessJustBecomeLord;
	private static String mFormatActionSuccessKeepLandlord;

	public static interface DialogUtilsCallBack {
		public void buttonConfirmCallBack();
	}
	static {
		// Runs on first use of the class, so UVANApplication.getContext() must already return a
		// context; the strings are read only this once.
		Resources res = UVANApplication.getContext().getResources();
		mFormatActionSuccessNoLandlord = res
				.getString(R.string.action_success_no_landlord);
		mFormatActionSuccessHasLandlord = res
				.getString(R.string.action_success_has_landlord);
		mFormatActionSuccessSameAsLord = res
				.getString(R.string.action_success_same_as_landlord);
		mFormatActionSuccessJustBecomeLord = res
				.getString(R.string.action_success_become_landlord);
		mFormatActionSuccessKeepLandlord = res
				.getString(R.string.action_success_keep_landlord);
	}

	/**
	 * Puts the experience gained for the action named by type and the points still needed
	 * (experienceDis) into the prompt layout, titles the dialog with type plus the success word,
	 * and finishes the activity on confirm when finishAcitivity is true.
	 */
	public DialogUtils(Activity aActivity, String type, int experience,
			int experienceDis, final boolean finishAcitivity) {
		View DialogView = LayoutInflater.from(aActivity).inflate(
				R.layout.pagepoi_promptdlg_layout, null);
		
		TextView textViewExperience = (TextView) DialogView.findViewById(R.id.pagepoi_promptdlg_experience);
		TextView textViewExperienceTotal = (TextView) DialogView.findViewById(R.id.pagepoi_promptdlg_experience_total);
		textViewExperience.setText("你本次" + type + "获得经验值" + experience+ "点");
		textViewExperienceTotal.setText("距离成为地主还差" + experienceDis+ "点经验值，");
		m_dialog  = new AlertDialog.Builder(aActivity)
				.setTitle(type + "成功").setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_dialog.cancel();
						if (finishAcitivity) {
							aActivity.finish();
						}
					}
				}).create();
	}

	/**
	 * Title and message come from resource ids; confirm cancels and, if requested, finishes the
	 * activity.
	 */
	public DialogUtils(Activity aActivity, int titleId, int messageId,
			final boolean finishAcitivity) {
		m_dialog = new AlertDialog.Builder(aActivity)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_dialog.cancel();
								if (finishAcitivity) {
									aActivity.finish();
								}

							}
						}).create();
	}

	/**
	 * Inflates a fresh prompt view into the static view fields on every call before choosing by
	 * type.
	 */
	public static AlertDialog getDialog(Activity aActivity, int type,
			int aExp, int aExpDiff, final DialogUtilsCallBack cb) {
		m_customDialogView = LayoutInflater.from(aActivity).inflate(
				R.layout.pagepoi_promptdlg_layout, null);
		m_tvAction = (TextView) m_customDialogView
				.findViewById(R.id.pagepoi_promptdlg_experience);
		m_tvGoal = (TextView) m_customDialogView
				.findViewById(R.id.pagepoi_promptdlg_experience_total);
		switch (type) {
		// The three check-in failure codes share one hint dialog with the action text hidden; the
		// goal text keeps its inflated content and confirm only cancels.
		case k_DIALOG_TYPE_CHECKIN_FAILED_TOO_FREQUNCY:
			/* 签到过于频繁 */
		case k_DIALOG_TYPE_CHECKIN_FAILED_NO_EXP:
			/* 签到没有经验 */
		case k_DIALOG_TYPE_CHECKIN_FAILED_TOO_FAR:
			/* 签到太远 */
			m_tvAction.setVisibility(View.INVISIBLE);
			m_dialog = new AlertDialog.Builder(aActivity)
					.setTitle(R.string.hint)
					.setView(m_customDialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									m_dialog.cancel();
								}
							}).create();
			break;
		// Confirm cancels and then calls cb, so cb must be non-null for this type and for type 8.
		case k_DIALOG_TYPE_SENDMSG_SUCCESS:
			/* 写记录成功 */

			m_dialog = new AlertDialog.Builder(aActivity)
					.setTitle(R.string.addrecord)
					.setView(m_customDialogView)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									m_dialog.cancel();
									cb.buttonConfirmCallBack();
								}
							}).create();
			break;
		case k_DIALOG_TYPE_ADDPOI_SUCCESS:
			// The dialog message is the add_poi_success string with aExp appended.
			m_tvAction.setText(aActivity.getResources().getString(
					R.string.add_poi_success)
					+ aExp);
			m_tvGoal.setVisibility(View.GONE);
			m_dialog = new AlertDialog.Builder(aActivity)
					.setTitle(R.string.addPOISuccess)
					.setMessage(
							aActivity.getResources().getString(
									R.string.add_poi_success)
									+ aExp)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									m_dialog.cancel();
									cb.buttonConfirmCallBack();
								}
							}).create();
			break;
		// Other types build nothing and return whatever m_dialog already holds, which is null
		// before any dialog has been built.
		default:
			break;
		}
		return m_dialog;
	}

	/**
	 * Resource title, literal message and resource button label; cb may be null.
	 */
	public DialogUtils(Activity aActivity, int aTitle, String aMSG,
			int aConfirm, final DialogUtilsCallBack cb) {
		m_dialog = new AlertDialog.Builder(aActivity).setTitle(aTitle)
				.setMessage(aMSG)
				.setPositiveButton(aConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_dialog.cancel();
						if (null != cb) {
							cb.buttonConfirmCallBack();
						}
					}
				}).create();
	}

	public void show() {

		m_dialog.show();
	}

	public DialogUtils(Activity aActivity, int aLastlordID, ActionResponse response, int aActionType, final DialogUtilsCallBack cb)
			throws Exception {

		if (UVANConfig.DEBUG && (aActivity == null || response == null)) {
			throw new UVANException("DialogUtils lacks arguments");
		}
		// Success titles apply when flags is 1, and for types 101 and 102 whatever the flags; e.g.
		// flags -1 with type 101 gives the add-record success title with its no-more-experience
		// message, while other failures get the hint title.
		String title = null;
		String msg = null;
		// action types: 100 check-in, 101 add record, 102 upload photo, 103 add POI
		if (response.flags == 1 || aActionType == 101
				|| aActionType == 102) {
			if (aActionType == 100) {
				title = aActivity.getResources()
						.getString(R.string.checkinsuccess);
			} else if (aActionType == 101) {
				title = aActivity.getResources().getString(
						R.string.addrecordsuccess);
			} else if (aActionType == 102) {
				title = aActivity.getResources().getString(
						R.string.uploadphotosucess);
			} else if (aActionType == 103) {
				title = aActivity.getResources().getString(
						R.string.addPOISuccess);
			}
		} else {
			title = aActivity.getResources().getString(R.string.hint);
		}
		// Checked after the title is chosen but before any message is built.
		if (null == User.getCurrentUser()) {
			throw new UVANException("User not login");
		}
		int myuserID = User.getCurrentUser().m_userID;
		LandLord curLord = response.landlord;
		// With flags 1 the landlord decides the text: no landlord uses m_exp and m_diffExp; the
		// current user as landlord gives the just-became text when aLastlordID differs (last 3,
		// user 7) or the keep text when equal; another landlord gives the same-as text when
		// m_diffExp is 0, otherwise the gap and nickname.
		if (response.flags == 1) {
			if (curLord == null) {
				// this place no-one
				msg = String.format(mFormatActionSuccessNoLandlord,
						response.m_exp, response.m_diffExp);
			} else if (curLord.m_userID == myuserID) {
				if (aLastlordID != myuserID) {
					// this place has just become you
					msg = String.format(mFormatActionSuccessJustBecomeLord,
							response.m_exp);
				} else {
					// original
					msg = String.format(mFormatActionSuccessKeepLandlord,
							response.m_exp);
				}
			} else if (response.m_diffExp == 0) {
				// become one of the same experience with landlord,
				msg = String.format(mFormatActionSuccessSameAsLord,
						response.m_exp, curLord.m_nickName);
			} else {
				msg = String.format(mFormatActionSuccessHasLandlord,
						response.m_exp, response.m_diffExp, curLord.m_nickName);
			}
		} else if (response.flags == -1) {
			// 没有额外经验值了
			if (aActionType == 100) {
				// For flags -1 only types 100 to 102 get a message; type 103 leaves it null.
				msg = aActivity.getResources().getString(
						R.string.checkin_failed_no_more_exp);
			} else if (aActionType == 101) {
				msg = aActivity.getResources().getString(
						R.string.addrecordsuccess_no_more_exp);
			} else if (aActionType == 102) {
				msg = aActivity.getResources().getString(
						R.string.uploadphotosuccess_no_more_exp);
			}
		} else if (response.flags == -2) {
			// 操作太过频繁
			msg = aActivity.getResources().getString(
					R.string.checkin_failed_too_frequency);
		} else if (response.flags == -3) {
			// 距离太远
			msg = aActivity.getResources().getString(
					R.string.checkin_failed_too_far);
		} else if (response.flags == -9) {
			// 操作频繁，不同位置
			msg = aActivity.getResources().getString(
					R.string.checkin_failed_too_frequent_diff_poi);
		} else if (aActionType == 100) {
			// 其他失败情况
			msg = aActivity.getResources().getString(
					R.string.checkin_failed_default);
		}
		// Other flags get the default failure text only for type 100, so other types can arrive
		// here with a null message; confirm cancels and calls cb if set.
		m_dialog = new AlertDialog.Builder(aActivity).setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_dialog.cancel();
						if (null != cb) {
							cb.buttonConfirmCallBack();
						}
					}
				}).create();
	}
}
