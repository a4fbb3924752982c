/*
 * Lists the activities that accept a plain-text ACTION_SEND, ordered by label, and sends the
 * chosen one a subject line and a text description of the venue from the intent, then closes. The
 * venue is kept in a VenueHolder that onRetainNonConfigurationInstance hands to a recreated
 * instance, which then skips the intent extras. shareTo, called with a list position, reads the
 * venue from that holder.
 */
package com.quararex.qieke;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Venue;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.PoiUtils;
import unnamed.ShareItemClickListener2;
import unnamed.ShareTargetAdapter2;
import unnamed.VenueHolder;

public class PageVenueShare extends QKAnalyticsActivity {
    /**
     * Retained across configuration changes; shareTo reads the venue from here, because the id,
     * name and address fields are filled only on a fresh start.
     */
    private VenueHolder        shareData;
    private int                venueId;
    private String             venueName;
    private String             venueAddress;

    private ShareTargetAdapter2 shareAdapter ;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.page_share_activity );
        setTitle( getString( R.string.page_venue_menu_share ) );

        Object obj = getLastNonConfigurationInstance();
        if ( ( obj != null ) && obj instanceof VenueHolder ) {
            shareData = (VenueHolder) obj;
        } else {

            shareData = new VenueHolder( );;
            Bundle bundle = getIntent( ).getExtras( );
            // With no extras there is no venue to share, so the page closes at once.
            if ( bundle == null ) {
                finish( );
                return;
            }
            // A missing venue_id becomes -1, and the name and address may be null.
            venueId=bundle.getInt("venue_id", -1);

            venueName=bundle.getString("venue_name");
            venueAddress=bundle.getString("venue_address");
            Venue venue=new Venue(venueId);
            venue.poiName=venueName;
            venue.poiAddress=venueAddress;
            this.shareData.setVenue(venue);
            
        }

        getPackageManager( );
        final List< ResolveInfo > items = queryShareTargets( );
        shareAdapter = new ShareTargetAdapter2 ( this, this, items );
        ListView listview = (ListView) findViewById( R.id.listview );
        listview.setAdapter( shareAdapter );
        listview.setOnItemClickListener( new ShareItemClickListener2( this ) );
    }


    @Override
    public void onPause( ) {
        super.onPause( );
    }

    @Override
    public Object onRetainNonConfigurationInstance( ) {
        return this.shareData;
    }

    private List< ResolveInfo > queryShareTargets( ) {
        // Build list of all share activities
        Intent intent = new Intent( Intent.ACTION_SEND, null );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.setType( "text/plain" );
        List< ResolveInfo > shareTargets = getPackageManager( )
                .queryIntentActivities( intent, 0 );

        // Sort by activity label
        TreeMap< String, ResolveInfo > map = new TreeMap< String, ResolveInfo >( );
        for ( ResolveInfo info : shareTargets ) {
            map.put( info.loadLabel( getPackageManager( ) ).toString( ), info );
        }
        return new ArrayList< ResolveInfo >( map.values( ) );
    }

    public static void shareTo( PageVenueShare pageVenueShare, int position) {
        // position indexes the label-sorted list built by queryShareTargets.
        ResolveInfo ri = ( ResolveInfo ) pageVenueShare.shareAdapter.getItem( position );
        final ActivityInfo ai =ri.activityInfo;;
        // The explicit component sends the intent straight to the chosen app.
        final ComponentName comp = new ComponentName( ai.applicationInfo.packageName,
                ai.name );
        final Intent intent = new Intent( Intent.ACTION_SEND );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.setComponent( comp );
        intent.setType( "text/plain" );
        intent.putExtra( Intent.EXTRA_SUBJECT, pageVenueShare.getString( R.string.page_venue_share_tag ) );
        intent.putExtra( Intent.EXTRA_TEXT, PoiUtils.describeVenue( pageVenueShare.shareData.getVenue()) );
        pageVenueShare.startActivity( intent );

        // Finishing right after the launch means returning from the share target does not show
        // this list again.
        pageVenueShare.finish( );
    }
}
