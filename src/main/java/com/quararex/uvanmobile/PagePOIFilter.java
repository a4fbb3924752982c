/*
 * Lets the user pick a distance and a category for filtering POIs, each from a string-array
 * resource, through two single-choice dialogs opened by tapping their rows. The starting choices
 * come from the FILTER_DIS and FILTER_DISCATE extras. Confirm sends the chosen positions back
 * under the same keys with RESULT_OK, while Cancel closes the screen without a result.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.core.Constants;

public class PagePOIFilter extends Activity implements Constants {
	// for focus,touch objects
	Button m_btConfirm, m_btCancel;
	RelativeLayout m_DistanceLayout, m_CategoryLayout;
	TextView m_tvDistanceValue, m_tvCategoryValue;

	/**
	 * Positions into m_distanceArray and m_categoryArray, not the filter values themselves;
	 * PagePOIListMode maps them to and from values.
	 */
	private int m_distance, m_category;

	String[] m_distanceArray;
	String[] m_categoryArray;

	SharedPreferences m_pref;

	private static final int DIALOG_CHOOSE_DISTANCE = 1;
	private static final int DIALOG_CHOOSE_CATEGORY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagepoi_filter_layout);
		m_pref = ((UVANApplication) getApplication()).getUvanPreferences();

		m_distanceArray = getResources().getStringArray(R.array.choose_distance_items);
		m_categoryArray = getResources().getStringArray(R.array.choose_category_items);
		m_DistanceLayout = (RelativeLayout) findViewById(R.id.pagepoifilter_distance_layout);
		m_tvDistanceValue = (TextView) findViewById(R.id.pagepoifilter_tv_distance_value);
		m_tvCategoryValue = (TextView) findViewById(R.id.pagepoifilter_tv_category_value);
		m_distance = 0;
		m_category = 0;
		m_DistanceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_CHOOSE_DISTANCE);
			}
		});

		this.m_CategoryLayout = (RelativeLayout) findViewById(R.id.pagepoifilter_category_layout);
		this.m_CategoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_CHOOSE_CATEGORY);
			}
		});

		// if come from list mode,use old value .
		Bundle bundle = this.getIntent().getExtras();

		// Incoming indices at or past the end of their array are pulled back to the last item, so
		// with four distance items an index of 7 becomes 3.
		this.m_distance = bundle.getInt("FILTER_DIS", 0);
		if (m_distance >= m_distanceArray.length) {
			m_distance = m_distanceArray.length - 1;
		}
		this.m_category = bundle.getInt("FILTER_DISCATE", 0);
		if (m_category >= m_categoryArray.length) {
			m_category = m_categoryArray.length - 1;
		}
		m_tvDistanceValue.setText(m_distanceArray[m_distance]);
		m_tvCategoryValue.setText(m_categoryArray[m_category]);

		m_btConfirm = (Button) findViewById(R.id.pagepoifilter_bt_confirm);
		m_btCancel = (Button) findViewById(R.id.pagepoifilter_bt_cancel);

		m_btConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("FILTER_DIS", m_distance);
				i.putExtra("FILTER_DISCATE", m_category);
				// Only Confirm returns data; Cancel finishes without a result, so the caller sees
				// RESULT_CANCELED and keeps its old filter.
				PagePOIFilter.this.setResult(RESULT_OK, i);
				PagePOIFilter.this.finish();
			}
		});

		m_btCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PagePOIFilter.this.finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CHOOSE_DISTANCE: {
			dialog = new AlertDialog.Builder(PagePOIFilter.this)
					.setIcon(R.drawable.ic_menu_more_white)
					.setTitle(R.string.alert_dialog_distance_filter)
					.setSingleChoiceItems(R.array.choose_distance_items,
							m_distance,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Choosing an item updates both the index returned on Confirm
									// and the visible label, then closes the dialog.
									m_distance = whichButton;
									m_tvDistanceValue
											.setText(m_distanceArray[m_distance]);
									dialog.dismiss();
									// Every way out of a dialog, picking an item, the Cancel
									// button or a back-cancel, calls setVisible(true) on the
									// activity.
									PagePOIFilter.this.setVisible(true);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									PagePOIFilter.this.setVisible(true);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							PagePOIFilter.this.setVisible(true);
						}
					}).show();
			break;
		}
		case DIALOG_CHOOSE_CATEGORY: {
			dialog = new AlertDialog.Builder(PagePOIFilter.this)
					.setIcon(R.drawable.ic_menu_more_white)
					.setTitle(R.string.alert_dialog_category_filter)
					.setSingleChoiceItems(R.array.choose_category_items,
							m_category,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									m_category = whichButton;
									m_tvCategoryValue
											.setText(m_categoryArray[m_category]);
									dialog.dismiss();
									PagePOIFilter.this.setVisible(true);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									PagePOIFilter.this.setVisible(true);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							PagePOIFilter.this.setVisible(true);
						}
					}).show();
			break;
		}

		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also calls setVisible(true) before the default back handling, which leaves
		// without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setVisible(true);
		}

		return super.onKeyDown(keyCode, event);
	}

}
