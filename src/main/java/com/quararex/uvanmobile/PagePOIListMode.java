/*
 * Shows nearby POIs as a list, relying on the manager, handler, mode and location text inherited
 * from PagePOI. While resumed it observes the POI manager and copies each new list into the
 * adapter; tapping a row opens the venue page with its id and name. The options menu refreshes the
 * location, opens the filter page and feeds its result back into the manager, starts search,
 * switches to AR mode, adds a POI or opens settings, whose result can end the app or return to
 * login. Back asks before quitting.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.uvanmobile.adapter.POIAdapter;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.util.POIUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PagePOIListMode extends PagePOI{

	private POIAdapter m_poiadapter;
	private ListView m_poiListView;
	
	private static final int REQUEST_CODE_FOR_SETTING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getParent()!=null)
		{
			// When hosted inside a parent activity, the parent is cast to AppMain and its progress
			// bar becomes the title progress bar shown below.
			m_titleProgressBar = ((AppMain) this.getParent()).getProgressBar();
		}
		setContentView(R.layout.pagear_listmode_layout);
		m_poiListView = (ListView)findViewById(R.id.pagear_listmode_listview);
		m_tvLocation=(TextView)findViewById(R.id.pagear_listmode_layout_tv_location);
		m_emptyHint = (TextView) this.findViewById(R.id.emptylist_hint);
		m_loadingListHint=this.findViewById(R.id.emptylist_loading_hint);
		m_tvLocation.setText(s_locationInfo);
		m_poiadapter = new POIAdapter(this,m_handler);
		m_poiListView.setAdapter(m_poiadapter);
		m_poiListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				POI poi = (POI)parent.getItemAtPosition(position);
				Intent i = new Intent(PagePOIListMode.this,com.quararex.qieke.PageVenue.class);
				i.putExtra("venue_id", poi.m_POIID);
				i.putExtra("venue_name", poi.m_POIName);
				startActivity(i);
			}

		});

		// Mode 1 marks list mode, which makes the menu offer the AR item and makes item 8 open the
		// AR page instead of finishing.
		m_mode = 1;

		m_titleProgressBar.setVisibility(View.VISIBLE);
		
 	}
	
	/**
	 * update may arrive off the UI thread, so the new list reaches the adapter through
	 * runOnUiThread; data is expected to be an ArrayList.
	 */
	Observer dataChangeObserver=new Observer()
	{
		@Override
		public void update(Observable observable, final Object data) {
			PagePOIListMode.this.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					m_poiadapter.setDataList((ArrayList)data);
					m_poiadapter.notifyDataSetChanged();
				}
				
			});
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		//set to observe the data change
		m_POIManager.addObserver(dataChangeObserver);
		m_poiListView.requestFocusFromTouch();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//reset the observer 
		m_POIManager.deleteObserver(dataChangeObserver);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.refresh).setIcon(
				R.drawable.ic_refresh);
		menu.add(0, 10, 1, R.string.filter).setIcon(
				R.drawable.ic_filter);
		menu.add(0, 9, 1, R.string.search).setIcon(
				R.drawable.ic_search);
		if (this.m_mode == 0) {
			menu.add(0, 8, 1, R.string.listmode).setIcon(
					R.drawable.ic_list);
		} else {
			menu.add(0, 8, 1, R.string.armode)
					.setIcon(
							R.drawable.ic_ar);
		}
		menu.add(0, 11, 1, R.string.addPOI).setIcon(
				R.drawable.ic_add);
		menu.add(0, 2, 1, R.string.setting).setIcon(
				R.drawable.ic_setting);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// Refresh drops the current location, shows the getting-location text and sends
			// message 5 to the inherited handler.
			UVANLocation.setCurrentLocation(null);
			PagePOIListMode.s_locationInfo = getResources().getString(
					R.string.getLocation);
			m_tvLocation.setText(s_locationInfo);
			m_handler.sendEmptyMessage(5);
			break;
		}

		case 8: {

			if (this.m_mode == 0) {
				finish();
			} else {
				Intent arIntent = new Intent(this, PagePOIARMode.class);
				startActivity(arIntent);
			}
			break;
		}

		case 10: {
			Intent i = new Intent(PagePOIListMode.this, PagePOIFilter.class);
			// The manager stores filter values but PagePOIFilter works with array positions, so
			// values become indices here and turn back into values in onActivityResult.
			int cateIndex = POIUtils.getCategoryIndexFromValue(m_POIManager.getFilterCategory());
			i.putExtra("FILTER_DISCATE", cateIndex);
			int disIndex = POIUtils.getDistanceIndexFromValue(m_POIManager.getFilterDistance());
			i.putExtra("FILTER_DIS", disIndex);
			startActivityForResult(i, 10);
			break;
		}
		case 9: {
			onSearchRequested();
			break;
		}
		case 11: {
			Intent addpoiIntent = new Intent(this, PagePOIAdd.class);
			startActivity(addpoiIntent);
			break;
		}
		case 2: {
			Intent settingIntent = new Intent(this, com.quararex.qieke.PageSettings.class);
			startActivityForResult(settingIntent, REQUEST_CODE_FOR_SETTING);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Settings result codes 100 and 103 differ from RESULT_OK, so they reach the else branch;
		// a RESULT_OK from settings matches no case and is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10: {
				int distanceIndex = data.getIntExtra("FILTER_DIS", 0);
				int categoryIndex = data.getIntExtra("FILTER_DISCATE", 0);
				// After the indices become a distance and a category value, message 1 goes to the
				// handler to follow the filter change.
				m_POIManager.setFilter(POIUtils.getDistanceFromIndex(distanceIndex), POIUtils.getCategoryFromIndex(categoryIndex));
				m_handler.sendEmptyMessage(1);
				break;
			}
			default:
				break;
			}
		} else if (requestCode == REQUEST_CODE_FOR_SETTING) {
			if (resultCode == 100) {
				System.exit(0);
			} else if (resultCode == 103) {
				this.finish();
				Intent intent = new Intent(this, PageLogin.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so the activity is not finished; Confirm ends the whole
			// process with System.exit, while Cancel only closes the dialog.
			result = true;

			new AlertDialog.Builder(this)
					.setTitle(R.string.hint)
					.setMessage(R.string.quit_)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									System.exit(0);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

}
