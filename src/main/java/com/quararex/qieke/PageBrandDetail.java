/*
 * Shows a brand's logo, name, follow state and list of POIs, driven by a mode kept in
 * BrandDetailTaskManager. Mode 1 means only the ID, and perhaps a name and logo from the extras,
 * is known; mode 2 means full brand data has loaded. The ID comes from the "BRAND_ID" extra or
 * from the "id" query parameter of the intent URI. Loading starts by sending message 2 to a
 * CallbackHandler wrapping BrandDetailHandler, and helper classes reach state through the static
 * accessors. The loaders' callbacks each clear their own busy flag, and renderBrand then rebuilds
 * the whole view from brand. A location update that lands out of range sends message 2 again, and
 * the title bar spinner follows isBusy.
 */
package com.quararex.qieke;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.AsyncImageLoader;
import unnamed.SortableNameValuePair;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.BrandDetailResult;
import unnamed.ApiResult;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.BrandDetailFollowListener;
import unnamed.BrandDetailImageCallback;
import unnamed.BrandDetailAttendListener;
import unnamed.BrandDetailRemoveListener;
import unnamed.BrandDetailPoiClickListener;
import unnamed.BrandDetailPoisOpenListener;
import unnamed.BrandDetailHandler;
import unnamed.BrandDetailTaskManager;

public class PageBrandDetail extends LocationActivity {
	private static final String logTag = PageBrandDetail.class.getSimpleName();

	private CustomTitleBarWidget titleBar;
	private ImageView brandIcon;
	private TextView brandName, stateInfo;
	private Button attendButton;
	
	private LinearLayout multipleView, poiList;
	private View poiView;
	
	private QKLocation location;
	private AsyncImageLoader imageLoader;
	private BrandDetailTaskManager loadingState;
	private LayoutInflater inflater;
	
	/**
	 * Both default to 0; fromRef is sent as the ref parameter in the detail request and in the
	 * attend URL.
	 */
	private int brandId, fromRef = 0;
	/**
	 * Stays null until the extras supply a name or a load succeeds; renderBrand skips all brand
	 * content while it is null.
	 */
	private Brand brand;
	
	private CallbackHandler handler;
	
	// accessors and callbacks used by the page's listeners and tasks
	public static CallbackHandler getHandler(PageBrandDetail detail) {
		return detail.handler;
	}
	
	public static QKLocation setLocation(PageBrandDetail detail, QKLocation location) {
		detail.location = location;
		return location;
	}
	
	/**
	 * A bitmap wins over an error; with both null only the refresh icon is updated.
	 */
	public static void onBrandImageLoaded(PageBrandDetail detail, Bitmap bitmap, Exception e) {
		detail.loadingState.setImageLoading(false);
		if (bitmap != null) {
			detail.brandIcon.setImageBitmap(bitmap);
		} else if (e != null) {
			ErrorHandler.showError(detail, e);
		}
		detail.updateRefreshIcon();
	}
	
	public static void requestLocation(PageBrandDetail detail, CallbackHandler callbackHandler, int arg1, int arg2) {
		detail.startUpdates(callbackHandler, arg1, arg2);
	}
	
