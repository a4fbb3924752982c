/*
 * Shows the detail page for one place from the Venue held by a VenueModel: name, address, check-in
 * button, mayor, people here, tips and rating, photos, a special-offer icon and a to-do entry.
 * onCreate fills the model from a retained instance or from intent extras. While the model has no
 * venue, onResume posts message 1 to refreshHandler. When loadVenue or handleLoadResult get a
 * venue, they store it as model type 2 and call refreshView, which calls the per-section update
 * methods. Pages opened from the menu and helper methods report back through onActivityResult,
 * which patches the cached venue in place and redraws only the affected section.
 */
package com.quararex.uvanmobile;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.PhotoStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.FeedReceiver;
import unnamed.TipsClickListener;
import unnamed.MoreInfoClickListener;
import unnamed.SpecialImageCallback;
import unnamed.SpecialHereClickListener;
import unnamed.SpecialUrlClickListener;
import unnamed.CheckinClickListener;
import unnamed.TodoHereClickListener;
import unnamed.MayorClickListener;
import unnamed.PeopleClickListener;
import unnamed.PhotosClickListener;
import unnamed.RefreshCallback;
import unnamed.VenueModel;
import unnamed.CachedBitmap;
import unnamed.Photo;
import unnamed.ProgressHelper;
import unnamed.LocationManager2;
import unnamed.NameValuePair;
import unnamed.Settings;
import unnamed.Venue;
import unnamed.Person;
import unnamed.PhotoSummary;
import unnamed.TipSummary;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.LoadResult;
import unnamed.SpecialList;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.RequestBuilder;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.ImageCache;

public class PageVenue extends CommonTitleBarActivity {
   private TextView addressView;
   private int poiActs;
   /**
    * Name and address from the launching intent; refreshView shows them before a venue is loaded,
    * and the check-in, tip, to-do and share intents pass them on.
    */
   private String poiAddress;
   private String poiName;
   /**
    * Raw phone number from the launching intent; onPrepareOptionsMenu strips its spaces into
    * phoneNumber unless the venue has a phone of its own.
    */
   private String poiPhone;
   /**
    * loadVenue calls start on this and handleLoadResult calls finish; the title-bar progress bar
    * is hidden only after finish, and only once isDone reports true.
    */
   private ProgressHelper loadingTracker;
   /**
    * Recomputed every time the options menu is prepared; the call item dials whatever value it
    * holds when tapped.
    */
   private String phoneNumber;
   /**
    * Message 1 is the only message sent to this handler in this class; it goes to the
    * RefreshCallback built in onCreate and is posted to request a reload.
    */
   private MessageHandler refreshHandler;
   private ImageCache imageCache;
   private View mayorLayout;
   private TextView mayorNameView;
   private TextView mayorTextView;
   private ImageView mayorPhotoView;
   private ImageView mayorChevron;
   private View moreInfoView;
   private TextView nameView;
   private ProgressBar titleProgressBar;
   /**
    * Holds the venue and a model type: 0 means only an id is known, 1 means a partial venue parcel
    * and 2 means a full venue. It is handed over across configuration changes by
    * onRetainNonConfigurationInstance.
    */
   private VenueModel venueModel;
   private LinearLayout detailsProgressLayout;
   private ConfigManager dataStore;
   /**
    * Set to -1 when the extras bundle lacks POI_ID, and left at 0 when there are no extras at all;
    * it is sent as the poiID request parameter and to the pages opened from the menu.
    */
   private int poiId;
   private final int defaultLimit  = 5;
   /**
    * Cleared when request code 9 returns RESULT_OK; after that, loadVenue builds its request
    * string but skips the fetch.
    */
   private Boolean shouldFetch = true;
   /**
    * Registered for the ADD_FEED broadcast at the end of onCreate and unregistered in onDestroy.
    */
   private BroadcastReceiver feedReceiver = new FeedReceiver(this);

    /**
     * Static accessor for classes that hold a reference to this page but cannot reach its private
     * fields.
     */
    public static VenueModel getVenueModel(PageVenue context) {
        return context.venueModel;
    }

    /**
     * Builds a local Photo record for an image the user just added, so the photo strip can show it
     * before any reload. Returns null when there is no venue, the user is not logged in, or the
     * path is empty or null.
     */
    private Photo createPhoto(String imagePath)
    {
      Photo photo = null;
      Venue venue = VenueModel.venueOf(this.venueModel);
      if ((venue != null) && (Settings.isLoggedIn()) && (!TextUtils.isEmpty(imagePath)))
      {
        photo = new Photo();
        // Seconds since the epoch, narrowed to int.
        photo.createdAt = ((int)(System.currentTimeMillis() / 1000L));
        photo.type = 1;
        photo.url = imagePath;
        photo.venueId = venue.id;
        photo.userId = Settings.getUserId();
        photo.userName = Settings.getUserName();
      }
      return photo;
    }

