/*
 * Shows the check-in event types of one venue and opens the check-in screen for the one the user
 * picks. onCreate reads the venue details from the intent extras and picks one icon for the POI
 * type. It then wires the title-bar refresh, retry and row-area listeners and finally sends
 * message 2 to its CallbackHandler. The static methods take the activity as an argument and read
 * or change its private fields: they switch between loading, empty and list views, build the rows
 * and store the loaded events and title. The loading flag keeps a second VenueLoadTask2 from
 * starting while one is still marked as running.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.EventInfo;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.PageCheckInTypeEventClickListener;
import unnamed.PageCheckInTypeHandler;
import unnamed.PageCheckInTypeLoadListener;
import unnamed.PageCheckInTypeRefreshListener;
import unnamed.PageCheckInTypeRetryListener;
import unnamed.PoiUtils;
import unnamed.VenueLoadTask2;

public class PageCheckInType extends QKCommonActivity {
    
    private static final String TAG = PageCheckInType.class.getSimpleName();
    
    private View normalView;
    private LinearLayout eventListLayout; 
    private TextView eventsTitle;
    private CustomTitleBarWidget titleBar;
    private CustomEmptyLoading emptyLoading;
    
    private int venueId;
    private String venueName;
    private String venueAddress;
    private String defaultContent;
    private int eventType;//用于判断设置图标     
    /**
     * Only one of icon and defaultIcon is used: defaultIcon is loaded only when icon is null, and
     * showEvents applies the chosen one to every row.
     */
    private Drawable defaultIcon;
    private Bitmap icon;
    private ArrayList events;
    private String eventTitle;
    private VenueLoadTask2 loadTask;
    private CallbackHandler handler;
    /**
     * Set to true by loadEvents and cleared only through setLoading; while it is true, loadEvents
     * does nothing.
     */
    private boolean loading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_checkin_type);
        
        normalView = findViewById(R.id.page_checkIn_normal);
        eventListLayout = (LinearLayout) findViewById(R.id.page_checkInList_events);
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_checkin_type_titlebar);
        titleBar.attach(this);
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new PageCheckInTypeRefreshListener(this));
        
        eventsTitle = (TextView) findViewById(R.id.page_checkInList_events_title);
        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_checkin_type_empty);
        emptyLoading.setButtonMode(1);
        emptyLoading.setSingleButtonText(R.string.common_refresh);
        emptyLoading.setSingleClickListener(new PageCheckInTypeRetryListener(this));

        // Built before the extras are read, but message 2 is sent to it only at the very end of
        // onCreate, after every view and field is set.
        handler = new CallbackHandler(new PageCheckInTypeHandler(PageCheckInType.this));
        
        Bundle config = getIntent().getExtras();
        if(config != null) {
            // venueId becomes -1 when the key is absent; if there are no extras at all it keeps
            // the field default 0, and eventType keeps 0 in both cases.
            venueId = config.getInt("venue_id", -1);
            venueName = config.getString("venue_name");
            venueAddress = config.getString("venue_address");
            eventType = config.getInt("POICHECKINEVENTTYPE");
            defaultContent = config.getString("venue_defcontent");
        }    
        
        // The bitmap name comes from PoiUtils for eventType, so all event rows share this one
        // bitmap.
        icon = ImageRequestManager.getInstance().loadLocalBitmap(this, PoiUtils.iconNameForPoiType(eventType));
        if (icon == null) {
            defaultIcon = getResources().getDrawable(R.drawable.ic_poi_default);
        }
        
        normalView.setOnClickListener(new PageCheckInTypeLoadListener(this));
        handler.sendEmptyMessage(2);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageRequestManager.getInstance().recycleBitmap(this);
        // The null check covers an onCreate that stopped before emptyLoading was looked up.
        if(emptyLoading != null) {
            emptyLoading.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one startCheckIn uses; on RESULT_OK the success is passed on to
        // this page's caller and the page closes, while any other result leaves the list open.
        if(requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * true shows the title spinner and hides the list; false hides the spinner and shows the list,
     * and the load-state numbers are passed to CustomEmptyLoading as they stand.
     */
    public static void showLoadingState(PageCheckInType pageCheckIn, boolean showLoading) {
        if(showLoading) {
            pageCheckIn.titleBar.showProgress();
            pageCheckIn.emptyLoading.setLoadState(4);
            pageCheckIn.eventListLayout.setVisibility(View.GONE);
        } else {
            pageCheckIn.titleBar.hideProgress();
            pageCheckIn.emptyLoading.setLoadState(3);
            pageCheckIn.eventListLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * isEmpty hides the list and shows emptyHint in the empty view; otherwise the list is shown
     * and the empty view gets state 3, the same state that ends loading.
     */
    public static void showEmptyState(PageCheckInType pageCheckIn, boolean isEmpty, String emptyHint) {
        if(isEmpty) {
            pageCheckIn.emptyLoading.setLoadState(5);
            pageCheckIn.emptyLoading.setHintText(emptyHint);
            pageCheckIn.eventListLayout.setVisibility(View.GONE);
        } else {
            pageCheckIn.eventListLayout.setVisibility(View.VISIBLE);
            pageCheckIn.emptyLoading.setLoadState(3);
        }
    }
    
    public static void setTitleLoading(PageCheckInType pageCheckIn, boolean isLoading) {
        if(isLoading) {
            pageCheckIn.titleBar.showProgress();
        } else {
            pageCheckIn.titleBar.hideProgress();
        }
    }
    
    /**
     * Forwards the venue fields this page received in its own extras, adds the chosen event's id
     * and name, and uses request code 0 so the result comes back to onActivityResult.
     */
    public static void startCheckIn(PageCheckInType pageCheckIn, int venueEventId, String venueEventName) {
        Intent intent = new Intent(pageCheckIn, PageCheckIn.class);
        intent.putExtra("venue_id", pageCheckIn.venueId);
        intent.putExtra("venue_name", pageCheckIn.venueName);
        intent.putExtra("venue_address", pageCheckIn.venueAddress);
        intent.putExtra("POICHECKINEVENTID", venueEventId);
        intent.putExtra("POICHECKINEVENTNAME", venueEventName);
        intent.putExtra("venue_defcontent", pageCheckIn.defaultContent);
        pageCheckIn.startActivityForResult(intent, 0);
    }
    
    public static void sendTrackEvent(PageCheckInType pageCheckIn, String category, String action, String label, int value) {
        pageCheckIn.trackEvent(category, action, label, value);
    }
    
    /**
     * An empty or null title keeps the current header text. Null or empty events returns before
     * anything is cleared, so earlier rows stay on screen. Otherwise every element must be an
     * EventInfo, or the cast below throws ClassCastException.
     */
    public static void showEvents(PageCheckInType pageCheckIn, ArrayList events, String eventTitle) {
        if(!TextUtils.isEmpty(eventTitle)) {
            pageCheckIn.eventsTitle.setText(eventTitle);
        }
        if(events == null || events.isEmpty()) {
            return;
        }
        // Tracked once per non-empty render, not once per row.
        pageCheckIn.trackEvent("Button", "Show", "Page_Checkin_Type", 0);
        // Cleared first so that a refresh replaces the rows instead of appending a second copy.
        pageCheckIn.eventListLayout.removeAllViews();
        final int eventSize = events.size();
        for (int eventIndex = 0; eventIndex < eventSize; eventIndex++) {
            // Inflated without a parent, so the root's XML layout attributes are not applied;
            // addView below attaches the row.
            View eventItem = pageCheckIn.getLayoutInflater().inflate(R.layout.item_poi_checkin_event, null);
            ImageView eventIcon = (ImageView) eventItem.findViewById(R.id.event_icon);
            TextView eventText = (TextView) eventItem.findViewById(R.id.event_title);
            EventInfo info = (EventInfo) events.get(eventIndex);
            // The bitmap is set as the image, while the fallback drawable is set as the
            // background.
            if (pageCheckIn.icon != null) {
                eventIcon.setImageBitmap(pageCheckIn.icon);
            } else {
                eventIcon.setBackgroundDrawable(pageCheckIn.defaultIcon);
            }
            eventText.setText(info.eventName);
            // Each row's listener holds its own EventInfo, so a tap reports the event of that row.
            eventItem.setOnClickListener(new PageCheckInTypeEventClickListener(pageCheckIn, info));
            pageCheckIn.eventListLayout.addView(eventItem);
        }
    }
    
    /**
     * Repeated refresh or retry taps start only one task, because the flag is set before execute
     * and stays true until setLoading(false).
     */
    public static void loadEvents(PageCheckInType pageCheckIn) {
        if(!pageCheckIn.loading) {
            pageCheckIn.loading = true;
            pageCheckIn.loadTask = new VenueLoadTask2(pageCheckIn);
            pageCheckIn.loadTask.execute();
        }
    }
    
    public static CallbackHandler getHandler(PageCheckInType pageCheckIn) {
        return pageCheckIn.handler;
    }
    
    /**
     * Like the other setters here, it returns the value just stored.
     */
    public static boolean setLoading(PageCheckInType pageCheckIn, boolean b) {
        pageCheckIn.loading = b;
        return pageCheckIn.loading;
    }
    
    public static String setEventTitle(PageCheckInType pageCheckIn, String t) {
        pageCheckIn.eventTitle = t;
        return pageCheckIn.eventTitle;
    }

    public static String getEventTitle(PageCheckInType pageCheckIn) {
        return pageCheckIn.eventTitle;
    }

    public static int getVenueId(PageCheckInType pageCheckIn) {
        return pageCheckIn.venueId;
    }
    
    public static ArrayList setEvents(PageCheckInType pageCheckIn, ArrayList v) {
        pageCheckIn.events = v;
        return pageCheckIn.events;
    }

    public static ArrayList getEvents(PageCheckInType pageCheckIn) {
        return pageCheckIn.events;
    }

    public static String getTag() {
        return TAG;
    }
}