	/**
	 * result must be non-null. Only a success status replaces brand and switches to mode 2. A
	 * failure that handleResponse consumes renders without a toast and returns. Any other failure
	 * becomes the toast text passed to renderBrand.
	 */
	public static void onBrandDetailLoaded(PageBrandDetail detail, BrandDetailResult result, Exception e) {
		detail.loadingState.setInfoLoading(false);
		// A null or failed response leaves e as passed, so a network exception still reaches the
		// toast.
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(detail);
			if (result.response.isCode100()) {
				detail.brand = result.brand;
				detail.loadingState.setMode(2);
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(detail, result.response)) {
						detail.renderBrand(null);
						return;
					}
				} else {
					e = new QKException(result.response.getMessage());
				}
			}
		}
		// For example, a code-100 response with no exception renders mode 2 with no toast, while a
		// non-special error code turns its message into the toast text.
		detail.renderBrand(e != null ? ErrorHandler.getErrorMessage(detail, e) : null);
	}
	
	/**
	 * Clears the attend flag first, so the spinner stops whatever the outcome; the result is
	 * always followed by a re-render.
	 */
	public static void onAttendResult(PageBrandDetail detail, ApiResult result, Exception e) {
		detail.loadingState.setAttendLoading(false);
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(detail);
			if (result.success) {
				// Toggles locally instead of reloading; brand is non-null here because the attend
				// button is only shown inside renderBrand's brand branch. For example, false
				// becomes true and the attend-success text is chosen.
				detail.brand.attention = !detail.brand.attention;
				Toast.makeText(detail,
						detail.brand.attention ? R.string.page_special_attend_brand_success
						: R.string.page_special_remove_brand_success, Toast.LENGTH_SHORT).show();
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(detail, result.response)) {
						detail.renderBrand(null);
						return;
					}
				} else {
					e = new QKException(result.response.getMessage());
				}
			}
		}
		if (e != null) {
			// Unlike the detail load, errors here go through showError rather than the toast text.
			ErrorHandler.showError(detail, e);
		}
		detail.renderBrand(null);
	}
	
	public static void renderBrand(PageBrandDetail detail, String toastMsg) {
		detail.renderBrand(toastMsg);
	}
	
	public static Brand getBrand(PageBrandDetail detail) {
		return detail.brand;
	}
	
	public static ImageView getBrandIcon(PageBrandDetail detail) {
		return detail.brandIcon;
	}
	
	public static int getBrandId(PageBrandDetail detail) {
		return detail.brandId;
	}
	
	public static BrandDetailTaskManager getLoadingState(PageBrandDetail detail) {
		return detail.loadingState;
	}
	
	public static QKLocation getLocation(PageBrandDetail detail) {
		return detail.location;
	}
	
	public static String requestBrandDetail(PageBrandDetail detail) {
		return detail.requestBrandDetail();
	}
	
	public static void stopBrandDetailLoading(PageBrandDetail detail) {
		detail.loadingState.setInfoLoading(false);
		detail.renderBrand(null);
	}
	
	public static String buildAttendUrl(PageBrandDetail detail) {
		// Passes 0 when brand.attention is true and 1 when it is false, along with the ID and
		// fromRef.
		return QKApiUtil.attenBrandUrl(detail.brandId, detail.brand.attention ? 0 : 1, detail.fromRef);
	}
	
	public static void stopAttendLoading(PageBrandDetail detail) {
		detail.loadingState.setAttendLoading(false);
		detail.renderBrand(null);
	}
	
	public static void updateRefreshIcon(PageBrandDetail detail) {
		detail.updateRefreshIcon();
	}
	
	public static void stopImageLoading(PageBrandDetail detail) {
		detail.loadingState.setImageLoading(false);
		detail.updateRefreshIcon();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_brand_detail);
		
		handler = new CallbackHandler(new BrandDetailHandler(this));
		loadingState = new BrandDetailTaskManager();
		inflater = LayoutInflater.from(this);
		imageLoader = new AsyncImageLoader(false);
		
		// get data
		Bundle extras = this.getIntent().getExtras();
		// A non-empty name builds a placeholder Brand, so the name and logo can be drawn before
		// the network load; either way the page starts in mode 1.
		if (extras != null && extras.containsKey("BRAND_ID")) {
			brandId = extras.getInt("BRAND_ID");
			String name = extras.getString("brand_name");
			if(!TextUtils.isEmpty(name)){
				brand = new Brand();
				brand.id = brandId;
				brand.name = name;
				brand.imageUrl = extras.getString("brand_logo");
			}
			loadingState.setMode(1);
			fromRef = extras.getInt("from_ref", 0);
		} else {
			Uri uri = this.getIntent().getData();
			if(uri != null){
				String articleidStr = uri.getQueryParameter("id");
				// Only a non-empty, all-digit id is accepted; anything else, or a missing URI,
				// finishes the page.
				if(!TextUtils.isEmpty(articleidStr) && TextUtils.isDigitsOnly(articleidStr)){
					brandId = Integer.valueOf(articleidStr);
					loadingState.setMode(1);
				}else{
					// finish does not end onCreate, so the view setup and message below still run.
					finish();
				}
			}else{
				finish();
			}
		}
		
		// title bar
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_brand_detail_title_bar);
		titleBar.attach(this);
		titleBar.setTitle(this.getString(R.string.brand_detail_title));
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new BrandDetailFollowListener(this));
		
		brandIcon = (ImageView) findViewById(R.id.page_brand_detail_info_brandicon);
		brandName = (TextView) findViewById(R.id.page_brand_detail_info_brandname);
		attendButton = (Button) findViewById(R.id.page_brand_detail_info_attend);
		stateInfo = (TextView) findViewById(R.id.page_brand_detail_info_stateinfo);
		
		multipleView = (LinearLayout) findViewById(R.id.page_brand_detail_content_multiple_view);
		poiView = findViewById(R.id.page_brand_detail_poi_view);
		poiList = (LinearLayout) findViewById(R.id.page_brand_detail_poi_list);
		
		// Draws whatever the extras provided before any network data.
		this.renderBrand(null);
		
		// Message 2 is the same trigger update sends when the location moves out of range.
		handler.sendEmptyMessage(2);
	}
	
	private void renderBrand(String toastMsg){
		// hide many elements
		attendButton.setVisibility(View.INVISIBLE);
		stateInfo.setVisibility(View.INVISIBLE);
		multipleView.setVisibility(View.GONE);
		multipleView.removeAllViews();
		poiView.setVisibility(View.GONE);
		poiList.removeAllViews();
		
		updateRefreshIcon();
		
		if(brand != null){
			String url = brand.imageUrl;
			if(!TextUtils.isEmpty(url)){
				// A cached bitmap comes back at once and is shown; otherwise the icon is left as
				// it is and the callback is handed to the loader.
				Bitmap bitmap = imageLoader.loadBitmap(url, new BrandDetailImageCallback(this));
				if(bitmap != null){
					brandIcon.setImageBitmap(bitmap);
				}
			}
			
			if(TextUtils.isEmpty(brand.name)){
				brandName.setText("");
			}else{
				brandName.setText(brand.name);
			}
			
			// The follow button and counts appear only in mode 2, after full data has loaded.
			if(loadingState.getMode() == 2){
				attendButton.setVisibility(View.VISIBLE);
				if(brand.attention){
					attendButton.setBackgroundResource(R.drawable.shape_light_grey_round_corner);
					attendButton.setText(R.string.common_added_attention);
					attendButton.setOnClickListener(new BrandDetailAttendListener(this));
				}else{
					attendButton.setBackgroundResource(R.drawable.selector_green_button);
					attendButton.setText(R.string.common_add_to_attention);
					attendButton.setOnClickListener(new BrandDetailRemoveListener(this));
				}
				
				// For example, 5 followers with 2 friends uses the two-number text, 5 with 0
				// friends uses the no-friend text, and 0 followers leaves the line hidden.
				if(brand.attentionCount > 0){
					stateInfo.setVisibility(View.VISIBLE);
					if(brand.friendAttentionCount > 0){
						stateInfo.setText(getString(
								R.string.brand_detail_state_info, brand.attentionCount, brand.friendAttentionCount));
					}else{
						stateInfo.setText(getString(
								R.string.brand_detail_state_info_no_friend, brand.attentionCount));
					}
				}
				
			}
			
			if(brand.pois != null && brand.pois.size() > 0){
				poiView.setVisibility(View.VISIBLE);
				int size = brand.pois.size();
				
				for(int i = 0; i < size; i++){
					POI p = (POI) brand.pois.get(i);
					View view = inflater.inflate(R.layout.item_brand_detail_poi, null);
					// For example, 3 POIs with more false give up, mid and down corners, and 1 POI
					// with more true gives up followed by the more row.
					if(size == 1 && brand.more == false){
						view.setBackgroundResource(R.drawable.selector_bg_round_corner_single);
					}else if(i == 0){
						view.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
					}else if(i == size - 1 && brand.more == false){
						view.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
					}else{
						view.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
					}
					
					view.findViewById(R.id.item_brand_detail_poi).setVisibility(View.VISIBLE);
					
					TextView nameView = (TextView) view.findViewById(R.id.item_brand_detail_poi_name);
					TextView addressView = (TextView) view.findViewById(R.id.item_brand_detail_poi_address);
					TextView distanceView = (TextView) view.findViewById(R.id.item_brand_detail_poi_distance);
					View lineView = view.findViewById(R.id.item_brand_detail_poi_line);
					
					nameView.setText(p.poiName);
					addressView.setText(p.address);
					distanceView.setText(ScreenUtil.formatDistance(this, (float) p.distance, false, true));
					// A divider sits under each row except the last one when no more row follows.
					if(brand.more || i != size - 1){
						lineView.setVisibility(View.VISIBLE);
					}else{
						lineView.setVisibility(View.GONE);
					}
					
					// The listener gets the row's index into brand.pois.
					view.setOnClickListener(new BrandDetailPoiClickListener(this, i));
					
					LayoutParams llParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					poiList.addView(view, llParams);
				}
				
				if(brand.more){
					// Reuses the row layout, showing its more section with the divider hidden
					// instead of the POI section.
					View moreView = inflater.inflate(R.layout.item_brand_detail_poi, null);
					moreView.findViewById(R.id.item_brand_detail_poi_line).setVisibility(View.GONE);
					View openView = moreView.findViewById(R.id.item_brand_detail_more);
					openView.setVisibility(View.VISIBLE);
					openView.setOnClickListener(new BrandDetailPoisOpenListener(this));
					
					LayoutParams llParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					poiList.addView(moreView, llParams);
				}
			}
		}
		
		// The toast comes last, after the layout has been rebuilt.
		if(toastMsg != null){
			Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		
		// Compares a copy of the last known location with the one stored through setLocation;
		// until one is stored, no reload is sent.
		QKLocation lastLoc = QKLocation.copyLastKnown();
		if (location != null && ScreenUtil.isOutOfRange(lastLoc, location)) {
			handler.sendEmptyMessage(2);
		}
	}

	protected void onResume() {
		super.onResume();
		updateRefreshIcon();
	}
	
	protected void onPause(){
		super.onPause();
	}

	protected void onDestroy() {
		if(loadingState != null){
			// All three tasks are cancelled before the image cache is cleared, and super is called
			// last.
			loadingState.cancelInfo();
			loadingState.cancelAttend();
			loadingState.cancelImage();
		}
		imageLoader.clearCache();
		super.onDestroy();
	}
	
	/**
	 * Clears the view, builds the getBrand parameters in a fixed order, appends the ref, and
	 * fetches through ImageRequestManager. brand is replaced, the mode set to 2, and the view
	 * redrawn only when the result carries a brand. Any exception, including one from a null
	 * location, is logged, and the URL built so far is returned, which stays empty if the failure
	 * came before buildUrl.
	 */
	private String requestBrandDetail(){
		renderBrand(null);
		
		String url = "";
		try {
			Integer bbId = this.brandId;
			String lat = location.getLatitudeText();
			String lng = location.getLongitudeText();
			String geo = TypeCodeMapper.codeForType(1);
			String acc = location.getAccuracyText();
			
			int ref = fromRef;
			
			List<SortableNameValuePair> nameValues = new ArrayList<SortableNameValuePair>();
			nameValues.add(new SortableNameValuePair("do", "getBrand"));
			nameValues.add(new SortableNameValuePair("brandID", String.valueOf(bbId)));
			nameValues.add(new SortableNameValuePair("lat", lat));
			nameValues.add(new SortableNameValuePair("lng", lng));
			nameValues.add(new SortableNameValuePair("geo", geo));
			nameValues.add(new SortableNameValuePair("acc", acc));
			QKApiUtil.addRefParam(nameValues, ref);
			url = QKApiUtil.buildUrl(nameValues);
			ImageRequestManager manager = ImageRequestManager.getInstance();
			BrandDetailResult result = manager.getBrandDetail(url, true);
			if(result.brand != null){
				brand = result.brand;
				loadingState.setMode(2);
				renderBrand(null);
			}
		}catch (Exception e) {
			Logger.getInstance().error(logTag, e);
		}
		return url;
	}
	
	private void updateRefreshIcon() {
		// True while any of the info, attend or image loads is flagged, going by the setters used
		// in this class.
		boolean busy = loadingState.isBusy();
		if (busy) {
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}

	
}
