package com.quararex.uvanmobile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.uvanmobile.localchange.HandleTipReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CallbackHandler;
import unnamed.ConfigManager;
import unnamed.PhotoListener;
import unnamed.RefCounter;
import unnamed.ScrollListener;
import unnamed.TipItem;
import unnamed.TipItemAdapter;
import unnamed.TodoCallback;
import unnamed.TodoData;

/**
 * Displays list of todos for current venue.
 */
public class PageVenueTodo extends LoadableListActivity {
  /**
   * Paired acquire/release calls from showProgress and hideProgress; the spinner is hidden only
   * once isIdle reports true.
   */
  private RefCounter loader;
  private TodoData todoData;
  private CallbackHandler handler;
  private TipItemAdapter todoAdapter;
  private ListView listView;
  private ProgressBar progressBar4;
  private int pageIndex = 0;
  private ConfigManager imageManager;
  private PhotoListener localChangeReceiver;
  private int tipCount = 0;
  private HandleTipReceiver tipReceiver;
  /**
   * A one-element array so holders of getLoadingFlag read and write the same flag through index 0.
   */
  private boolean[] loadingFlag = new boolean[1];

  /** Called when the activity is created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Register the receiver for feed handling broadcasts.
    tipReceiver = new HandleTipReceiver();
    // Registered before the POI_ID check, so it is registered even when onCreate returns early,
    // which is why onDestroy unregisters it without a check.
    registerReceiver(tipReceiver,
        new IntentFilter("com.quararex.uvanmobile.intent.action.HANDLE_FEED"));

    // Allocate our progress load bar lock.
    loader = new RefCounter();

    // Allocate callback to main handle.
    handler = new CallbackHandler(new TodoCallback(this));

    // Progress bar used to indicate loading.
    progressBar4 = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);

    // Load the singleton.
    imageManager = ConfigManager.getInstance();

    // Checked if we are restoring data.
    Object data = getLastNonConfigurationInstance();

    if (data != null && data instanceof TodoData) {
      todoData = (TodoData) data;
      todoData.setActivity(this);
    } else {
      // Each of the sub-activities of the venue is required
      // to have execution intents with their parcels.
      if (!getIntent().hasExtra("POI_ID")) {
        Log.e("PageVenueTodo",
            "PageVenueTips requires a venue parcel its intent extras.");
        // Returning here skips populateList and the photo listener, leaving localChangeReceiver
        // null; onDestroy checks for that.
        finish();
        return;
      }

      todoData = new TodoData(this);
      todoData.setPoiId(getIntent().getIntExtra("POI_ID", -1));
    }

    populateList();

    // Start receiver that loads local photo changes.
    localChangeReceiver = new PhotoListener();
    localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");
  }

  private void populateList() {
    listView = getListView();
    // A new adapter is made on every call, but it is attached to the list only when there are
    // items; with none, the list keeps whatever adapter it had.
    todoAdapter = new TipItemAdapter(this, handler);

    if (null != todoData.getItems() && todoData.getItems().size() > 0) {
      todoAdapter.setMode(1);
      todoAdapter.setItems(todoData.getItems());
      todoAdapter.notifyDataSetChanged();
      listView.setAdapter(todoAdapter);
      listView.setSmoothScrollbarEnabled(true);

      // The receiver gets the same list and adapter so feed broadcasts can change the rows shown
      // here.
      tipReceiver.setTipList(todoData.getItems(), todoAdapter);
    }

    // Only if the list has rows, set up scroll loading.
    if (todoAdapter.getCount() != 0) {
      // An empty adapter gets no scroll loader.
      setupScrollLoading(listView, todoAdapter);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 1, 1, R.string.common_refresh)
      .setIcon(R.drawable.ic_refresh);
    menu.add(0, 3, 1, R.string.common_back_top)
      .setIcon(R.drawable.ic_menu_back);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 1:
      handler.sendEmptyMessage(0);
      break;
    case 3:
      scrollToTop();
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Remove sensitive REFERENCE to our activity.
    todoData.setActivity((PageVenueTodo) null);

    // Be sure to hold on to our data.
    return todoData;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Always registered by onCreate, so this never unregisters a receiver that was not registered.
    unregisterReceiver(tipReceiver);

    // Remove local change listeners.
    if (localChangeReceiver != null) {
      localChangeReceiver.unregister();
    }
    // Kill the handle of adapter
    if (todoAdapter != null) {
      // Null when onCreate returned before populateList.
      todoAdapter.clearCache();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (isFinishing()) {
      todoData.cancel();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back reports the current row count to the caller: with 4 rows the result carries TIPCOUNT 4.
    // With no adapter the default back handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK && todoAdapter != null) {
      Intent intent = new Intent();
      intent.putExtra("TIPCOUNT", todoAdapter.getCount());
      setResult(RESULT_OK, intent);
      finish();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResume() {
    super.onResume();
    // Reload the full venue if page was fired cold.
    if (todoData.getItems() == null) {
      handler.sendEmptyMessage(1);
    } else if (todoData.getItems().size() == 0) {
      // No items left, so the screen closes at once with RESULT_OK and no TIPCOUNT extra.
      setResult(RESULT_OK);
      finish();
    } else {
      // Check and handle any photo changes to the todo list.
      if (localChangeReceiver.isChanged()) {
        HashMap<Integer, PhotoValue> itemsMap =
          localChangeReceiver.getValues();
        boolean dataDirty = false;
        ArrayList items = todoData.getItems();

        // Only tips with a positive photoId and a non-empty photoUrl are checked. A tip with
        // photoId 42 whose entry has key "delete" gets its four photo fields cleared and marks the
        // list dirty; other keys leave it unchanged.
        if (itemsMap != null && !items.isEmpty()) {
          int changed = items.size();
          for (int i = 0; i < changed; i += 1) {
            TipItem tip = (TipItem) items.get(i);
            if (tip == null || tip.photoId <= 0
                || TextUtils.isEmpty(tip.photoUrl)) continue;
            if (!itemsMap.containsKey(tip.photoId)) continue;
            PhotoValue fa = itemsMap.get(tip.photoId);

            // The photo has been removed.
            if (fa.key.equals("delete")) {
              tip.photoId = 0;
              tip.photoUrl = null;
              tip.photoThumbUrl = null;
              tip.photoPath = null;
              dataDirty = true;
            }
          }
        }

        // Refresh the list if required.
        if (dataDirty) {
          // The tips were changed in place, so notifying the existing adapter is enough; no
          // rebuild is needed.
          todoAdapter.notifyDataSetChanged();
        }
        // Reset after every pass, matched or not, so the same changes are not applied on the next
        // resume.
        localChangeReceiver.reset();
      }
    }
  }

  // Incrementally load the adapter items.
  public void setupScrollLoading(ListView list, TipItemAdapter adapter) {
    // Passes the integers 0 to 9 to the adapter before the ScrollListener is attached, so the
    // loaded ids are set before any scroll event arrives.
    ArrayList<Integer> data = new ArrayList<Integer>();

    for (int k = 0; k < 10; k += 1) {
      data.add(k);
    }

    adapter.setLoadedIds(data);
    adapter.notifyDataSetChanged();

    list.setOnScrollListener(new ScrollListener(this, list, adapter));
  }

  public static int setPageIndex(PageVenueTodo todo, int index) {
    todo.pageIndex = index;
    return index;
  }

  public static TodoData getTodoData(PageVenueTodo todo) {
    return todo.todoData;
  }

  public static int getPageIndex(PageVenueTodo todo) {
    return todo.pageIndex;
  }

  public static int getTipCount(PageVenueTodo todo) {
    return todo.tipCount;
  }

  public static boolean[] getLoadingFlag(PageVenueTodo todo) {
    return todo.loadingFlag;
  }

  public static ConfigManager getImageManager(PageVenueTodo todo) {
    return todo.imageManager;
  }

  public static void requestScrollToTop(PageVenueTodo todo) {
    todo.scrollToTop();
  }

  public static int nextPageIndex(PageVenueTodo todo) {
    // Post-increment: returns the old index, the field keeps the next one.
    return todo.pageIndex++;
  }

  public static void refreshList(PageVenueTodo todo) {
    todo.populateList();
  }

  public static TipItemAdapter getTodoAdapter(PageVenueTodo todo) {
    return todo.todoAdapter;
  }

  /**
   * Called from the message callback.
   */
  public static void hideProgress(PageVenueTodo todo) {
    // release must come before the isIdle check so the finished load is no longer counted.
    todo.loader.release();
    if (todo.loader.isIdle()) {
      todo.progressBar4.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called from the message callback.
   */
  public static void showProgress(PageVenueTodo todo) {
    todo.loader.acquire();
    todo.progressBar4.setVisibility(View.VISIBLE);
  }

  private void scrollToTop() {
    // Switching stack-from-bottom on and then off makes the list lay out again from its first row;
    // if it was already on, only the switch off is needed.
    if (!listView.isStackFromBottom()) {
      listView.setStackFromBottom(true);
    }
    listView.setStackFromBottom(false);
  }

}
