/*
 * Shows a venue's tips in an auto-loading list, page by page, with a refresh button and an empty
 * or error view. Static hooks such as showLoading, onTipsLoaded and onTipsCancelled are the entry
 * points for load progress and results; onTipsLoaded replaces or appends tips in the
 * VenueTipsLoader and advances pageIndex. The loader is handed to a recreated instance after a
 * configuration change, and a photo broadcast receiver lets onResume strip deleted photos from
 * tips already shown. onDestroy cancels the load and clears drawables across the view tree
 * captured by setContentView.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quararex.qieke.activity.QKListActivity;
import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.PhotoListener;
import unnamed.RefCounter;
import unnamed.TipListAdapter;
import unnamed.TipsHandler;
import unnamed.TipsItemClickListener;
import unnamed.TipsRefreshClickListener;
import unnamed.TipsRetryClickListener;
import unnamed.VenueTipsLoader;

public class PageVenueTips extends QKListActivity {
    /**
     * Owns the tip list and the loading flag, and is passed on through
     * onRetainNonConfigurationInstance.
     */
    private VenueTipsLoader   tipData;
    /**
     * Counts outstanding loads for the title bar spinner.
     */
    private RefCounter      loadingTracker;
    private CallbackHandler handler;
    private CustomEmptyLoading emptyLoading;

    private AutoLoadListView  tipListView;
    private TipListAdapter    tipAdapter;

    private CustomTitleBarWidget titleBar;

    /**
     * Number of pages shown so far; at 0 the next batch replaces the list instead of appending,
     * and a recreated instance starts again at 0.
     */
    private int               pageIndex = 0;
    /**
     * A one-element array, so code that holds it through getCacheFlags can set the has-more flag
     * in place; it decides whether the list keeps auto-loading.
     */
    private boolean[]         hasMoreFlags;

    /**
     * Root view captured by setContentView so that onDestroy can walk the whole tree.
     */
    private ViewGroup         contentRoot = null;

    // receiver
    private PhotoListener     photoReceiver;

    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.page_venue_tip_list );
        initTitleBar( );

        hasMoreFlags = new boolean[] { false };
        loadingTracker = new RefCounter( );
        handler = new CallbackHandler( new TipsHandler( this ) );

        // A loader retained across a configuration change is reused, emptied: this page starts
        // again from the first page, and a load cut loose by onRetainNonConfigurationInstance no
        // longer blocks it.
        Object obj = getLastNonConfigurationInstance( );
        if ( ( obj != null ) && obj instanceof VenueTipsLoader ) {
            tipData = (VenueTipsLoader) obj;
            tipData.setLoading( false );
            tipData.getTipsList().clear( );
        } else {
            // Without a venue_id extra the page logs a warning and closes.
            if ( !getIntent( ).hasExtra( "venue_id" ) ) {
                Logger.getInstance().warn(tag,"PageVenueTips requires a venue parcel its intent extras.");
                finish( );
                return;
            }
            tipData = new VenueTipsLoader( this );
            // The venue id from the intent is handed to setPageIndex; the check above keeps a
            // missing id from reaching here.
            tipData.setPageIndex(getIntent().getIntExtra("venue_id", -1));;
        }

        tipListView = (AutoLoadListView) getListView( );
        // The adapter and the list view share the same handler.
        tipAdapter = new TipListAdapter( this, handler );
        tipAdapter.setShowUserInfo(true);
        tipListView.setAdapter( tipAdapter );
        tipListView.setHandler( handler );
        tipListView.setOnItemClickListener( new TipsItemClickListener( this ) );
        tipListView.setSmoothScrollbarEnabled( true );

        photoReceiver = new PhotoListener( );
        photoReceiver.register( this, "com.quararex.qieke.intent.action.localchange.photo" );
    }

    private static final String tag = "PageVenueTips";
    public void initTitleBar(){
    	 titleBar = (CustomTitleBarWidget) findViewById( R.id.page_tip_title_bar );
        titleBar.attach( this );
        titleBar.setTitle( getString( R.string.me_tips ) );
        titleBar.setRightIcon( R.drawable.ic_other_user_refresh );
        titleBar.setRightViewVisible( true );
        titleBar.setRightButtonListener( new TipsRefreshClickListener(
                this ) );
        emptyLoading = (CustomEmptyLoading) this
                .findViewById( R.id.CustomEmptyLoading );
        emptyLoading
                .setButtonMode( 1 );
        emptyLoading.setSingleButtonText( R.string.common_refresh );
        emptyLoading
                .setSingleClickListener( new TipsRetryClickListener( this ) );
    }
    @Override
    public void setContentView( int layoutId ) {
        // Inflating with no parent lets the root itself be kept; the layout's root must be a
        // ViewGroup for both casts to succeed.
        ViewGroup mContent = (ViewGroup) LayoutInflater.from( this ).inflate(
                layoutId, null );
        setContentView( mContent );
    }

    @Override
    public void setContentView( View view ) {
        super.setContentView( view );
        contentRoot = (ViewGroup) view;
    }

    @Override
    public void setContentView( View view, ViewGroup.LayoutParams params ) {
        super.setContentView( view, params );
        contentRoot = (ViewGroup) view;
    }

    /**
     * Children are handled first, then the background is cleared and, for image views, the image
     * as well; each step has its own try, so one failure is logged without stopping the rest.
     */
    private void recycleViews( View view ) {
        if ( view == null ) {
            return;
        }
        try {
            if ( view instanceof ViewGroup ) {
                ViewGroup viewgroup = (ViewGroup) view;
                int count = viewgroup.getChildCount( );
                for ( int i = 0; i < count; i++ ) {
                    recycleViews( viewgroup.getChildAt( i ) );
                }
            }
        } catch ( Exception e ) {
            Logger.getInstance( ).error( tag, e );
        }
        try {
            view.setBackgroundDrawable( null );
        } catch ( Exception e ) {
            Logger.getInstance( ).error( tag, e );
        }
        try {
            if ( view instanceof ImageView ) {
                ( (ImageView) view ).setImageDrawable( null );
                ( (ImageView) view ).setBackgroundDrawable( null );
            }
        } catch ( Exception e ) {
            Logger.getInstance( ).error( tag, e );
        }
    }

    private void showEmptyMessage( String message ) {
        // State 5 with a hint text is the empty-list message used by onTipsLoaded.
        emptyLoading
                .setLoadState( 5 );
        emptyLoading.setHintText( message );
    }

    private void displayTips( ArrayList< Tip > tips ) {
        // On the first page the existing tips are dropped, so the batch replaces them.
        if ( pageIndex == 0 ) {
            if ( ( tipData.getTipsList() != null ) ) {
            	tipData.getTipsList().clear( );
            }
        }

        if ( ( tips != null && ( !tips.isEmpty( ) ) ) ) {
        	tipData.getTipsList().addAll( tips );

            // The list is hidden while the adapter takes the new items and shown again after
            // notifyDataSetChanged.
            tipListView.setVisibility( View.GONE );
            tipAdapter.setItems( tipData.getTipsList() );
            if ( pageIndex == 0 ) {
                ArrayList< Integer > ratingsTmp = new ArrayList< Integer >( );
                // Images of positions 0 to 7 load at once, set only with the first page.
                for ( int i = 0; i < 8; i++ ) {
                    ratingsTmp.add( i );
                }
                tipAdapter.setLoadedIds( ratingsTmp );
            }
            tipAdapter.notifyDataSetChanged( );
            tipListView.setVisibility( View.VISIBLE );
            // The footer keeps offering more only if hasMoreFlags says so, while an empty batch
            // ends loading regardless.
            tipAdapter.setLoadState( false, hasMoreFlags[0] );
        } else {
            tipAdapter.setLoadState( false, false );
        }
    }

    @Override
    public void onResume( ) {
        super.onResume( );
        // An empty list triggers a load through message 0; otherwise only photo changes are
        // applied.
        if ( ( tipData.getTipsList() == null || tipData.getTipsList().isEmpty( ) ) ) {// reget
                                                                         // the
                                                                         // data
            handler.sendEmptyMessage( 0 );
        } else {
            boolean reload = false;
            if ( photoReceiver.isChanged( ) ) {
                HashMap< Integer, PhotoValue > changes = photoReceiver
                        .getValues( );
                if ( changes != null ) {
                    ArrayList< Tip > tips = tipData.getTipsList();
                    if ( tips != null && ( !tips.isEmpty( ) ) ) {
                        int size = tips.size( );
                        for ( int i = 0; i < size; i++ ) {
                            Tip tip = tips.get( i );
                            // Only tips that still show a photo with a change entry are checked,
                            // and a delete clears their photo fields; for example, a tip with
                            // photoId 42 and change key "delete" ends with photoId 0 and all image
                            // urls null, and the adapter is refreshed.
                            if ( tip != null && tip.photoId > 0
                                    && ( !TextUtils.isEmpty( tip.midImgUrl ) )
                                    && changes.containsKey( tip.photoId ) ) {
                                PhotoValue change = changes.get( tip.photoId );
                                if ( change.key
                                        .equals( "delete" ) ) {
                                    reload = true;
                                    tip.photoId = 0;
                                    tip.midImgUrl = null;
                                    tip.bigImgUrl = null;
                                    tip.smallImgUrl = null;
                                }
                            }
                        }
                    }
                }
                if ( reload ) {
                    tipAdapter.notifyDataSetChanged( );
                }
                // The receiver is reset whenever it reported a change, even when none applied
                // here.
                photoReceiver.reset( );
            }
        }
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
        if ( tipData != null ) {
            // tipData is checked because onCreate can finish before creating it.
            tipData.cancelLoad( );
        }
        photoReceiver.unregister( );
        tipAdapter.clearCache( );
        // Drawables are cleared after the adapter cache, and contentRoot is then dropped so the
        // tree is no longer referenced.
        recycleViews( contentRoot );
        contentRoot = null;
        if(emptyLoading!=null){
        	emptyLoading.release();
        }
    }

    public Object onRetainNonConfigurationInstance( ) {
    	// The same loader object is returned, so the next instance can reuse it.
    	tipData.refreshTips(null);
        return tipData;
    }

    public boolean onCreateOptionsMenu( Menu menu ) {
        // Menu.FIRST + 2 is the one item this page adds; onOptionsItemSelected maps it to
        // scrollToTop.
        menu.add( Menu.NONE, Menu.FIRST + 2, 1, R.string.common_back_top )
                .setIcon( R.drawable.ic_menu_back );
        return super.onCreateOptionsMenu( menu );
    }

    public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId( ) ) {
            case Menu.FIRST + 2:
                scrollToTop( );
                break;
        }
        return super.onOptionsItemSelected( item );
    }

    private void updateTrackingState( ) {
        // Releases one hold from showLoading; the spinner hides only after every hold is released.
        loadingTracker.release( );
        if ( loadingTracker.isIdle( ) ) {
            titleBar.hideProgress( );
        }
    }

    private void scrollToTop( ) {
        // toggling stack-from-bottom moves the list back to the top
        if ( !tipListView.isStackFromBottom( ) ) {
            tipListView.setStackFromBottom( true );
        }
        tipListView.setStackFromBottom( false );
    }

   
	public static int setPage(PageVenueTips pageVenueTips, int pageIndex2) {
		pageVenueTips.pageIndex=pageIndex2;
		return pageIndex2;
	}


	public static CallbackHandler getHandler(PageVenueTips pageVenueTips) {
		return pageVenueTips.handler ;
	}


	public static void onTipsLoaded(PageVenueTips activity, InCommonResult arg0,Exception error) {
		activity.updateTrackingState( );
		activity.tipData.setLoading( false );
		// arg0, its response and an OK status are all required; anything else goes straight to the
		// empty-state check with only the error that was passed in.
		if (arg0 !=null&&arg0.response != null && arg0.response.isOk( ) ) {
            arg0.response.saveAutoLogin( activity );
            // Only a code-100 response carries tips to show.
            if(arg0.response.isCode100()){
	            if ( arg0.items != null ) {
	                // Auto-load follows the has-more flag as it stands when the result arrives.
	                activity.tipListView.setAutoLoadEnabled( activity.hasMoreFlags[ 0 ] );
	                activity.displayTips( arg0.items );
	                if ( activity.pageIndex == 0 ) {
	                    activity.scrollToTop( );
	                }
	                // Advancing after displayTips lets it see 0 for the first batch: the first
	                // load replaces the list and scrolls to the top, then pageIndex becomes 1 and
	                // later loads append. A null item list leaves the page count unchanged.
	                activity.pageIndex++;
	            }
            }
            else{
        		if(arg0.response.hasResponseCode()){
        			if(arg0.response.isSpecialCode()){
        				// Whether or not it is handled, the empty view below leaves its loading state.
        				arg0.response.handleResponse(activity, arg0.response);
        			}else{
        				// Any other response code turns the server message into the error shown
        				// below.
        				error = new QKException(arg0.response.getMessage().toString());
        			}
        		}
        	}
        }
		// With no tips at all, the empty view shows the error text or the default empty message;
		// otherwise it moves to state 3.
		if ( ( activity.tipData.getTipsList() == null || activity.tipData.getTipsList().isEmpty( ) ) ) {
            if ( error != null ) {
            	activity.showEmptyMessage( ErrorHandler.getErrorMessage( activity, error ) );
            } else {
                activity.showEmptyMessage( activity
                        .getString( R.string.page_venue_tip_empty_message ) );
            }
        } else {
            activity.emptyLoading.setLoadState(3);
        }
	}


	/**
	 * Passes a raw list straight to displayTips, which uses the current pageIndex to decide
	 * between replacing and appending.
	 */
	public static void showTips(PageVenueTips activity, ArrayList tips) {
		activity.displayTips( tips);
	}


	public static VenueTipsLoader getTipState(PageVenueTips pageVenueTips) {
		return pageVenueTips.tipData;
	}


	public static void showLoading(PageVenueTips pageVenueTips) {
		pageVenueTips.loadingTracker.acquire();
        pageVenueTips.titleBar.showProgress( );
	}


	/**
	 * Switches the empty view to state 4 only when there are no tips; otherwise nothing changes.
	 */
	public static void clearMessage(PageVenueTips activity) {
		 if ( ( activity.tipData.getTipsList() == null || activity.tipData.getTipsList().isEmpty( ) ) ) {
	            activity.emptyLoading.setLoadState( 4 );
	        }
	}


	public static int getPage(PageVenueTips pageVenueTips) {
		return pageVenueTips.pageIndex;
	}


	public static boolean[] getCacheFlags(PageVenueTips pageVenueTips) {
		return pageVenueTips.hasMoreFlags;
	}


	/**
	 * Only scrolls to the top; it does not reload anything.
	 */
	public static void refreshList(PageVenueTips venuetips) {
		 venuetips.scrollToTop( );
	}


	/**
	 * Releases the progress hold without changing the loader's loading flag, unlike onTipsLoaded.
	 */
	public static void onTipsCancelled(PageVenueTips pageVenueTips) {
		pageVenueTips.updateTrackingState( );
	}
}