    /**
     * Redraws every section from the model. Model types 1 and 2 are expected to carry a venue,
     * because its fields are read here without a null check. Mayor, people, tips, photos,
     * more-info and specials are drawn only for type 2; updateTodoHere runs for every type.
     */
    private void refreshView()
    {
        // The intent's name and address go in first, so a type-0 page with no venue still shows
        // something.
        this.nameView.setText(this.poiName);
        this.addressView.setText(this.poiAddress);
        Venue venue = this.venueModel.getVenue();
        if ((this.venueModel.getModelType() == 2) || (this.venueModel.getModelType() == 1)) {
            this.nameView.setText(venue.name);
            this.addressView.setText(venue.address);
            //Check in button
            updateCheckinButton();

            if (this.venueModel.getModelType() == 2)
            {
                if (venue.mayor != null)
                {
                    //Mayor info
                    this.mayorNameView.setText(venue.mayor.name);
                    this.mayorTextView.setText(getString(R.string.page_venue_mayor_text));

                    // A cache hit sets the bitmap directly; a miss hands the URL and view to the
                    // model to load.
                    CachedBitmap mayorBitmap = this.dataStore.getCachedBitmap(venue.mayor.photoUrl);
                    if (mayorBitmap != null){ //cache命中
                        this.mayorPhotoView.setImageBitmap(mayorBitmap.getBitmap());
                    }else{
                        this.venueModel.loadImage(venue.mayor.photoUrl, this.mayorPhotoView);
                    }
                    this.mayorChevron.setVisibility(View.VISIBLE);
                    this.mayorLayout.setOnClickListener(new MayorClickListener(this));
                }
                else{  //Set no mayor image
                    this.mayorNameView.setText(getString(R.string.page_venue_mayor_name_none));
                    this.mayorTextView.setText(getString(R.string.page_venue_mayor_text_none));
                    // With no mayor, a bundled placeholder picture is shown and the chevron is
                    // hidden, and no click listener is attached in this branch.
                    this.mayorPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blank_boy));
                    this.mayorChevron.setVisibility(View.INVISIBLE);
                }
                this.mayorLayout.setVisibility(View.VISIBLE);
                //Update peoples
                updatePeople();
                //Update tips
                updateTips();
                //Update photos
                updatePhotos();

                // More info
                this.moreInfoView.setVisibility(View.VISIBLE);
                View localView = this.moreInfoView;
                TextView moreView = (TextView) findViewById(R.id.pageVenueMoreBody);
                StringBuilder builder = new StringBuilder();
                String mapStr = getString(R.string.common_map);
                String moreStr = getString(R.string.common_more);
                builder.append(mapStr).append(" & ").append(moreStr);
                moreView.setText(builder.toString());
                localView.setOnClickListener(new MoreInfoClickListener(this));
                //取消Loading
                this.detailsProgressLayout.setVisibility(View.GONE);
                //update special
                ImageView specialIcon = (ImageView) findViewById(R.id.pageVenueSpecialHere);
                // Stays 0 when the venue has no poi; 0 allows both the specials-list branch and
                // the link branch below.
                int specialType = 0;
                String photoUrl = null;
                if ((venue != null) && (venue.poi != null))
                {
                    photoUrl = venue.poi.specialIconUrl;
                    if (TextUtils.isEmpty(photoUrl)) {
                        specialIcon.setVisibility(View.GONE);
                    }else{
                        // The icon is shown right away only when getBitmap returns a bitmap at
                        // once; otherwise it stays hidden, and the callback that receives the icon
                        // view is handed to the cache.
                        Bitmap photoBitmap = this.imageCache.getBitmap(photoUrl,
                                new SpecialImageCallback(this, specialIcon));
                        if (photoBitmap != null) {
                            specialIcon.setImageBitmap(photoBitmap);
                            specialIcon.setVisibility(View.VISIBLE);
                        } else
                            specialIcon.setVisibility(View.GONE);
                    }
                    specialType = venue.poi.specialType;
                    // From here on, photoUrl holds the special's link rather than the icon URL;
                    // the link branch below tests it.
                    photoUrl = venue.poi.specialLink;
                }

                // True when LocationManager2 reports that location is disabled or that it has no
                // location.
                boolean isGPS = !LocationManager2.isEnabled() || !LocationManager2.hasLocation();
                // The specials list has priority. For example, with type 1, two specials and
                // location disabled, the icon opens the specials page. With type 3 and a link,
                // this test fails because of the type, and the link branch takes over.
                if ((venue.specials != null) && (isGPS) && (!venue.specials.isEmpty()) && ((specialType == 1) || (specialType == 0))) {
                    specialIcon.setVisibility(View.VISIBLE);
                    specialIcon.setOnClickListener(new SpecialHereClickListener(this));
                }else if((venue.poi != null) &&
                        (!TextUtils.isEmpty(photoUrl)) && ((specialType >= 2) || (specialType == 0))){
                    specialIcon.setVisibility(View.VISIBLE);
                    final String link = photoUrl;
                    if (link != null)
                        specialIcon.setOnClickListener(new SpecialUrlClickListener(this, link));
                }else{
                    specialIcon.setVisibility(View.GONE);
                }
            }
        }
        updateTodoHere();
    }

  /**
   * Applies a finished venue load to the page. A null result, a null status or an invalid status
   * only hides the details progress. A valid status is processed first. On success with a venue,
   * the venue is stored as model type 2 and the page is redrawn. A failure that cannot recover
   * becomes an ApiException shown to the user. A recoverable failure whose recover call returns
   * true returns at once, before the loading flag and the tracker are touched.
   */
  public static void handleLoadResult(PageVenue param, LoadResult loadResult, Exception paramException)
  {
    Exception localException = paramException;
        if ((loadResult == null) || (loadResult.status == null)) {
            param.detailsProgressLayout.setVisibility(View.GONE);
        }else if (loadResult.status.isValid()) {
            loadResult.status.process(param);
            if (!loadResult.status.isSuccess()) {
                if (loadResult.status.isFailure()) {
                    if (loadResult.status.canRecover()) {
                        if (loadResult.status.recover(param, loadResult.status))
                            return;
                    } else {
                        localException = new ApiException(loadResult.status.getMessage());
                        param.detailsProgressLayout.setVisibility(View.GONE);
                    }
                }
            } else if (loadResult.venue != null) {
                param.venueModel.setModelType(2);
                param.venueModel.setVenue(loadResult.venue);
                param.refreshView();
            }
        }else{
            param.detailsProgressLayout.setVisibility(View.GONE);
        }
      // Covers both the exception passed in and the one built from a failed status.
      if (localException!=null){
          ErrorDisplay.show(param, localException);
      }
      // Every path that does not return early ends here, so the model's loading flag is cleared
      // and the tracker is finished once per call.
      param.venueModel.setLoading(false);
      param.loadingTracker.finish();
      if (param.loadingTracker.isDone()) {
          param.titleProgressBar.setVisibility(View.INVISIBLE);
      }
  }

   /**
    * Picks the tip text from the self, friend and other counts, and shows the rating row when the
    * score and rating index are usable. With no venue, no summary, or all three counts at zero or
    * below, the section shows the no-tips text with no chevron and no click listener, but the
    * section itself stays visible.
    */
   private void updateTips()
   {
       View tipLayout = findViewById(R.id.pageVenueTips);
       TextView tipText = (TextView) findViewById(R.id.pageVenueTipsText);
       TextView tipExtraText =(TextView) findViewById(R.id.pageVenueTipsExtra);
       ImageView tipChevron = (ImageView) findViewById(R.id.pageVenueTipsChevron);

       TextView moreTitle = (TextView) findViewById(R.id.pageVenueMoreTitle);

       View ratingLayout = findViewById(R.id.pageVenueRatingLayout);
       RatingBar ratingBar = (RatingBar) findViewById(R.id.pageVenueRatingBar);
       TextView ratingText = (TextView) findViewById(R.id.pageVenueRatingScore);
       Venue venue = VenueModel.venueOf(this.venueModel);
       if ((venue == null) || (venue.tipSummary == null) || ((venue.tipSummary.selfCount <= 0) && (venue.tipSummary.friendCount <= 0) && (venue.tipSummary.otherCount <= 0))) {
           ratingLayout.setVisibility(View.GONE);
           tipText.setText(this.getString(R.string.page_venue_tip_count_none));
           tipExtraText.setVisibility(View.GONE);
           tipChevron.setVisibility(View.INVISIBLE);

        }else{
            int selfTip = venue.tipSummary.selfCount;
            int friendTip = venue.tipSummary.friendCount;
            int othersTip = venue.tipSummary.otherCount;

            // Your own tips come first. For example, self 2, friends 0 and others 4 give the "you"
            // line plus an extra line for the 4 others. Self 2, friends 1 and others 4 put you and
            // friends together in the main line and the others in the extra line.
            if (selfTip > 0) {
                if ((0 == friendTip) && (0 == othersTip)) {
                    tipExtraText.setVisibility(View.GONE);
                    tipText.setText(getString(R.string.page_venue_tip_count_you, new Object[]{selfTip}));
                } else if ((friendTip > 0) && (0 == othersTip)) {
                    tipExtraText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.page_venue_tip_count_you, new Object[]{selfTip}));
                    tipExtraText.setText(getString(R.string.page_venue_tip_count_friend, new Object[]{friendTip}));
                } else if ((0 == friendTip) && (othersTip > 0)) {
                    tipExtraText.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.page_venue_tip_count_you, new Object[]{selfTip}));
                    tipExtraText.setText(getString(R.string.page_venue_tip_count_other_people, new Object[]{othersTip}));
                } else {
                    tipText.setText(getString(R.string.page_venue_tip_you_friend, new Object[]{selfTip, friendTip}));
                    tipExtraText.setText(getString(R.string.page_venue_tip_other, new Object[]{othersTip}));
                    tipExtraText.setVisibility(View.VISIBLE);
                }
            } else if ((0 == friendTip) && (0 == othersTip)) {
                tipExtraText.setVisibility(View.GONE);
                tipText.setText(getString(R.string.page_venue_tip_count_none));
            } else if ((friendTip > 0) && (0 == othersTip)) {
                tipExtraText.setVisibility(View.GONE);
                tipText.setText(getString(R.string.page_venue_tip_count_friend, new Object[]{friendTip}));
            } else if ((0 == friendTip) && (othersTip > 0)) {
                tipExtraText.setVisibility(View.GONE);
                tipText.setText(getString(R.string.page_venue_tip_count_other_people, new Object[]{othersTip}));
            } else {
                // Friends and others together without your own tips: friends in the main line,
                // others in the extra line.
                tipText.setText(getString(R.string.page_venue_tip_count_friend, new Object[]{friendTip}));
                tipExtraText.setText(getString(R.string.page_venue_tip_count_other_people, new Object[]{othersTip}));
                tipExtraText.setVisibility(View.VISIBLE);
            }
            tipChevron.setVisibility(View.VISIBLE);
            tipLayout.setOnClickListener(new TipsClickListener(this));

            float rating = venue.tipSummary.score;
            int ratingIdx  = venue.tipSummary.rating;

            // The negated comparison also hides the row when the score is NaN. The index must lie
            // in 1..10; for example, score 4.5 with index 9 shows the bar set from
            // DeviceInfo.toStarRating(9) and the text "4.5".
            if (!(rating > 0.0F) || (ratingIdx < 1) || (ratingIdx > 10)) {
                ratingLayout.setVisibility(View.GONE);
            } else {
                ratingLayout.setVisibility(View.VISIBLE);
                ratingBar.setRating(DeviceInfo.toStarRating(ratingIdx));
                ratingText.setText(String.valueOf(rating));
            }
        }
        tipLayout.setVisibility(View.VISIBLE);
        // When only one line is shown, the tip text takes the more-info title's top and bottom
        // padding.
        if(tipExtraText.getVisibility() != View.VISIBLE){
            tipText.setPadding(tipText.getPaddingLeft(),
                    moreTitle.getPaddingTop(),
                    tipText.getPaddingRight(),
                    moreTitle.getPaddingBottom());
        }
   }

    /**
     * Static entry point that redraws the to-do row from outside this class.
     */
    public static void refreshTodo(PageVenue context) {
        context.updateTodoHere();
    }

    /**
     * Fills the photo strip from the venue's photo summary and hides the section when there is no
     * venue or no items. The count label shows summary.total, which can differ from the number of
     * items held.
     */
    private void updatePhotos()
    {
        View photoLayout = findViewById(R.id.pageVenuePhotosItem);
        TextView countView = (TextView) findViewById(R.id.pageVenuePeopleNum);
        PhotoStrip stripView = (PhotoStrip) findViewById(R.id.pageVenuePhotos);
        Venue venue = VenueModel.venueOf(this.venueModel);
        if (venue == null) {
          photoLayout.setVisibility(View.GONE);
        }else if ((venue.photoSummary == null) || (venue.photoSummary.items == null) || (venue.photoSummary.items.size() <= 0)) {
          photoLayout.setVisibility(View.GONE);
        }else{
            int total = venue.photoSummary.items.size();
            countView.setText(getString(R.string.page_venue_people_count_photo, new Object[]{venue.photoSummary.total}));
            if (0 != total) {
                // The strip shows at most five photos. For example, 8 items become 5 and 3 items
                // stay 3. Items with a null url are skipped, so the strip may get fewer.
                if (total >= 6) {
                    total = 5;
                }
                ArrayList urls = new ArrayList();
                for (int i = 0; i < total; i++) {
                    String url = ((Photo) venue.photoSummary.items.get(i)).url;
                    if (url != null) {
                        urls.add(url);
                    }
                }

                stripView.setPhotos(urls, this.dataStore, false);
            }
            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.setOnClickListener(new PhotosClickListener(this));
        }
    }

    /**
     * Does nothing when there are no specials. With more than one, it opens the list page with the
     * specials and poi wrapped in a SpecialList; with exactly one, it opens its detail page
     * directly.
     */
    public static void openSpecials(PageVenue context) {
        Venue venue = context.venueModel.getVenue();
        if ((venue == null) || (venue.specials == null) || (venue.specials.size() <= 0)) return;
        if (venue.specials.size() > 1){
            Intent localIntent = new Intent(context, PageSpecials.class);
            SpecialList localSpecialList = new SpecialList();
            localSpecialList.specials = venue.specials;
            localSpecialList.poi = venue.poi;
            localIntent.putExtra("INTENT_PARAM_SINGLE_SPECIAL_LIST", localSpecialList);
            context.startActivity(localIntent);
        } else {
            Intent intent = new Intent(context, PageSpecialDetail.class);
            intent.putExtra("POI_LIST_SPECIAL", (Serializable) venue.specials.get(0));
            intent.putExtra("POI", venue.poi);
            context.startActivity(intent);
        }
    }

    //Checkin Button
    private void updateCheckinButton()
    {
        Button button =  (Button)findViewById(R.id.pageVenueButtonCheckin);
        if (this.venueModel.isCheckedIn())
        {
            button.setEnabled(false);
        }
        else {
            button.setEnabled(true);
            button.setOnClickListener(new CheckinClickListener(this));
        }
    }

    /**
     * Starts the check-in page with request code 1, which onActivityResult handles. It prefers the
     * loaded venue's id, name and address and falls back on the values from the launching intent.
     */
    public static void openCheckIn(PageVenue param)
    {
      Venue venue = param.venueModel.getVenue();
      Intent intent = new Intent(param, PageCheckIn.class);
      if (venue != null) {
          intent.putExtra("POI_ID", venue.id);
          intent.putExtra("POINAME", venue.name);
          intent.putExtra("POIADDRESS", venue.address);
      }else{
          intent.putExtra("POI_ID", param.poiId);
          intent.putExtra("POINAME", param.poiName);
          intent.putExtra("POIADDRESS", param.poiAddress);
      }
      param.startActivityForResult(intent, 1);
    }

    /**
     * Picks the people text from selfHere and the friend and other counts, and fills the strip
     * with up to five check-in photos. The section is hidden when there is no venue or the people
     * list is empty.
     */
    private void updatePeople()
    {
        Venue venue = VenueModel.venueOf(this.venueModel);
        View checkInLayout = findViewById(R.id.pageVenueCheckins);
        TextView peopleView = (TextView) findViewById(R.id.pageVenuePeopleText);
        PhotoStrip photoStrip = (PhotoStrip) findViewById(R.id.pageVenuePeoplePhotos);
        if (venue == null){
            checkInLayout.setVisibility(View.GONE);
        } else if ((venue.checkinSummary == null) || (venue.checkinSummary.people == null) || (venue.checkinSummary.people.size() <= 0)) {
            checkInLayout.setVisibility(View.GONE);
        } else{
            int friendTip = venue.checkinSummary.friendCount;
            int othersTip = venue.checkinSummary.otherCount;
            // selfHere equal to 1 puts you in the text. For example, friends 2 and others 3 give
            // the you-and-friends line and the others line, joined by a newline.
            if (venue.checkinSummary.selfHere == 1) {
                if ((friendTip == 0) && (othersTip == 0)) {
                    peopleView.setText(getString(R.string.page_venue_people_count_you));
                }else if ((friendTip > 0) && (othersTip == 0)) {
                    peopleView.setText(getString(R.string.page_venue_people_you_friend, new Object[]{friendTip}));
                } else if ((friendTip == 0) && (othersTip > 0)) {
                    peopleView.setText(getString(R.string.page_venue_people_you_other, new Object[]{othersTip}));
                } else {
                    peopleView.setText(
                            getString(R.string.page_venue_people_you_friend, new Object[]{friendTip}) + "\n" +
                            getString(R.string.page_venue_people_other, new Object[]{othersTip}));
                }
            } else if ((friendTip == 0) && (othersTip == 0)) {
                peopleView.setText(getString(R.string.page_venue_no_people_here));
            } else if ((friendTip > 0) && (othersTip == 0)) {
                peopleView.setText(getString(R.string.page_venue_people_count_friend, new Object[]{friendTip}));
            } else if ((friendTip == 0) && (othersTip > 0)) {
                peopleView.setText(getString(R.string.page_venue_people_count, new Object[]{othersTip}));
            } else {
                peopleView.setText(
                        getString(R.string.page_venue_people_count_friend_other,
                                new Object[]{friendTip, othersTip}));
            }
            int size  = venue.checkinSummary.people.size();
            if (size != 0) {
                // Same cap as the photo section: at most five faces, and null photo URLs are
                // skipped.
                if (size >= 6) size = 5;
                ArrayList photos  = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String photo = ((Person) venue.checkinSummary.people.get(i)).photoUrl;
                    if (photo != null) {
                       photos.add(photo);
                    }
                }
                photoStrip.setPhotos(photos, this.dataStore, true);
            }
            checkInLayout.setVisibility(View.VISIBLE);
            checkInLayout.setOnClickListener(new PeopleClickListener(this));
        }
    }

  public static void openTodo(PageVenue paramVenueDetail)
  {
    Intent localIntent = new Intent(paramVenueDetail, PageVenueTodo.class);
    localIntent.putExtra("POI_ID", paramVenueDetail.venueModel.getVenue().id);
    paramVenueDetail.startActivityForResult(localIntent, 7);
  }

    /**
     * Static entry point into loadVenue; it returns the request string that loadVenue built.
     */
    public static String fetchVenueData(PageVenue context) {
        return context.loadVenue();
    }

    private void updateTodoHere()
    {
        Venue venue = this.venueModel.getVenue();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pageVenueTodoHere);
        TextView todoText = (TextView) findViewById(R.id.pageVenueTodoHereText);
        if ((venue == null) || (venue.hasTodo != 1)) {
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
            todoText.setText(getString(R.string.page_venue_todo_here, new Object[]{venue.todoCount}));
            layout.setOnClickListener(new TodoHereClickListener(this, venue));
        }
    }

    public static int getPoiId(PageVenue context) {
        return context.poiId;
    }

    /**
     * Starts the tracker, shows the title progress bar and builds the getPoi request parameters
     * for poiId. It fetches through the config store only while the model has no venue and
     * shouldFetch is still true. A fetched venue is stored as model type 2 and drawn at once.
     * Exceptions are logged and swallowed, so the caller still gets the request string, or an
     * empty string if building it failed. The tracker is finished in handleLoadResult, not here.
     */
    private String loadVenue()
    {
      loadingTracker.start();
      this.titleProgressBar.setVisibility(View.VISIBLE);
      String pageResult = "";
      try{
          int poiId = this.poiId;
          List localArrayList = new ArrayList();
          localArrayList.add(new NameValuePair("do", "getPoi"));
          localArrayList.add(new NameValuePair("poiID", String.valueOf(poiId)));
          localArrayList.add(new NameValuePair("geo", "02"));
          pageResult = RequestBuilder.build(localArrayList);
          if ((this.venueModel.getVenue() == null)&&(this.shouldFetch == true))
          {
            LoadResult loadResult = this.dataStore.fetchVenue(pageResult, this.poiId, true, false);
            // loadResult is dereferenced directly, so fetchVenue is expected to return a non-null
            // result.
            if (loadResult.venue != null) {
              this.venueModel.setModelType(2);
              this.venueModel.setVenue(loadResult.venue);
              refreshView();
            }
          }
      }catch (Exception e) {
          Logger.getInstance().log("PageVenue", e);
      }
      return pageResult;
    }

  public static ConfigManager getDataStore(PageVenue param)
  {
    return param.dataStore;
  }

  /**
   * Builds a Person from the stored login settings, or returns null when logged out; the page
   * argument is not read.
   */
  public static Person createCurrentUser(PageVenue venueDetail)
  {
      Person currentUser = null;
      if (Settings.isLoggedIn()) {
          currentUser= new Person();
          currentUser.id = Settings.getUserId();
          currentUser.name = Settings.getUserName();
          currentUser.photoUrl = Settings.getUserPhoto();
      }
      return currentUser;
  }

  /**
   * Patches the in-memory venue after a child page returns, so each section updates without a
   * network reload. For every request code, -1 is Activity.RESULT_OK. Photo upload (code 8)
   * instead expects result code 10.
   */
  public void onActivityResult(int param, int param2, Intent dataIntent)
  {
    switch (param)
    {
    case 1:
      if (param2 == -1)
      {
        // A check-in locks the button. If the check-in page left a photo in the bitmap cache, the
        // photo is added to the front of the summary and the total goes up by one, for example
        // from 12 to 13.
        this.venueModel.setCheckedIn(true);
        updateCheckinButton();
        updatePeople();
        Venue localVenue = VenueModel.venueOf(this.venueModel);
        if (localVenue != null) {
          CachedBitmap localCachedBitmap1 = ConfigManager.getInstance().getCachedBitmap("local_change_temp_check_in_photo");
          if (localCachedBitmap1 != null)
          {
            Photo localPhoto = createPhoto(localCachedBitmap1.getPath());
            if (localPhoto != null)
            {
              if (localVenue.photoSummary == null)
                localVenue.photoSummary = new PhotoSummary();
              PhotoSummary localPhotoSummary1 = localVenue.photoSummary;
              localPhotoSummary1.total = (1 + localPhotoSummary1.total);
              if (localVenue.photoSummary.items == null)
                localVenue.photoSummary.items = new ArrayList(1);
              // Inserting at index 0 puts the new photo first, so it falls within the five that
              // updatePhotos shows.
              localVenue.photoSummary.items.add(0, localPhoto);
              updatePhotos();
            }
          }
        }

      }
      break;
    case 2:
      if (param2 == -1)
      {
        Venue localVenue1 = VenueModel.venueOf(this.venueModel);
        if (localVenue1 != null)
        {
          if (localVenue1.tipSummary == null)
            localVenue1.tipSummary = new TipSummary();
          TipSummary localTipSummary = localVenue1.tipSummary;
          // Counts the new tip as your own, so updateTips moves to one of the "you" texts; a tip
          // photo, if cached, is added the same way as a check-in photo.
          localTipSummary.selfCount = (1 + localTipSummary.selfCount);
          updateTips();
          CachedBitmap localCachedBitmap5 = ConfigManager.getInstance().getCachedBitmap("local_change_temp_add_tip_photo");
          if (localCachedBitmap5 != null)
          {
            Photo localPhoto2 = createPhoto(localCachedBitmap5.getPath());
            if (localPhoto2 != null)
            {
              if (localVenue1.photoSummary == null)
                localVenue1.photoSummary = new PhotoSummary();
              PhotoSummary localPhotoSummary = localVenue1.photoSummary;
              localPhotoSummary.total = (1 + localPhotoSummary.total);
              if (localVenue1.photoSummary.items == null)
                localVenue1.photoSummary.items = new ArrayList(1);
              localVenue1.photoSummary.items.add(0, localPhoto2);
              updatePhotos();
            }
          }
        }
      }
      break;
    case 3:
      if (param2 == -1)
      {
        Venue localVenue2 = this.venueModel.getVenue();
        if (localVenue2 != null)
        {
          // With no to-dos known, this asks for a full reload instead of counting locally;
          // otherwise it marks the venue and adds one.
          if (localVenue2.todoCount == 0){
            this.refreshHandler.sendEmptyMessage(1);
          }else{
            localVenue2.hasTodo = 1;
            localVenue2.todoCount = (1 + localVenue2.todoCount);
            updateTodoHere();
          }
        }
      }
      break;
    case 6:
      if (param2 == -1)
      {
        Venue localVenue3 = this.venueModel.getVenue();
        if (localVenue3 != null)
        {
          // Clears the to-do state so the row hides.
          localVenue3.todoCount = 0;
          localVenue3.hasTodo = 0;
          updateTodoHere();
        }
      }
        break;
    case 7:
      if (param2 == -1)
      {
        Venue localVenue4 = this.venueModel.getVenue();
        if ((localVenue4 == null) || (dataIntent == null)) break;
          // Takes the count reported by the to-do page; a count below 1 also clears hasTodo, and
          // the row hides.
          localVenue4.todoCount = dataIntent.getIntExtra("TIPCOUNT", 0);
          if (localVenue4.todoCount < 1)
            localVenue4.hasTodo = 0;
          updateTodoHere();
      }
        break;
    case 8:
      if (param2 == 10)
      {
        CachedBitmap localCachedBitmap3 = ConfigManager.getInstance().getCachedBitmap("local_change_temp_upload_photo");
        if (localCachedBitmap3 != null)
        {
          String dataStr = localCachedBitmap3.getPath();
          Venue localVenue5 = VenueModel.venueOf(this.venueModel);
          // Uses the path of the photo that the upload page cached, and ignores an empty path.
          if ((localVenue5 != null) && (!TextUtils.isEmpty(dataStr)))
          {
              Photo localPhoto3 = createPhoto(dataStr);
              if (localPhoto3 != null)
              {
                if (localVenue5.photoSummary == null)
                  localVenue5.photoSummary = new PhotoSummary();
                PhotoSummary localPhotoSummary3 = localVenue5.photoSummary;
                localPhotoSummary3.total = (1 + localPhotoSummary3.total);
                if (localVenue5.photoSummary.items == null)
                  localVenue5.photoSummary.items = new ArrayList(1);
                localVenue5.photoSummary.items.add(0, localPhoto3);
                updatePhotos();
              }
          }
        }
      }
      break;
    case 9:
        if (param2 == -1)
        {
            // Stops later loadVenue calls from fetching; a reload happens only when the returned
            // intent asks for one.
            this.shouldFetch = false;
            if((dataIntent!=null)&&(dataIntent.getBooleanExtra("INTENT_EXTRA_REFRESH", false)))
                this.refreshHandler.sendEmptyMessage(1);
        }
    }
  }

    /**
     * Reads the intent extras, picks or builds the model, looks up the views, draws once, then
     * registers the feed receiver and creates the image cache. The views must be found before
     * refreshView runs, since it writes to them.
     */
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_venue);
        Bundle layoutBundle = getIntent().getExtras();
        if (layoutBundle != null) {
           this.poiId = layoutBundle.getInt("POI_ID", -1);
           this.poiName = layoutBundle.getString("POINAME");
           this.poiAddress = layoutBundle.getString("POIADDRESS");
           this.poiPhone = layoutBundle.getString("POIPHONE");
           this.poiActs = layoutBundle.getInt("POIACTS");
        }
        this.titleProgressBar = ((ProgressBar)findViewById(R.id.widget_common_titlebar_progressbar));
        this.loadingTracker = new ProgressHelper();
        this.refreshHandler = new MessageHandler(new RefreshCallback(this));
        this.dataStore = ConfigManager.getInstance();
        // A model retained across a configuration change is reused and bound to this new activity,
        // so a venue that was already loaded is not fetched again.
        VenueModel localVenueModel = (VenueModel)getLastNonConfigurationInstance();
        if (localVenueModel != null)
        {
            this.venueModel = localVenueModel;
            this.venueModel.setActivity(this);
        }else{
            this.venueModel = new VenueModel(this);
            // A full venue parcel wins over a partial one, and either wins over a bare id. With
            // none of them, onCreate logs and returns before finding views, drawing or registering
            // the receiver.
            if (getIntent().hasExtra("INTENT_EXTRA_VENUE"))
            {
                this.venueModel.setModelType(2);
                this.venueModel.setVenue((Venue)getIntent().getParcelableExtra("INTENT_EXTRA_VENUE"));
            }
            else if (getIntent().hasExtra("INTENT_EXTRA_VENUE_PARTIAL"))
            {
                this.venueModel.setModelType(1);
                this.venueModel.setVenue((Venue)getIntent().getParcelableExtra("INTENT_EXTRA_VENUE_PARTIAL"));
            }
            else if (getIntent().hasExtra("POI_ID"))
            {
                this.venueModel.setModelType(0);//if no data
            }
            else
            {
              Log.e("PageVenue", "PageVenue must be given a venue id or a venue parcel as intent extras.");
              return;
            }
        }
        this.nameView = (TextView)findViewById(R.id.pageVenueName);
        this.addressView = (TextView)findViewById(R.id.pageVenueAddress);
        this.detailsProgressLayout = ((LinearLayout)findViewById(R.id.pageVenueDetailsProgress));
        this.mayorLayout = findViewById(R.id.pageVenueLord);
        this.mayorNameView = ((TextView)findViewById(R.id.pageVenueLordName));
        this.mayorTextView = ((TextView)findViewById(R.id.pageVenueLordText));
        this.mayorPhotoView = ((ImageView)findViewById(R.id.pageVenueLordPhoto));
        this.mayorChevron = ((ImageView)findViewById(R.id.pageVenueLordChevron));
        this.moreInfoView = findViewById(R.id.pageVenueMoreInfo);

        refreshView();

        registerReceiver(this.feedReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.ADD_FEED"));
        // Created after the receiver is registered, so onDestroy uses a non-null cache as the sign
        // that registration happened.
        this.imageCache = new ImageCache();
    }

    /**
     * The item ids 1 to 7 here are the ids that onOptionsItemSelected switches on and that
     * onPrepareOptionsMenu looks up for the call item.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 1, R.string.page_venue_menu_add_photo).setIcon(R.drawable.ic_menu_venue_add_photo);
        menu.add(0, 2, 2, R.string.page_venue_menu_add_tip).setIcon(R.drawable.ic_menu_venue_leave_tip);
        menu.add(0, 3, 3, R.string.page_venue_menu_add_todo).setIcon(R.drawable.ic_menu_venue_add_todo);
        menu.add(0, 4, 4, R.string.page_venue_menu_flag).setIcon(R.drawable.ic_menu_venue_flag);
        menu.add(0, 5, 5, R.string.page_venue_menu_call).setIcon(R.drawable.ic_menu_venue_contact);
        menu.add(0, 6, 6, R.string.page_venue_menu_share).setIcon(R.drawable.ic_menu_venue_share);
        menu.add(0, 7, 7, R.string.page_venue_menu_refresh).setIcon(R.drawable.ic_menu_refresh);
        return true;
    }

    public void onDestroy(){
        super.onDestroy();
        // Skipped when onCreate returned early, because then the receiver was never registered and
        // the cache is still null.
        if (this.imageCache != null) {
            this.imageCache.clear();
            unregisterReceiver(this.feedReceiver);
        }
    }

    /**
     * Each item opens a page with the id, name and address from the intent. Photo, tip and to-do
     * use request codes 8, 2 and 3, which onActivityResult handles. Share and feedback are started
     * without a result.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Venue venue;
        switch (menuItem.getItemId()) {
            case 1:
                Intent photoIntent = new Intent(this, PagePhotoTranslucent.class);
                photoIntent.putExtra("POI_ID", this.poiId);
                photoIntent.putExtra("POINAME", this.poiName);
                startActivityForResult(photoIntent, 8);
                return true;
            case 2:
                Intent tipIntent = new Intent(this, PageAddTip.class);
                tipIntent.putExtra("POI_ID", this.poiId);
                tipIntent.putExtra("POINAME", this.poiName);
                tipIntent.putExtra("POIADDRESS", this.poiAddress);
                startActivityForResult(tipIntent, 2);
                return true;
            case 3:
                Intent todoIntent = new Intent(this, PageAddToDo.class);
                todoIntent.putExtra("POI_ID", this.poiId);
                todoIntent.putExtra("POINAME", this.poiName);
                todoIntent.putExtra("POIADDRESS", this.poiAddress);
                startActivityForResult(todoIntent, 3);
                return true;
            case 4:
                venue = this.venueModel.getVenue();
                if ((venue != null) && (venue.poi != null)) {
                    Intent intent = new Intent(this, PagePOIFeedBack.class);
                    intent.putExtra("POI", venue.poi);
                    startActivity(intent);
                    return true;
                }
                // without a POI this falls through to the call item
            case 5:
                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.intent.action.DIAL");
                    // Uses the number prepared in onPrepareOptionsMenu. If no activity can handle
                    // the dial intent, the exception is logged and a toast tells the user.
                    localIntent.setData(Uri.parse("tel:" + this.phoneNumber));
                    startActivity(localIntent);
                } catch (Exception e) {
                    Log.e("PageVenue", "Error starting phone dialer intent.", e);
                    Toast.makeText(this, getString(R.string.page_venue_no_find_tel), Toast.LENGTH_SHORT).show();
                }
                return true;
            case 6:
                Intent shareIntent = new Intent(this, PageVenueShare.class);
                shareIntent.putExtra("POI_ID", this.poiId);
                shareIntent.putExtra("POINAME", this.poiName);
                shareIntent.putExtra("POIADDRESS", this.poiAddress);
                startActivity(shareIntent);
                return true;
            case 7:
                // Asks the refresh callback for a reload, the same message used by onResume and by
                // request codes 3 and 9.
                this.refreshHandler.sendEmptyMessage(1);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Tasks are cancelled and the model released only when the activity is really finishing,
        // not on a configuration change where the model is handed to the next instance.
        if (isFinishing())
        {
            this.venueModel.cancelTasks();
            this.venueModel.release();
        }
    }


   /**
    * The venue's phone overrides the one from the intent, and spaces are removed; for example, "12
    * 34 56" becomes "123456". The call item is enabled only when PhoneNumberUtils accepts the
    * result as a global number.
    */
   public boolean onPrepareOptionsMenu(Menu menu){
        if (this.poiPhone != null)
            this.phoneNumber = this.poiPhone.replace(" ", "");
       if ((VenueModel.venueOf(this.venueModel)!= null) &&
                (VenueModel.venueOf(this.venueModel).phone != null)) {
            this.phoneNumber = VenueModel.venueOf(this.venueModel).phone.replace(" ", "");
       }
       boolean enableable = false;
       if ((this.phoneNumber != null)&&(PhoneNumberUtils.isGlobalPhoneNumber(this.phoneNumber))) {
            enableable = true;
       }
       menu.findItem(5).setEnabled(enableable);
       return super.onPrepareOptionsMenu(menu);
   }

  public void onResume()
  {
    super.onResume();
    // A page launched with only an id has no venue yet and requests a load here; the check-in
    // button is refreshed on every resume.
    if (this.venueModel.getVenue() == null)
      this.refreshHandler.sendEmptyMessage(1);
    updateCheckinButton();
  }

  public Object onRetainNonConfigurationInstance()
  {
    // Unbinds the model from this dying instance before handing it over; onCreate binds it to the
    // new one.
    this.venueModel.setActivity(null);
    return this.venueModel;
  }
}
