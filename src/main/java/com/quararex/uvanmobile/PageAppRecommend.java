/*
 * Screen listing recommended apps in a ListView backed by AppRecommendAdapter. onCreate gives the
 * adapter the apps list, and updateApps later refills that same list and notifies the adapter;
 * loadSampleApps hands the adapter five placeholder items instead. onResume posts message 11 to
 * the handler, whose callback receives this activity, and does so only while the list is empty.
 * onPause cancels loadTask when the screen is finishing, and onDestroy releases the adapter.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.AppRecommendAdapter;
import unnamed.AppRecommendHandlerCallback;
import unnamed.AppRecommendLoader;
import unnamed.AppRecommendScrollListener;
import unnamed.CallbackHandler;
import unnamed.RefCounter;

public class PageAppRecommend extends CommonTitleBarActivity
{
  /**
   * Static, so its value outlives any one instance and is shared by every PageAppRecommend; it is
   * changed only through setCurrentIndex.
   */
  private static int currentIndex = 0;
  private AppRecommendLoader loadTask;
  
  private ProgressBar titleProgress;
  private RefCounter loader;
  
  private ListView appList;
  private ArrayList apps;
  private AppRecommendAdapter appAdapter;
  
  private CallbackHandler handler;
  
  private AlertDialog dialog;

  public static int setCurrentIndex( int index )
  {
    currentIndex = index;
    return index;
  }
  
  public static AlertDialog setDialog( PageAppRecommend recommend, AlertDialog dialog )
  {
    recommend.dialog = dialog;
    return dialog;
  }
  
  public static ListView getAppList( PageAppRecommend recommend )
  {
    return recommend.appList;
  }
  
  public static int getCurrentIndex()
  {
    return currentIndex;
  }
  
  public static AppRecommendAdapter getAppAdapter( PageAppRecommend recommend )
  {
    return recommend.appAdapter;
  }
  
  public static AppRecommendLoader getLoadTask( PageAppRecommend recommend )
  {
    return recommend.loadTask;
  }
  
  public static void showProgress( PageAppRecommend recommend )
  {
    recommend.loader.acquire();
    recommend.titleProgress.setVisibility( View.VISIBLE );
  }
  
  public static void hideProgress( PageAppRecommend recommend )
  {
    recommend.loader.release();
    if( recommend.loader.isIdle() )
    {
      recommend.titleProgress.setVisibility( View.INVISIBLE );
    }
  }
  
  public static AlertDialog getDialog( PageAppRecommend recommend )
  {
    return recommend.dialog;
  }

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    
    setContentView( R.layout.page_app_recommend_activity );
    
    titleProgress = (ProgressBar)findViewById( R.id.widget_common_titlebar_progressbar );
    
    appList = (ListView)findViewById( R.id.lv_app );
    
    loader = new RefCounter();
    loadTask = new AppRecommendLoader(this);
    
    handler = new CallbackHandler( new AppRecommendHandlerCallback( this ) );
    
    appAdapter = new AppRecommendAdapter(this, handler);
    apps = new ArrayList();
    // The adapter is given this same list object, which updateApps later clears and refills in
    // place.
    appAdapter.setApps(apps);
    appList.setAdapter( appAdapter );
    appAdapter.notifyDataSetChanged();
    
    appList.setOnScrollListener( new AppRecommendScrollListener(this) );
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    appAdapter.release();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if( isFinishing() && loadTask != null )
    {
      loadTask.cancel();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    // A filled list keeps its items across resumes; only an empty one sends message 11 again, e.g.
    // after updateApps received null.
    if( apps.size() == 0 )
    {
      handler.sendEmptyMessage( 11 );
    }
  }
  
  public void loadSampleApps()
  {
    // Five Integer placeholders, 0 to 4, go to setSampleItems rather than into apps, so apps stays
    // empty.
    ArrayList empty = new ArrayList();
    int i;
    for( i = 0; i < 5; i++ )
    {
      empty.add( i );
    }
    appAdapter.setSampleItems( empty );
    appAdapter.notifyDataSetChanged();
  }
  
  @SuppressWarnings( "unchecked" )
  public void updateApps( ArrayList newApps )
  {
    apps.clear();
    // A null or empty argument leaves apps empty, and the next onResume sends message 11 again.
    if( newApps != null && newApps.size() > 0 )
    {
      apps.addAll( newApps );
    }
    
    appAdapter.setApps( apps );
    appAdapter.notifyDataSetChanged();
  }
}
