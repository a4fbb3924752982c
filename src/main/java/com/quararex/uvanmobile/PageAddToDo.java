package com.quararex.uvanmobile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.AddToDoHandlerCallback;
import unnamed.AddToDoSubmitListener;
import unnamed.AddToDoTask;
import unnamed.AddToDoTextClickListener;
import unnamed.AddToDoTextWatcher;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.RefCounter;

public class PageAddToDo extends CommonTitleBarActivity
{
  private ImageRequestManager cache;
  private CallbackHandler handler;
  
  private ProgressBar titleProgress;
  /**
   * Paired with titleProgress: showProgress calls acquire, hideProgress calls release, and the bar
   * is hidden only when isIdle reports true afterwards.
   */
  private RefCounter loader;
  
  private TextView venueNameView;
  private TextView venueAddressView;
  private TextView charsLeft; // 限制字数提示
  private EditText textInput;
  private Button submitButton;
  private LazyImage tempTodo;
  private ProgressDialog progressDialog;
  /**
   * Only written and read through setDraftText and getDraftText; no other code in this class
   * touches it.
   */
  private String draftText;
  private AddToDoTask todoTask;
  
  private int poiId;
  private String poiName;
  private String poiAddress;
  
  private static final int MAX_LIMIT = 140;
  private static final String KEY_TODO_TEMP = "KEY_TODO_TEMP";
  
  /**
   * These static methods give code outside the class read or write access to its private fields;
   * each setter returns the value it stored.
   */
  public static ProgressDialog setProgressDialog( PageAddToDo patd, ProgressDialog progressDialog )
  {
    patd.progressDialog = progressDialog;
    return progressDialog;
  }
  
  public static TextView getCharsLeft( PageAddToDo patd )
  {
    return patd.charsLeft;
  }
  
  public static AddToDoTask setTodoTask( PageAddToDo patd, AddToDoTask todoTask )
  {
    patd.todoTask = todoTask;
    return todoTask;
  }
  
  public static String setDraftText( PageAddToDo patd, String draftText )
  {
    patd.draftText = draftText;
    return draftText;
  }
  
  public static EditText getTextInput( PageAddToDo patd )
  {
    return patd.textInput;
  }
  
  public static LazyImage getTempTodo( PageAddToDo patd )
  {
    return patd.tempTodo;
  }
  
  public static CallbackHandler getHandler( PageAddToDo patd )
  {
    return patd.handler;
  }
  
  public static AddToDoTask getTodoTask( PageAddToDo patd )
  {
    return patd.todoTask;
  }
  
  /**
   * Each call should be matched by one hideProgress, because the bar is hidden only once loader
   * reports idle.
   */
  public static void showProgress( PageAddToDo patd )
  {
    patd.loader.acquire();
    patd.titleProgress.setVisibility( View.VISIBLE );
  }
  
  public static ProgressDialog getProgressDialog( PageAddToDo patd )
  {
    return patd.progressDialog;
  }
  
  public static String getDraftText( PageAddToDo patd )
  {
    return patd.draftText;
  }
  
  public static ImageRequestManager getCache( PageAddToDo patd )
  {
    return patd.cache;
  }
  
  public static int getPoiId( PageAddToDo patd )
  {
    return patd.poiId;
  }
  
  public static void dismissProgressDialog( PageAddToDo patd )
  {
    // The field is cleared only when the dialog was showing; a dialog that exists but is hidden
    // stays referenced.
    if ( patd.progressDialog != null && patd.progressDialog.isShowing() )
    {
      patd.progressDialog.dismiss();
      patd.progressDialog = null;
    }
  }
  
  public static void hideProgress( PageAddToDo patd )
  {
    patd.loader.release();
    if ( patd.loader.isIdle() )
    {
      patd.titleProgress.setVisibility( View.INVISIBLE );
    }
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    
    setContentView( R.layout.page_add_todo_activity );
    
    titleProgress = (ProgressBar)findViewById( R.id.widget_common_titlebar_progressbar );
    loader = new RefCounter();
    
    Bundle bundle = getIntent().getExtras();
    // Holds -1 when no POI_ID extra is present; a missing name becomes an empty string, while the
    // address is passed on as it is.
    poiId = bundle.getInt( "POI_ID", -1 );
    poiName = bundle.getString( "POINAME" );
    poiAddress = bundle.getString( "POIADDRESS" );
    if ( poiName == null )
    {
      poiName = "";
    }
    handler = new CallbackHandler( new AddToDoHandlerCallback( this ) );
    cache = ImageRequestManager.getInstance();
    
    venueNameView = (TextView)findViewById( R.id.pageAddTodoVenueName );
    venueAddressView = (TextView)findViewById( R.id.pageAddTodoVenueAddress );
    charsLeft = (TextView)findViewById( R.id.pageAddTodoCharactersLeft );
    textInput = (EditText)findViewById( R.id.pageAddTodoText );
    submitButton = (Button)findViewById( R.id.pageAddTodoButton );
    
    venueNameView.setText(poiName);
    venueAddressView.setText(poiAddress);
    // Restores a draft saved by onKeyDown and sets the counter from its length, e.g. a
    // 60-character draft shows 60/140.
    tempTodo = cache.getCacheEntry( KEY_TODO_TEMP );
    if (tempTodo != null)
    {
      String tempTodoText = tempTodo.getString();
      textInput.setText(tempTodoText);
      if ( tempTodoText.length() == MAX_LIMIT )
      {
        charsLeft.setText( MAX_LIMIT + "/" + MAX_LIMIT);
      }
      else
      {
        charsLeft.setText( tempTodoText.length() + "/" + MAX_LIMIT );
      }
    }
    else
    {
      charsLeft.setText("0/"+MAX_LIMIT );
    }
    // Listeners are added after the draft text is set, so restoring it does not reach
    // AddToDoTextWatcher.
    textInput.addTextChangedListener( new AddToDoTextWatcher( this ) );
    textInput.setOnClickListener( new AddToDoTextClickListener(this) );
    submitButton.setOnClickListener( new AddToDoSubmitListener(this) );
  }
  
  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    if ( keyCode == KeyEvent.KEYCODE_BACK )
    {
      String temp = textInput.getText().toString();
      // Saves only text with at least one printable character; empty or whitespace-only text
      // writes nothing, so any earlier draft under KEY_TODO_TEMP stays in place.
      if ( !TextUtils.isEmpty( temp ) && TextUtils.isGraphic( temp ) )
      {
        cache.putCache( KEY_TODO_TEMP, temp, false, true );
      }
    }
    return super.onKeyDown( keyCode, event );
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Cancels only when the activity is finishing and the task has not finished; a pause for any
    // other reason leaves it running.
    if ( isFinishing() && todoTask != null
        && todoTask.getStatus() != AsyncTask.Status.FINISHED )
    {
      todoTask.cancel( true );
      todoTask = null;
    }
  }
  
  @Override
  protected void onResume()
  {
    // Nothing is reloaded on resume; the draft and counter are set only in onCreate.
    super.onResume();
  }
}
