/*
 * Runs the screen for a single mall venue. onCreate reads the venue id, special id, name, address
 * and from_ref from the intent extras, binds the header and section views, and posts message 0 to
 * a CallbackHandler that wraps MallMessageHandler. When a venue arrives through onVenueFetched or
 * loadMall, it is stored in the MallLoadController, and renderVenue fills the header,
 * announcements, specials, store count, mall specials, events and people row. The public static
 * helpers give the outside handler and listener classes access to private state. The result
 * callbacks clear one of the controller's two loading flags and then call refreshLoadingState,
 * which shows or hides the title bar progress.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Action;
import com.quararex.qieke.basetype.EventInfo;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.Venue;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.PhotoStrip;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.AsyncImageLoader;
import unnamed.BaseResult;
import unnamed.HereUser;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.VenueDetail;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.MallActionCallback;
import unnamed.MallSpecialsClickListener;
import unnamed.MallImageCallback;
import unnamed.MallAddressClickListener;
import unnamed.MallImageLoadCallback;
import unnamed.MallWebLinkClickListener;
import unnamed.MallToggleClickListener;
import unnamed.MallSpecialImageCallback;
import unnamed.MallSpecialLogoCallback;
import unnamed.MallSpecialClickListener;
import unnamed.MallSpecialItemClickListener;
import unnamed.MallRefreshClickListener2;
import unnamed.MallImageLayoutCallback;
import unnamed.MallEventClickListener;
import unnamed.MallCheckInClickListener;
import unnamed.MallDirectionsClickListener;
import unnamed.MallCheckInWithAddressClickListener;
import unnamed.MallReloadClickListener;
import unnamed.MallBrowseClickListener;
import unnamed.MallSecondaryClickListener;
import unnamed.MallTertiaryClickListener;
import unnamed.MallPoiListClickListener;
import unnamed.MallMessageHandler;
import unnamed.MallLoadController;
import unnamed.SpecialViewHolder4;

/**
 * 商圈页面
 */
public class PageMall extends QKCommonActivity
{
	/**
	 * Used as the log tag when loadMall catches an exception, and returned by getTag.
	 */
	private static final String TAG = PageMall.class.getSimpleName();
	/**
	 * The message code posted to the handler from onCreate and from the refresh menu item.
	 */
	private final int stateZero = 0;
	private final int stateOne = 1;
	private final int previewCount = 5;
	private CustomTitleBarWidget titleBar;
	private View nameAndAttentionView;
	private TextView nameView;
	private LinearLayout attLayout;
	private TextView attText;
	private LinearLayout checkinLayout;
	private ImageView imageView;
	private TextView addressView;
	private TextView attNumView;

	private LinearLayout contentLayout;
	private CustomEmptyLoading emptyLoading;

	/**
	 * Created in onCreate before anything posts to it; outside classes reach it through
	 * getHandler.
	 */
	private CallbackHandler handler;
	/**
	 * Holds the fetched Venue and the mall and attachment loading flags; refreshLoadingState reads
	 * its isLoading result to decide whether the title bar shows progress.
	 */
	private MallLoadController loadController;
	/**
	 * A single loader serves the header image, announcement icons, special images and event source
	 * icons; onDestroy clears its cache.
	 */
	private AsyncImageLoader imageLoader;
	private LinearLayout eventsLayout;
	private LinearLayout storesLayout;
	private LinearLayout storesContentLayout;
	private TextView countText;
	private LinearLayout shopSpecialsLayout;
	private LinearLayout shopSpecialsContent;
	private LinearLayout shopSpecialsMore;
	private LayoutInflater inflater;
	/**
	 * Filled from the intent extras and left at their defaults (0 or null) when the intent has no
	 * extras; venueName is overwritten later by renderVenue when the venue carries a poiName.
	 */
	private int venueId;
	private int specialId;
	private String venueName;
	private String venueAddress;
	/**
	 * Remembers whether the overflow specials list is open, so that a later renderSpecials call
	 * keeps the same row visible; outside classes set it through setSpecialsExpanded.
	 */
	private boolean specialsExpanded = false;
	/**
	 * When fromRef is 1 and mainTabCreated is false, the title bar is attached with
	 * MallActionCallback and the back key starts the main activity.
	 */
	private int fromRef = 0;
	private boolean mainTabCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_mall_activity);

		// Built before the view setup because the last step of onCreate posts a message to it.
		handler = new CallbackHandler(new MallMessageHandler(this));
		loadController = new MallLoadController();
		imageLoader = new AsyncImageLoader(false);
		inflater = LayoutInflater.from(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			venueId = bundle.getInt("venue_id");
			specialId = bundle.getInt("SPECIAL_ID");
			venueName = bundle.getString("venue_name");
			venueAddress = bundle.getString("venue_address");
			// Only from_ref gets an explicit default of 0; the other int extras fall back to 0 in
			// any case when they are absent.
			fromRef = bundle.getInt("from_ref", 0);
		}
		SharedPreferences sdPrefs = ((QKApplication) getApplication()).getAppPrefs();
		// Together with fromRef, this flag decides both the title bar attachment below and the
		// back key behaviour in onKeyDown.
		mainTabCreated = sdPrefs.getBoolean("MAIN_TAB_HAS_CREATE", false);

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_mall_title_bar);
		titleBar.setTitle(getString(R.string.page_mall_title));
		// Only entry with fromRef 1 while the main tab has not been created gets the extra
		// MallActionCallback; every other case uses the plain attach.
		if (fromRef == 1 && !mainTabCreated)
		{
			titleBar.attach(this, new MallActionCallback(this));
		}
		else
		{
			titleBar.attach(this);
		}
		emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_mall_empty);
		// The loading view starts in state 4; renderVenue and the failure paths of onVenueFetched
		// later switch it to state 3.
		emptyLoading.setLoadState(4);
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new MallRefreshClickListener2(this));
		contentLayout = (LinearLayout) findViewById(R.id.page_mall_content_ll);

		imageView = (ImageView) findViewById(R.id.page_mall_image_iv);
		imageView.setOnClickListener(new MallDirectionsClickListener(this));

		nameView = (TextView) findViewById(R.id.page_mall_name_tv);

		addressView = (TextView) findViewById(R.id.page_mall_address_tv);
		attNumView = (TextView) findViewById(R.id.page_mall_att_num_tv);
		nameAndAttentionView = findViewById(R.id.page_mall_name_and_attention);
		checkinLayout = (LinearLayout) findViewById(R.id.page_mall_checkin_ll);
		checkinLayout.setOnClickListener(new MallCheckInWithAddressClickListener(this));
		attLayout = (LinearLayout) findViewById(R.id.page_mall_att_ll);
		attText = (TextView) findViewById(R.id.pageMallAttText);
		// The follow button stays unclickable until renderVenue has a venue and can tell which
		// action it offers.
		attLayout.setClickable(false);
		attLayout.setOnClickListener(new MallReloadClickListener(this));
		findViewById(R.id.pageMallShare).setOnClickListener(new MallBrowseClickListener(this));
		findViewById(R.id.pageMallRoute).setOnClickListener(new MallSecondaryClickListener(this));
		findViewById(R.id.pageMallBug).setOnClickListener(new MallTertiaryClickListener(this));

		storesLayout = (LinearLayout) findViewById(R.id.page_mall_stores_ll);

		storesContentLayout = (LinearLayout) findViewById(R.id.page_mall_stores_content_ll);
		storesContentLayout.setOnClickListener(new MallPoiListClickListener(this));

		countText = (TextView) findViewById(R.id.page_mall_count_tv);
		shopSpecialsLayout = (LinearLayout) findViewById(R.id.page_mall_shop_specails_ll);
		shopSpecialsContent = (LinearLayout) findViewById(R.id.page_mall_shop_specials_content_ll);
		shopSpecialsMore = (LinearLayout) findViewById(R.id.page_mall_shop_specials_more_ll);
		shopSpecialsMore.setOnClickListener(new MallSpecialsClickListener(this));
		eventsLayout = (LinearLayout) findViewById(R.id.page_mall_events_ll);
		
		if (!TextUtils.isEmpty(venueName))
		{
			nameView.setText(venueName);
		}

		// Posts message 0, the same code the refresh menu item sends, so the first load and a
		// manual refresh start down the same handler path.
		handler.sendEmptyMessage(stateZero);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels both pending loads before the image cache is cleared, so that no callback
		// arrives at a page that is being torn down.
		if (loadController != null)
		{
			loadController.cancelMall();
			loadController.cancelAttachment();
		}

		imageLoader.clearCache();

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is the value onOptionsItemSelected matches to post the refresh message.
		menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:
			handler.sendEmptyMessage(stateZero);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * 渲染poi
	 */
	private void renderVenue()
	{
		// With no venue in the controller the method does nothing at all, so the content stays
		// hidden and the loading view keeps its current state.
		Venue currentVenue = loadController.getVenue();
		if (null != currentVenue)
		{

			// A non-null bitmap from the loader is shown at once; on null, a loading placeholder
			// is shown and the MallImageCallback passed in is left with the loader.
			if (null != currentVenue.poi && !TextUtils.isEmpty(currentVenue.poi.bigIconUrl))
			{
				Bitmap bitmap = imageLoader.loadBitmap(currentVenue.poi.bigIconUrl, new MallImageCallback(this));
				if (null != bitmap)
				{
					imageView.setImageBitmap(bitmap);
				}
				else
				{
					imageView.setImageResource(R.drawable.bg_pic_loading);
				}
			}

			if (!TextUtils.isEmpty(currentVenue.poiName))
			{
				// Storing the server name here means openShare and getVenueName pass on the
				// fetched name rather than the one from the intent.
				venueName = currentVenue.poiName;
				nameView.setText(currentVenue.poiName);
			}
			else
			{
				nameView.setText("");
			}

			if (!TextUtils.isEmpty(currentVenue.poiAddress))
			{
				addressView.setText(currentVenue.poiAddress);
			}
			else
			{
				addressView.setText("");
			}
			// The name and address row opens the address view only when the venue has a poi;
			// otherwise its listener is removed.
			if (currentVenue == null || currentVenue.poi == null)
			{
				nameAndAttentionView.setOnClickListener(null);
			}
			else
			{
				nameAndAttentionView.setOnClickListener(new MallAddressClickListener(this));
			}
			// A friend count of 0 picks the shorter string; for example, 120 followers and 3
			// friends format mall_att_info with (120, 3).
			if (currentVenue.mallFollowerFriCount != 0)
			{
				attNumView.setText(getString(R.string.mall_att_info, currentVenue.mallFollowerCount, currentVenue.mallFollowerFriCount));
			}
			else
			{
				attNumView.setText(getString(R.string.mall_att_info_no_fri, currentVenue.mallFollowerCount));
			}

			// An isAtMall value of 1 makes the button offer unfollow, and any other value makes it
			// offer follow; both branches enable the click.
			if (currentVenue.isAtMall == 1)
			{
				attLayout.setClickable(true);
				attText.setText(R.string.common_unatt);
			}
			else
			{
				attLayout.setClickable(true);
				attText.setText(R.string.common_att_venue);
			}

			// 渲染公告
			LinearLayout actionListParent = (LinearLayout) findViewById(R.id.pagemall_action_list_parent);
			LinearLayout actionList = (LinearLayout) findViewById(R.id.pagemall_action_list);
			if (currentVenue == null || currentVenue.acts == null || currentVenue.acts.size() <= 0)
			{
				actionListParent.setVisibility(View.GONE);
			}
			else
			{
				ArrayList<Action> actionArrayList = currentVenue.acts;
				// Clears earlier rows so that a refresh re-render does not append duplicates.
				actionList.removeAllViews();
				int actionCount = actionArrayList.size();
				for (int i = 0; i < actionCount; i++)
				{
					View view = getLayoutInflater().inflate(R.layout.item_venue_action, null);

					View actionParent = view.findViewById(R.id.venue_action_parent);
					ImageView actionIcon = (ImageView) view.findViewById(R.id.venue_action_img);
					TextView actionDesc = (TextView) view.findViewById(R.id.venue_action_des);
					View ivDividerLine = view.findViewById(R.id.ll_divider_line);

					Action action = actionArrayList.get(i);
					if (action != null)
					{
						// Background by position: with 3 actions the rows get up, mid and down;
						// with a single action neither of the first two tests passes, so that row
						// gets mid.
						if (i == 0 && actionCount != 1)
						{
							actionParent.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
						}
						else if (i == actionCount - 1 && actionCount != 1)
						{
							actionParent.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
						}
						else
						{
							actionParent.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
						}
						// Every row except the last shows a divider line below it.
						if (i < actionCount - 1)
						{
							ivDividerLine.setVisibility(View.VISIBLE);
						}
						else
						{
							ivDividerLine.setVisibility(View.GONE);
						}
						actionDesc.setText(action.desc);
						// An empty icon URL leaves the layout's default image; a cached bitmap is
						// set now, and otherwise the MallImageLoadCallback holds the target
						// ImageView.
						if (!TextUtils.isEmpty(action.icon))
						{
							Bitmap bitmap = imageLoader.loadBitmap(action.icon, new MallImageLoadCallback(this, actionIcon));
							if (null != bitmap)
							{
								actionIcon.setImageBitmap(bitmap);
							}
						}
						actionParent.setOnClickListener(new MallWebLinkClickListener(this, action));
						// Null actions add no row, yet the background and divider choices still
						// use the original index i and actionCount.
						actionList.addView(view);
					}
				}
				actionListParent.setVisibility(View.VISIBLE);
			}

			// 弃券
			LinearLayout eventListParent = (LinearLayout) findViewById(R.id.pagemall_special_list_parent);
			if (currentVenue.specials == null || currentVenue.specials.size() <= 0)
			{
				eventListParent.setVisibility(View.GONE);
			}
			else
			{
				// The specials are copied into a new list, and that copy is what renderSpecials
				// receives.
				ArrayList<Special> enentArrayList = new ArrayList<Special>();
				TextView specialNum = (TextView) findViewById(R.id.pagemall_special_num);

				if (currentVenue.specials != null)
				{
					if (currentVenue.specials.size() > 0)
					{
						enentArrayList.addAll(currentVenue.specials);
					}

				}

				if (enentArrayList.isEmpty())
				{
					eventListParent.setVisibility(View.GONE);
				}
				else
				{
					// The header count uses the full size of the venue's specials, including the
					// rows that go into the hidden overflow list.
					specialNum.setText(getString(R.string.common_special_here, currentVenue.specials.size()));
					eventListParent.setVisibility(View.VISIBLE);

					renderSpecials((LinearLayout) findViewById(R.id.pagemall_special_list), (LinearLayout) findViewById(R.id.pagemall_special_list_more), enentArrayList);
				}
			}

			// 商户
			if (currentVenue != null && currentVenue.mallCount > 0)
			{
				countText.setText(String.valueOf(currentVenue.mallCount));
				storesLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				storesLayout.setVisibility(View.GONE);
			}

			// 商圈优惠
			renderMallSpecials(currentVenue);

			// 商圈活动
			renderEvents(currentVenue);

			// 渲染People是否来过
			renderPeople(currentVenue);

			// The content is revealed and the loading view moved to state 3 only after every
			// section has rendered.
			contentLayout.setVisibility(View.VISIBLE);
			emptyLoading.setLoadState(3);
		}
	}

	// 渲染优惠列表：前三条直接显示，其余放入可展开的更多列表
	private void renderSpecials(LinearLayout userList, LinearLayout userlistmore, final ArrayList<Special> users)
	{
		// Both containers are emptied so that each render rebuilds the rows from scratch.
		userList.removeAllViews();
		userlistmore.removeAllViews();

		final LinearLayout llListMore = (LinearLayout) findViewById(R.id.pagemall_specials_more_ll);

		int count = users.size();
		// Three or fewer specials need no "more" row, so both the row and the overflow list are
		// hidden.
		if (count <= 3)
		{
			llListMore.setVisibility(View.GONE);
			userlistmore.setVisibility(View.GONE);
		}
		else
		{
			TextView tvMoreText = (TextView) findViewById(R.id.pagemall_specials_more_text);
			// For example, 7 specials put rows 0 to 2 in userList and rows 3 to 6 in userlistmore,
			// and the more text is formatted with 4.
			tvMoreText.setText(getString(R.string.page_venue_more_special, count - 3));

			// specialsExpanded decides which one is shown: either the "more" row or the overflow
			// list, never both.
			if (!specialsExpanded)
			{
				llListMore.setVisibility(View.VISIBLE);
				userlistmore.setVisibility(View.GONE);
			}
			else
			{
				llListMore.setVisibility(View.GONE);
				userlistmore.setVisibility(View.VISIBLE);
			}

			// The toggle listener is attached again on each render so that it holds the current
			// pair of views.
			llListMore.setOnClickListener(new MallToggleClickListener(this, llListMore, userlistmore));
		}

		for (int index = 0; index < count; index++)
		{
			// Each special gets a fresh holder and a freshly inflated row, and the holder's view
			// fields are looked up once here.
			SpecialViewHolder4 holder = new SpecialViewHolder4(this);
			holder.itemView = getLayoutInflater().inflate(R.layout.item_venue_special, null);
			holder.specialLayout = holder.itemView.findViewById(R.id.main_special_layout);
			holder.bigImage = (ImageView) holder.itemView.findViewById(R.id.special_img_big);
			holder.bigFlag = (TextView) holder.itemView.findViewById(R.id.main_special_flag_big);
			holder.image = (ImageView) holder.itemView.findViewById(R.id.main_special_img);
			holder.flag = (TextView) holder.itemView.findViewById(R.id.main_special_flag);
			holder.flagV2 = (TextView) holder.itemView.findViewById(R.id.main_special_flag_v2);
			holder.distance = (TextView) holder.itemView.findViewById(R.id.main_special_distance);
			holder.name = (TextView) holder.itemView.findViewById(R.id.main_special_name);
			holder.content = (TextView) holder.itemView.findViewById(R.id.main_special_content);
			holder.address = (TextView) holder.itemView.findViewById(R.id.main_special_address);
			holder.otherInfo = holder.itemView.findViewById(R.id.main_special_otherinfo);
			holder.otherPrice = (TextView) holder.itemView.findViewById(R.id.main_special_other_price);
			holder.otherDiscount = (TextView) holder.itemView.findViewById(R.id.main_special_other_discount);
			holder.otherSource = (TextView) holder.itemView.findViewById(R.id.main_special_other_source);
			holder.limitText = (TextView) holder.itemView.findViewById(R.id.main_special_limit_text);
			holder.dividerLine = (LinearLayout) holder.itemView.findViewById(R.id.ll_divider_line);

			// Index 0 uses up_first, or single_first when it is the only row; the last index uses
			// down; all others use mid. For example, 5 specials give up_first, mid, mid in the
			// visible group and down on row 4.
			if (index == 0)
			{
				if (count != 1)
				{
					holder.specialLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_up_first);
				}
				else
				{
					holder.specialLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_single_first);
				}
			}
			else if (index == count - 1)
			{
				holder.specialLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
			}
			else
			{
				holder.specialLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
			}

			BaseResult object = users.get(index);
			// A null entry fails this test, so its row is still added but is left unbound.
			if (object instanceof Special)
			{
				Special special = (Special) object;
				// Both branches pass false, so every row in this list takes the small image and
				// small flag layout of bindSpecial.
				if (index == 0)
				{
					bindSpecial(holder, special, false);
				}
				else
				{
					bindSpecial(holder, special, false);
				}
			}

			View ivDividerLine = holder.dividerLine;

			// Every row except the overall last one shows a divider, including row 2 when further
			// rows follow in the overflow list.
			if (index < count - 1)
			{
				ivDividerLine.setVisibility(View.VISIBLE);
			}
			else
			{
				ivDividerLine.setVisibility(View.GONE);
			}

			// The first three rows go to the visible list and the rest go to the overflow list.
			if (index < 3)
			{
				userList.addView(holder.itemView);
			}
			else
			{
				userlistmore.addView(holder.itemView);
			}
		}
	}

	/**
	 * enableDetail picks the large image and large flag (true) or the small image and small flag
	 * (false). Type 101 shows a price line and no address; every other type shows the address and
	 * uses flagV2. Null specials are ignored.
	 */
	private void bindSpecial(SpecialViewHolder4 holder, Special special, boolean enableDetail)
	{
		if (special != null)
		{
			if (enableDetail)
			{
				holder.image.setVisibility(View.GONE);
				holder.bigImage.setVisibility(View.VISIBLE);
				// As in the other image loads, only a bitmap already returned is set now; the
				// MallSpecialImageCallback receives the whole holder.
				if (!TextUtils.isEmpty(special.imgUrl))
				{
					Bitmap bitmap = imageLoader.loadBitmap(special.imgUrl, new MallSpecialImageCallback(this, holder));
					if (null != bitmap)
					{
						holder.bigImage.setImageBitmap(bitmap);
					}
				}
				else
				{
					holder.image.setImageResource(R.drawable.bg_special_default);
				}

			}
			else
			{
				holder.bigImage.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(special.imgUrl))
				{
					Bitmap bitmap = imageLoader.loadBitmap(special.imgUrl, new MallSpecialLogoCallback(this, holder));
					if (null != bitmap)
					{
						holder.image.setImageBitmap(bitmap);
					}
				}
			}

			// Distance and name are hidden in every mode, so content, flags, address or price and
			// the limit are what remain visible.
			holder.distance.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.content.setText(special.content);
			// Type 101 hides flagV2 and shows either the big or the small red flag, and only when
			// useWay is non-empty.
			if(special.type == 101)
			{
				holder.flagV2.setVisibility(View.GONE);
				if(enableDetail)
				{
					holder.flag.setVisibility(View.GONE);
					holder.bigFlag.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(special.useWay))
					{
						holder.bigFlag.setVisibility(View.GONE);
					}
					else
					{
						holder.bigFlag.setVisibility(View.VISIBLE);
						holder.bigFlag.setText(special.useWay);
						holder.bigFlag.setBackgroundResource(R.drawable.ic_special_flag_red);
					}
				}
				else 
				{
					holder.bigFlag.setVisibility(View.GONE);
					holder.flag.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(special.useWay))
					{
						holder.flag.setVisibility(View.GONE);
					}
					else
					{
						holder.flag.setVisibility(View.VISIBLE);
						holder.flag.setText(special.useWay);
						holder.flag.setBackgroundResource(R.drawable.ic_special_flag_red);
					}
				}
				holder.address.setVisibility(View.GONE);
				holder.otherInfo.setVisibility(View.VISIBLE);
				// The price is the yuan sign joined with nowPrice; discount and source stay
				// hidden.
				holder.otherPrice.setText("￥"+special.nowPrice);
				holder.otherDiscount.setVisibility(View.GONE);
				holder.otherSource.setVisibility(View.GONE);
			}
			else{
				holder.flag.setVisibility(View.GONE);
				holder.bigFlag.setVisibility(View.GONE);
				if (TextUtils.isEmpty(special.useWay))
				{
					holder.flagV2.setVisibility(View.GONE);
				}
				else
				{
					holder.flagV2.setVisibility(View.VISIBLE);
					holder.flagV2.setText(special.useWay);
					holder.flagV2.setBackgroundResource(R.drawable.ic_special_flag_red);
				}
				holder.address.setVisibility(View.VISIBLE);
				holder.otherInfo.setVisibility(View.GONE);
				holder.address.setText(special.address);
			
			}

			// The usage limit line shows only when useLimit is non-empty.
			if (!TextUtils.isEmpty(special.useLimit))
			{
				holder.limitText.setVisibility(View.VISIBLE);
				holder.limitText.setText(special.useLimit);
			}
			else
			{
				holder.limitText.setVisibility(View.GONE);
			}
			holder.specialLayout.setOnClickListener(new MallSpecialClickListener(this, special));
		}
	}

	/**
	 * 渲染商户优惠
	 */
	private void renderMallSpecials(Venue currentVenue)
	{
		// A null or empty mallSpecials list hides the whole shop specials section.
		if (null != currentVenue.mallSpecials)
		{
			int count = currentVenue.mallSpecials.size();
			if (count > 0)
			{
				shopSpecialsContent.removeAllViews();
				for (int i = 0; i < count; i++)
				{
					Venue.MallSpecial special = (Venue.MallSpecial) currentVenue.mallSpecials.get(i);
					if (null != special)
					{
						View view = inflater.inflate(R.layout.item_mall_special, null);
						RelativeLayout detailLayout = (RelativeLayout) view.findViewById(R.id.item_mall_special_detail_ll);
						TextView titleText = (TextView) view.findViewById(R.id.item_mall_special_title_tv);
						TextView contentText = (TextView) view.findViewById(R.id.item_mall_special_content_tv);
						LinearLayout ivDividerLine = (LinearLayout) view.findViewById(R.id.ll_divider_line);

						// A single item gets the single background. The last item gets down only
						// when mallSpecCount is no more than count; otherwise it gets mid, since
						// the "more" row follows it. For example, count 3 with mallSpecCount 10
						// gives up, mid, mid.
						if (count == 1)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_single);
						}
						else if (i == 0)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
						}
						else if (i == count - 1 && currentVenue.mallSpecCount <= count)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
						}
						else
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
						}

						// Empty poiName or title leave the text the inflated layout already has.
						if (!TextUtils.isEmpty(special.poiName))
						{
							titleText.setText(special.poiName);
						}

						if (!TextUtils.isEmpty(special.title))
						{
							contentText.setText(special.title);
						}

						detailLayout.setOnClickListener(new MallSpecialItemClickListener(this, special));
						shopSpecialsContent.addView(view);

						// When the server total exceeds the returned items, every row shows a
						// divider, including the last, because the "more" row sits below it.
						if (count > 0 && currentVenue.mallSpecCount > count)
						{
							ivDividerLine.setVisibility(View.VISIBLE);
						}
						else
						{
							// 最后一项不展示分割线
							if (i < count - 1)
							{
								ivDividerLine.setVisibility(View.VISIBLE);
							}
							else
							{
								ivDividerLine.setVisibility(View.GONE);
							}
						}
					}
				}

				// The "more" row appears only when mallSpecCount exceeds the number of items
				// returned.
				if (count > 0 && currentVenue.mallSpecCount > count)
				{
					shopSpecialsMore.setVisibility(View.VISIBLE);
				}
				else
				{
					shopSpecialsMore.setVisibility(View.GONE);
				}

				shopSpecialsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				shopSpecialsLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			shopSpecialsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 渲染商圈活动
	 */
	private void renderEvents(Venue currentVenue)
	{
		// A null or empty mallEvents list hides the events container.
		if (null != currentVenue.mallEvents)
		{
			int count = currentVenue.mallEvents.size();
			if (count > 0)
			{
				// Rows are rebuilt on each render; null events are skipped, but the background and
				// divider choices use the original index.
				eventsLayout.removeAllViews();
				for (int i = 0; i < count; i++)
				{
					EventInfo eventInfo = (EventInfo) currentVenue.mallEvents.get(i);
					if (null != eventInfo)
					{
						View view = inflater.inflate(R.layout.item_event_for_mall, null);

						RelativeLayout detailLayout = (RelativeLayout) view.findViewById(R.id.item_mall_event_ll);
						TextView posNameText = (TextView) view.findViewById(R.id.item_mall_event_poiname_tv);
						TextView titleText = (TextView) view.findViewById(R.id.item_mall_event_title_tv);
						TextView contentText = (TextView) view.findViewById(R.id.item_mall_event_content_tv);
						LinearLayout fromLayout = (LinearLayout) view.findViewById(R.id.item_mall_event_comefrom_ll);
						// Inside this loop, the local imageView shadows the header field of the
						// same name.
						ImageView imageView = (ImageView) view.findViewById(R.id.item_mall_event_comefrom_icon_iv);
						LinearLayout ivDividerLine = (LinearLayout) view.findViewById(R.id.ll_divider_line);

						// With one event its row gets the single background; otherwise the first
						// row gets up, the last gets down and the rest get mid.
						if (count == 1)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_single);
						}
						else if (i == 0)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
						}
						else if (i == count - 1)
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
						}
						else
						{
							detailLayout.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
						}

						if (!TextUtils.isEmpty(eventInfo.poiName))
						{
							posNameText.setText(eventInfo.poiName);
						}
						else
						{
							posNameText.setText("");
						}

						if (!TextUtils.isEmpty(eventInfo.eventTitle))
						{
							titleText.setText(eventInfo.eventTitle);
						}
						else
						{
							titleText.setText("");
						}

						if (!TextUtils.isEmpty(eventInfo.eventContent))
						{
							contentText.setText(eventInfo.eventContent);
						}
						else
						{
							contentText.setText("");
						}

						// The source row is shown only once a source icon bitmap exists; when none
						// is available yet, MallImageLayoutCallback gets both the icon view and
						// its row.
						if (!TextUtils.isEmpty(eventInfo.fromIcon))
						{
							Bitmap bitmap = imageLoader.loadBitmap(eventInfo.fromIcon, new MallImageLayoutCallback(this, imageView, fromLayout));
							if (null == bitmap)
							{
								fromLayout.setVisibility(View.GONE);
							}
							else
							{
								imageView.setImageBitmap(bitmap);
								fromLayout.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							fromLayout.setVisibility(View.GONE);
						}

						detailLayout.setOnClickListener(new MallEventClickListener(this, eventInfo));

						// Every event row except the last shows a divider.
						if (i < count - 1)
						{
							ivDividerLine.setVisibility(View.VISIBLE);
						}
						else
						{
							ivDividerLine.setVisibility(View.GONE);
						}

						eventsLayout.addView(view);
					}
				}

				eventsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				eventsLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			eventsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 渲染People是否来过
	 */
	private void renderPeople(Venue currentVenue)
	{
		View peopleLayout = findViewById(R.id.page_comehere_person_ll);
		View peopleStripLayout = findViewById(R.id.page_mall_people_rl);
		TextView peopleTitleText = (TextView) findViewById(R.id.page_comehere_person_num_tv);
		PhotoStrip strip = (PhotoStrip) findViewById(R.id.page_mall_people_photos);

		if (null != currentVenue)
		{
			// The row is hidden when there is no poi or hereUserCount is not positive. When the
			// count is positive but hereUsers has no users, the row's visibility is left as it
			// was.
			if (currentVenue.poi == null || currentVenue.poi.hereUserCount <= 0)
			{
				peopleLayout.setVisibility(View.GONE);
			}
			else
			{
				// The people row needs both a positive hereUserCount and at least one user in
				// hereUsers.
				if (null != currentVenue.hereUsers && null != currentVenue.hereUsers.users && currentVenue.hereUsers.users.size() > 0)
				{
					strip.setVisibility(View.VISIBLE);
					StringBuilder titleText = new StringBuilder();
					// With a positive total, the total string and the friend count string are
					// joined; for example, totalUserCount 40 and hereUserCount 3 produce both
					// strings in that order. Otherwise only the "none" variant, carrying the
					// friend count, is used.
					if (currentVenue.poi.totalUserCount > 0)
					{
						titleText.append(getString(R.string.page_venue_total_user_count_here, currentVenue.poi.totalUserCount));
						titleText.append(getString(R.string.page_venue_total_friend_count_here, currentVenue.poi.hereUserCount));
					}
					else
					{
						titleText.append(getString(R.string.page_venue_total_friend_count_here_none, currentVenue.poi.hereUserCount));
					}

					peopleTitleText.setText(titleText.toString());

					int count = currentVenue.hereUsers.users.size();
					if (count != 0)
					{
						// Lists of fewer than 6 users are shown in full, and larger lists are cut
						// to 5; users whose icon is null are skipped, so the strip can receive
						// fewer paths than count.
						if (count < 6)
						{
							// 全部显示
						}
						else
						{
							count = 5;
						}
						ArrayList<String> imagePaths = new ArrayList<String>();
						for (int i = 0; i < count; i++)
						{
							HereUser HereUser = (HereUser) currentVenue.hereUsers.users.get(i);
							String path = HereUser.icon;
							if (path != null)
							{
								imagePaths.add(path);
							}
						}
						strip.setItems(imagePaths, true);
					}

					// The row becomes clickable only on this path, where at least one user exists.
					peopleStripLayout.setClickable(true);
					peopleStripLayout.setOnClickListener(new MallCheckInClickListener(this));
					peopleLayout.setVisibility(View.VISIBLE);
				}
			}

		}
		else
		{
			peopleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * These static helpers let the separate handler, callback and listener classes read and change
	 * this page's private fields.
	 */
	public static CallbackHandler getHandler(PageMall page)
	{
		return page.handler;
	}

	public static String getTag()
	{
		return TAG;
	}

	/**
	 * Handles the follow or unfollow reply. On code 100 it flips isAtMall, moves mallFollowerCount
	 * by one, and rewrites the button and the count text; for example, following at 120 followers
	 * shows 121. A reply with no stored venue changes nothing on screen.
	 */
	public static void onAttentionResult(PageMall page, ApiResult apiResult, Exception ex)
	{
		Exception error = ex;
		// A missing or non-ok response skips the whole block, so only the incoming exception, if
		// there is one, is shown.
		if (apiResult != null && apiResult.response != null && apiResult.response.isOk())
		{
			apiResult.response.saveAutoLogin(page);
			if (apiResult.response.isCode100())
			{
				if (MallLoadController.venueOf(page.loadController) != null)
				{
					if (MallLoadController.venueOf(page.loadController).isAtMall == 1)
					{
						MallLoadController.venueOf(page.loadController).isAtMall = 0;
						page.attText.setText(R.string.common_att_venue);
						Toast.makeText(page, R.string.mall_no_att_success, Toast.LENGTH_SHORT).show();
						MallLoadController.venueOf(page.loadController).mallFollowerCount -= 1;
					}
					else
					{
						MallLoadController.venueOf(page.loadController).isAtMall = 1;
						page.attText.setText(R.string.common_unatt);
						Toast.makeText(page, R.string.mall_att_success, Toast.LENGTH_SHORT).show();
						MallLoadController.venueOf(page.loadController).mallFollowerCount += 1;
					}

					if (MallLoadController.venueOf(page.loadController).mallFollowerFriCount != 0)
					{
						page.attNumView.setText(page.getString(R.string.mall_att_info, MallLoadController.venueOf(page.loadController).mallFollowerCount,
								MallLoadController.venueOf(page.loadController).mallFollowerFriCount));
					}
					else
					{
						page.attNumView.setText(page.getString(R.string.mall_att_info_no_fri, MallLoadController.venueOf(page.loadController).mallFollowerCount));
					}
				}
			}
			else if (apiResult.response.hasResponseCode())
			{
				// A special code that handleResponse takes over leaves without showing an error.
				// If handleResponse declines, execution falls through with only the incoming
				// exception.
				if (apiResult.response.isSpecialCode())
				{
					if (apiResult.response.handleResponse(page, apiResult.response))
					{
						// When the login handler takes over, the loading flag is cleared and the
						// title bar progress updated before this returns without an error display.
						page.loadController.setMallLoading(false);
						page.refreshLoadingState();
						return;
					}
				}
				else
				{
					// Any other response code turns the server message into a QKException that is
					// shown below.
					error = new QKException(apiResult.response.getMessage());
				}
			}
		}

		if (error != null)
		{
			ErrorHandler.showError(page, error);
		}

		// Every path except the login return above reaches this point, so the mall loading flag is
		// cleared and the title bar progress updated even after an error. The login return does the
		// same before it returns.
		page.loadController.setMallLoading(false);
		page.refreshLoadingState();
	}

	/**
	 * Handles the venue fetch reply. On code 100 with a venue it stores the venue and renders it,
	 * and renderVenue sets the loading view to state 3; code 100 without a venue leaves the
	 * loading view untouched. The other failure paths set state 3 themselves. Each path ends by
	 * clearing the attachment loading flag.
	 */
	public static void onVenueFetched(PageMall page, VenueDetail venueDetail, Exception ex)
	{
		Exception error = ex;
		if (venueDetail != null && venueDetail.response != null && venueDetail.response.isOk())
		{
			venueDetail.response.saveAutoLogin(page);
			if (venueDetail.response.isCode100())
			{
				if (venueDetail.venue != null)
				{
					page.loadController.setVenue(venueDetail.venue);
					page.renderVenue();
				}
			}
			else if (venueDetail.response.hasResponseCode())
			{
				if (venueDetail.response.isSpecialCode())
				{
					if (venueDetail.response.handleResponse(page, venueDetail.response))
					{
						// After the handler takes over, the loading view and the flag are settled
						// here, because the early return skips the common tail.
						page.emptyLoading.setLoadState(3);
						page.loadController.setAttachmentLoading(false);
						page.refreshLoadingState();
						return;
					}
				}
				else
				{
					error = new QKException(venueDetail.response.getMessage());
					page.emptyLoading.setLoadState(3);
				}
			}
		}
		else
		{
			page.emptyLoading.setLoadState(3);
		}

		if (error != null)
		{
			ErrorHandler.showError(page, error);
		}

		page.loadController.setAttachmentLoading(false);
		page.refreshLoadingState();
	}

	/**
	 * Passes the call through to the trackEvent instance method.
	 */
	public static void trackEvent(PageMall page, String category, String action, String label, int value)
	{
		page.trackEvent(category, action, label, value);
	}

	/**
	 * Returns the value it was given, so that a caller can use the new state directly.
	 */
	public static boolean setSpecialsExpanded(PageMall page, boolean value)
	{
		page.specialsExpanded = value;
		return value;
	}

	public static MallLoadController getLoadController(PageMall page)
	{
		return page.loadController;
	}

	public static int getVenueId(PageMall page)
	{
		return page.venueId;
	}

	public static String getVenueName(PageMall page)
	{
		return page.venueName;
	}

	public static String getVenueAddress(PageMall page)
	{
		return page.venueAddress;
	}

	/**
	 * Starts the share screen with the id, name and address; the name is the server's poiName once
	 * renderVenue has run.
	 */
	public static void openShare(PageMall page)
	{
		Intent intent = new Intent(page, PageVenueShare.class);
		intent.putExtra("venue_id", page.venueId);
		intent.putExtra("venue_name", page.venueName);
		intent.putExtra("venue_address", page.venueAddress);
		page.startActivity(intent);
	}

	/**
	 * Needs a venue with a poi. Coordinates inside China open the BD detail page when the app's
	 * map manager exists and show a toast otherwise. Elsewhere, the implicit VenueDetail action is
	 * used when Google Maps is installed, and the web detail page when it is not.
	 */
	public static void openVenueDetail(PageMall page)
	{
		Venue venue = page.loadController.getVenue();
		if (venue != null && venue.poi != null)
		{
			if (ScreenUtil.isInChina(venue.poi.lat, venue.poi.lng))
			{
				QKApplication application = (QKApplication) page.getApplication();
				if (application.getMapManager() != null)
				{
					Intent intent = new Intent(page, PageVenueDetailForBD.class);
					intent.putExtra("POI", venue.poi);
					page.startActivity(intent);
				}
				else
				{
					Toast.makeText(page, R.string.baidu_map_init_failure, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				if (ScreenUtil.isGoogleMapsInstalled())
				{
					Intent intent = new Intent("com.quararex.qieke.intent.action.VenueDetail");
					intent.putExtra("POI", venue.poi);
					page.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(page, PageVenueDetailForWeb.class);
					intent.putExtra("POI", venue.poi);
					page.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Opens the POI feedback screen, but only when a venue with a poi has been loaded.
	 */
	public static void openFeedback(PageMall page)
	{
		Venue venue = page.loadController.getVenue();
		if (venue != null && venue.poi != null)
		{
			Intent intent = new Intent(page, PagePOIFeedBack.class);
			intent.putExtra("POI", venue.poi);
			page.startActivity(intent);
		}
	}

	public static ImageView getImageView(PageMall page)
	{
		return page.imageView;
	}

	public static int getFromRef(PageMall page)
	{
		return page.fromRef;
	}

	/**
	 * 获取访问poi的url
	 */
	public static String getMallUrl(PageMall page)
	{
		// Returns the POI URL and, as a side effect of loadMall, may fetch and render the venue.
		return page.loadMall();
	}

	public static void stopMallLoading(PageMall page)
	{
		// Clears the attachment loading flag, the same flag onVenueFetched clears, and then
		// updates the title bar progress.
		page.loadController.setAttachmentLoading(false);
		page.refreshLoadingState();
	}

	public static String buildAttentionUrl(PageMall page)
	{
		// The progress is refreshed before the URL is built, using whatever the loading flags hold
		// at this moment.
		page.refreshLoadingState();
		if (MallLoadController.venueOf(page.loadController) != null)
		{
			// The target value is 1 minus isAtMall, so a followed venue (1) requests 0 and an
			// unfollowed one (0) requests 1; with no venue loaded, 1 is requested.
			return QKApiUtil.attenMallUrl(page.venueId, 1 - MallLoadController.venueOf(page.loadController).isAtMall, page.fromRef);
		}
		else
		{
			return QKApiUtil.attenMallUrl(page.venueId, 1, page.fromRef);
		}

	}

	public static void stopAttachmentLoading(PageMall page)
	{
		// Clears the mall loading flag, the same flag onAttentionResult clears, and then updates
		// the title bar progress.
		page.loadController.setMallLoading(false);
		page.refreshLoadingState();
	}
	
	
	/**
	 * 打开商户详情页面
	 */
	public void openVenue(Venue.MallSpecial special)
	{
		if (null != special)
		{
			// The extras use the same keys this page reads in onCreate; venue_name is added only
			// when poiName is non-empty.
			Intent intent = new Intent(PageMall.this, PageVenue.class);
			Bundle bundle = new Bundle();
			bundle.putInt("venue_id", special.poiId);
			if (!TextUtils.isEmpty(special.poiName))
			{
				bundle.putString("venue_name", special.poiName);
			}
			bundle.putInt("SPECIAL_ID", special.specialId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取访问poi的url
	 */
	private String loadMall()
	{
		// Builds the POI URL from venueId, specialId and fromRef. When no venue is stored yet, it
		// also asks ImageRequestManager for the venue and renders it when one comes back. Any
		// exception, including a null result, is logged, and whatever URL was built is returned,
		// which is the empty string if getPoiUrl itself threw.
		refreshLoadingState();
		String mallUrl = "";
		try
		{
			mallUrl = QKApiUtil.getPoiUrl(venueId, specialId, fromRef);
			if (loadController.getVenue() == null)
			{
				VenueDetail venueDetail = ImageRequestManager.getInstance().getVenue(mallUrl, venueId, true, false);
				if (venueDetail.venue != null)
				{
					loadController.setVenue(venueDetail.venue);
					renderVenue();
				}
			}
		}
		catch (Exception e)
		{
			Logger.getInstance().error(TAG, e);
		}
		return mallUrl;
	}

	private void refreshLoadingState()
	{
		// Shows the title bar progress while the controller reports any loading, and hides it
		// otherwise.
		if (loadController.isLoading())
		{
			titleBar.showProgress();
		}
		else
		{
			titleBar.hideProgress();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key starts the main activity only when the page was entered with fromRef 1
		// before the main tab existed; super still handles the key afterwards in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated)
		{
			ScreenUtil.startMainActivity((Context) this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
