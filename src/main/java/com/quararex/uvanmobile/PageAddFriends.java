/*
 * Runs the add-friends screen: a list whose header holds the phone, Sina, MSN and Gmail
 * address-book options plus search and invite, with the per-user on/off switch for each address
 * book loaded from preferences. Loading is driven by messages posted to a MessageHandler whose
 * AddFriendsCallback reaches back into this activity through the static accessor methods. Results
 * of list loads, add requests and ignore requests return through the static on...Result methods.
 * These update the shared friends list, its adapter and the AddFriendsViewState flags, and then
 * call updateViews to sync the progress area and per-platform icons. The platform code is 1 for
 * the main friend list, 2 for phone contacts and 3 for the address book chosen by tabIndex.
 * onCreate must have run before any static method is used, because it creates the handler, view
 * state, adapter and views they touch.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

import unnamed.FriendListAdapter;
import unnamed.FriendInfo;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.PushResult;
import unnamed.FriendListResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.FriendRequests;
import unnamed.Logger;
import unnamed.DoneClickListener;
import unnamed.PhoneOptionClickListener;
import unnamed.SinaOptionClickListener;
import unnamed.MsnOptionClickListener;
import unnamed.GmailOptionClickListener;
import unnamed.SearchOptionClickListener;
import unnamed.InviteOptionClickListener;
import unnamed.FriendListScrollListener;
import unnamed.EmptyTipDialogClickListener;
import unnamed.AddFriendsCallback;
import unnamed.AddFriendsViewState;

public class PageAddFriends extends Activity {
   private static final String className = PageAddFriends.class.getName();
   // 页面类型
   private int pageType = 2;
   // 是否加载过
   private boolean loaded = false;
   // 是否需要显示空提示
   private boolean emptyHintPending = false;
   // 显示的空提示dialog的id
   private int emptyDialogId = 1;
   // 用户输入dialog
   private AlertDialog dialog;
   // 用户输入view
   private View dialogView;
   /** 页面UI组件 */
   private LayoutInflater inflater;
   /**
    * The progress container is made visible only while viewState reports an empty list, and it
    * holds either the progress bar or the empty hint.
    */
   private LinearLayout progressContainer;
   private LinearLayout doneContainer;
   private ProgressBar progressBar;
   private TextView emptyHint;
   private Button doneButton;

   // 第一页listview
   private ListView listView;
   // 根据通讯录添加goodfriend选项
   private View headerView;
   /**
    * Header rows that each get their own click listener in onCreate.
    */
   private View phoneOption;
   private View sinaOption;
   private View msnOption;
   private View gmailOption;
   // 搜索选项
   private View searchOption;
   // 邀请朋友选项
   private View inviteOption;
   /**
    * Header text showing how many friends the list holds; it is set to "0" at start and whenever
    * the list becomes empty.
    */
   private TextView countHint;

   // 根据通讯录添加好友按钮
   private ImageView phoneIcon;
   /**
    * The option icons switch between on and off drawables based on the saved addBy flags; outside
    * listeners fetch them through the get...Icon accessors.
    */
   private ImageView sinaIcon;
   private ImageView msnIcon;
   private ImageView gmailIcon;
   /**
    * Done marks are shown when the matching switch is on at start, or when that platform's load
    * finishes with no error message.
    */
   private ImageView phoneDoneIcon;
   private ImageView sinaDoneIcon;
   private ImageView msnDoneIcon;
   private ImageView gmailDoneIcon;

   /**
    * Spinners that updateViews swaps with the done marks while a phone or address-book load is
    * running.
    */
   private ProgressBar phoneLoading;
   private ProgressBar sinaLoading;
   private ProgressBar msnLoading;
   private ProgressBar gmailLoading;

   /**
    * Fields of the shared name/password dialog view, exposed to listeners through accessors and
    * cleared on every onResume.
    */
   private EditText nameInput;
   private EditText passwordInput;
   private CheckBox rememberCheck;

   // 页面状态
   private AddFriendsViewState viewState;

   /** 数据组件 */
   // 消息处理器
   private MessageHandler handler;
   // 好友列表
   private ArrayList friends;
   // 好友列表adapter
   private FriendListAdapter adapter;
   
   // 当前加载的通讯录: 1 Gmail, 2 MSN, 3 新浪
   private int tabIndex;
   
   // 用于存取用户设置
   private SharedPreferences preferences;
   
   // 是否通过手机通讯录添加好友
   private boolean addByPhone;
   // 是否通过新浪通讯录添加好友
   private boolean addBySina;
   // 是否通过MSN通讯录添加好友
   private boolean addByMsn;
   // 是否通过Gmail通讯录添加好友
   private boolean addByGmail;
   /**
    * Obtained from the application in onCreate and possibly null; a page view is recorded only
    * when tracking has started and the tracker exists.
    */
   private GoogleAnalyticsTracker tracker;
   private boolean trackingEnabled;

   /**
    * Static setters and getters such as this one let the listener and callback classes reach
    * private state; the setters return the stored value so they can be used inside expressions.
    */
   public static int setTabIndex(PageAddFriends host, int index) {
      host.tabIndex = index;
      return index;
   }

   public static MessageHandler getHandler(PageAddFriends host) {
      return host.handler;
   }

   public static AlertDialog setDialog(PageAddFriends host, AlertDialog dialog) {
      host.dialog = dialog;
      return dialog;
   }

   /**
    * Builds a per-user preference key, e.g. "add_friends_sina" with user id 42 becomes
    * "add_friends_sina42".
    */
   public static String withSuffix(PageAddFriends host, String str) {
      return host.appendSuffix(str);
   }

   /** 发出添加好友请求 */
   public static void onAddFriendResult(PageAddFriends host, PushResult result, Exception exception, int accountId) {
      // The adding flag is cleared before anything else, so it is reset on success, on error and
      // on the early return alike.
      host.viewState.setAdding(false);
      // e starts as the passed exception, so a non-null exception is still shown at the end even
      // when the status was valid.
      Exception e = exception;
      // A null or invalid status skips straight to the error display.
      if (result.status != null && result.status.isValid()) {
         result.status.process(host);
         if (result.success) {
            Toast.makeText(host, R.string.me_send_request_success, Toast.LENGTH_SHORT).show();
            // Only the first friend whose id matches is updated, and the adapter is refreshed only
            // when such a friend was found.
            if (host.friends != null && host.friends.size() > 0) {
               int length = host.friends.size();
               boolean needReflash = false;
               for (int index = 0; index < length; ++index) {
                  FriendInfo friendInfo = (FriendInfo) host.friends.get(index);
                  if (friendInfo.id == accountId) {
                     friendInfo.relation = 3;
                     host.friends.set(index, friendInfo);
                     needReflash = true;
                     break;
                  }
               }
               if (needReflash) {
                  host.adapter.setFriends(host.friends);
                  host.adapter.notifyDataSetChanged();
               }
            }
         } else if (result.status.hasError()) {
            if (result.status.needsHandling()) {
               if (result.status.handleError(host, result.status)) {
                  return;
               }
            } else {
               e = new ApiException(result.status.getErrorMessage());
            }
         }
      }
      if (e != null) {
         ErrorDisplay.show(host, e);
      }
   }

   /**
    * Handles the end of a list load for platform 1, 2 or 3; only platform 1 results fill the
    * visible list, while the other two only mark the load as done and queue the empty-result tip.
    */
   public static void onFriendListResult(PageAddFriends host, FriendListResult result,
         Exception exception, int platform) {
      // The loading flag for the platform is cleared first, so the updateViews call below already
      // sees the load as finished and hides its spinner.
      switch (platform) {
         case 1:
            host.viewState.setFriendListLoading(false);
            break;
         case 2:
            host.viewState.setPhoneLoading(false);
            break;
         case 3:
            host.viewState.setAddressBookLoading(false);
            break;
         default:
            break;
      }

      Exception e = exception;
      // 是否刷新失败
      boolean updateFailed = true;

      if (result.status != null && result.status.isValid()) {
         result.status.process(host);
         // 返回正常
         if (result.status.isSuccess()) {
            if (result.list != null) {
               // 只有在 uvan 站点的索引才显示给UI
               if (platform == 1) {
                  // A non-empty batch replaces the whole held list rather than appending to it.
                  ArrayList friendsCache = result.list;
                  if (friendsCache.size() > 0) {
                     host.friends.clear();
                     host.friends.addAll(friendsCache);
                     host.adapter.setFriends(host.friends);
                     host.adapter.notifyDataSetChanged();
                     host.viewState.setEmpty(false);

                     // 如果列表原来为空, 为了切换空列表提示和增长表格的高度
                     // ListView需要setStackFromBottom的动作才可以使表格重新layout.
                     if (!host.listView.isStackFromBottom()) {
                        host.listView.setStackFromBottom(true);
                     }
                     host.listView.setStackFromBottom(false);
                     
                     // With a non-empty batch the adapter leaves its loading state; the two flags
                     // are passed as shown, without further meaning visible here.
                     host.adapter.setLoading(false, false);
                     
                     // 更新好友数量
                     host.countHint.setText(host.getString(R.string.addfriends_option_count_hint, String.valueOf(host.friends.size())));
                   } 
                   else {
                     // An empty batch ends paging, and the empty state is set only when no friends
                     // were held from earlier.
                     host.adapter.setHasMore(false);
                     if (host.friends.size() == 0) {
                        host.viewState.setEmpty(true);
                        host.countHint.setText(host.getString(R.string.addfriends_option_count_hint, "0"));
                     }
                   }

               }

               // 已加载
               host.loaded = true;
               updateFailed = false;
            }
         } else if (result.status.hasError()) {
            // Unlike the add and ignore paths, this return always skips updateViews, the adapter
            // refresh and the loaded reset once handleError has run.
            if (result.status.needsHandling()) {
               result.status.handleError(host, result.status);
               return;
            } else {
               e = new ApiException(result.status.getErrorMessage());
            }
         }
      }
      // message stays null when there is no exception, which updateViews reads as success.
      String message = null;
      if (e != null) {
         message = ErrorDisplay.getMessage(e);
      }
      host.updateViews(message, platform);
      // Positions 0 through 7 are handed to the adapter as the visible positions after every load.
      ArrayList loadingAccountIds = new ArrayList();
      for (int idIndex = 0; idIndex < 8; ++idIndex) {
         loadingAccountIds.add(idIndex);
      }
      host.adapter.setVisiblePositions(loadingAccountIds);
      host.adapter.notifyDataSetChanged();

      // 是否刷新失败, 如果失败置为未刷新
      if (updateFailed) {
         host.loaded = false;
      } else {
         // 刷新成功, 如果是非uvan的用户列表, 需要显式出空提示
         if (platform == 2 || platform == 3) {
            // Posting message 14 together with the pending flag lets the next updateViews that
            // sees an empty, idle list show the empty-result dialog.
            host.handler.sendEmptyMessage(14);
            host.emptyHintPending = true;
         }
      }
   }

   /**
    * Hides the progress container, progress bar and hint, then re-shows only what fits the state.
    * Empty and idle with no message shows the hint, plus the dialog once if one is pending. Empty
    * with any load running shows the progress bar. A non-empty list with a message shows a toast.
    * Then only the icons of the given platform are updated.
    */
   private void updateViews(String message, int platform) {
      progressContainer.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      emptyHint.setVisibility(View.GONE);
      
      if (viewState.isEmpty()) {
         progressContainer.setVisibility(View.VISIBLE);
         if (!viewState.isFriendListLoading() && !viewState.isPhoneLoading() && !viewState.isAddressBookLoading()) {
            // With no message the hint keeps whatever text it already has; only an error message
            // replaces it.
            if (message == null) {
               if (emptyHintPending) {
                  showDialog(emptyDialogId);
                  // 保持调用一次此提示, 只需要弹出一次.
                  emptyHintPending = false;
               }
               emptyHint.setVisibility(View.VISIBLE);
            } else {
               emptyHint.setText(message);
               emptyHint.setVisibility(View.VISIBLE);
            }
         } else {
            progressBar.setVisibility(View.VISIBLE);
         }
      }
      else {
         if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
         }
      }
      
      // 修改通讯录按钮状态
      switch (platform) {
      case 2:
         if (viewState.isPhoneLoading()) {
            phoneDoneIcon.setVisibility(View.GONE);
            phoneLoading.setVisibility(View.VISIBLE);
         } else {
            phoneDoneIcon.setVisibility(View.VISIBLE);
            phoneLoading.setVisibility(View.GONE);
         }
         break;
      case 3:
         if (viewState.isAddressBookLoading()) {
            // For platform 3 the tabIndex picks which row changes: 3 Sina, 2 MSN, 1 Gmail; any
            // other value changes no icon.
            switch (tabIndex) {
            case 3:
               sinaDoneIcon.setVisibility(View.GONE);
               sinaLoading.setVisibility(View.VISIBLE);
               break;
            case 2:
               msnDoneIcon.setVisibility(View.GONE);
               msnLoading.setVisibility(View.VISIBLE);
               break;
            case 1:
               gmailDoneIcon.setVisibility(View.GONE);
               gmailLoading.setVisibility(View.VISIBLE);
               break;
            }
         } else {
            // After loading, the done mark appears only when there was no error message, e.g. a
            // failed MSN load with tabIndex 2 hides both the spinner and the done mark.
            switch (tabIndex) {
            case 3:
               sinaLoading.setVisibility(View.GONE);
               if (message == null) {
                  sinaDoneIcon.setVisibility(View.VISIBLE);
               } else {
                  sinaDoneIcon.setVisibility(View.GONE);
               }
               break;
            case 2:
               msnLoading.setVisibility(View.GONE);
               if (message == null) {
                  msnDoneIcon.setVisibility(View.VISIBLE);
               } else {
                  msnDoneIcon.setVisibility(View.GONE);
               }
               break;
            case 1:
               gmailLoading.setVisibility(View.GONE);
               if (message == null) {
                  gmailDoneIcon.setVisibility(View.VISIBLE);
               } else {
                  gmailDoneIcon.setVisibility(View.GONE);
               }
               break;
            }
         }
         break;
      }
   }

   public static boolean setLoaded(PageAddFriends host, boolean value) {
      host.loaded = value;
      return value;
   }

   public static AddFriendsViewState getViewState(PageAddFriends host) {
      return host.viewState;
   }

   // 发出忽略用户的请求
   public static void onIgnoreUserResult(PageAddFriends host, PushResult result, Exception exception, int accountId) {
      // Mirrors onAddFriendResult, but on success the matching friend is removed from the list
      // instead of being updated.
      host.viewState.setIgnoring(false);
      Exception e = exception;
      if (result.status != null && result.status.isValid()) {
         result.status.process(host);
         if (result.success) {
            Toast.makeText(host, R.string.me_ignore_user_success, Toast.LENGTH_SHORT).show();
            if (host.friends != null && host.friends.size() > 0) {
               int size2 = host.friends.size();
               int position = -1;
               for (int index = 0; index < size2; ++index) {
                  FriendInfo friendInfo = (FriendInfo) host.friends.get(index);
                  // Null entries are skipped, and only the first friend with a matching id is
                  // taken.
                  if (friendInfo == null || friendInfo.id != accountId) {
                     continue;
                  }
                  position = index;
                  break;
               }

               // 从列表是永久删除该项目。
               if (position > -1) {
                  host.friends.remove(position);
                  host.adapter.setFriends(host.friends);
                  host.adapter.notifyDataSetChanged();
                  // Removing the last friend switches the page to its empty state and resets the
                  // count hint.
                  if (host.friends.size() == 0) {
                     host.viewState.setEmpty(true);
                     host.countHint.setText(host.getString(R.string.addfriends_option_count_hint, "0"));
                  }
               }
            }
         } else if (result.status.hasError()) {
            // As in the add path, returning early depends on handleError's result; otherwise the
            // error is shown at the end.
            if (result.status.needsHandling()) {
               if (result.status.handleError(host, result.status)) {
                  return;
               }
            } else {
               e = new ApiException(result.status.getErrorMessage());
            }
         }
      }
      if (e != null) {
         ErrorDisplay.show(host, e);
      }
   }

   public static boolean setAddBySina(PageAddFriends host, boolean value) {
      host.addBySina = value;
      return value;
   }

   public static SharedPreferences getPreferences(PageAddFriends host) {
      return host.preferences;
   }

   public static boolean setAddByMsn(PageAddFriends host, boolean value) {
      host.addByMsn = value;
      return value;
   }

   public static boolean isLoaded(PageAddFriends host) {
      return host.loaded;
   }

   public static boolean setAddByGmail(PageAddFriends host, boolean value) {
      host.addByGmail = value;
      return value;
   }

   public static int getTabIndex(PageAddFriends host) {
      return host.tabIndex;
   }

   public static boolean setAddByPhone(PageAddFriends host, boolean value) {
      host.addByPhone = value;
      return value;
   }

   public static boolean isAddBySina(PageAddFriends host) {
      return host.addBySina;
   }

   public static ImageView getSinaIcon(PageAddFriends host) {
      return host.sinaIcon;
   }

   public static boolean isAddByMsn(PageAddFriends host) {
      return host.addByMsn;
   }

   public static ImageView getMsnIcon(PageAddFriends host) {
      return host.msnIcon;
   }

   public static boolean isAddByGmail(PageAddFriends host) {
      return host.addByGmail;
   }

   public static ImageView getGmailIcon(PageAddFriends host) {
      return host.gmailIcon;
   }

   public static FriendListAdapter getAdapter(PageAddFriends host) {
      return host.adapter;
   }

   public static EditText getNameInput(PageAddFriends host) {
      return host.nameInput;
   }

   public static EditText getPasswordInput(PageAddFriends host) {
      return host.passwordInput;
   }

   public static AlertDialog getDialog(PageAddFriends host) {
      return host.dialog;
   }

   public static CheckBox getRememberCheck(PageAddFriends host) {
      return host.rememberCheck;
   }

   public static View getDialogView(PageAddFriends host) {
      return host.dialogView;
   }

   public static boolean isAddByPhone(PageAddFriends host) {
      return host.addByPhone;
   }

   public static ImageView getPhoneIcon(PageAddFriends host) {
      return host.phoneIcon;
   }

   public static boolean isTrackingEnabled(PageAddFriends host) {
      return host.trackingEnabled;
   }

   public static GoogleAnalyticsTracker getTracker(PageAddFriends host) {
      return host.tracker;
   }

   /**
    * Resets the view state for platform 1 and returns the request built by
    * FriendRequests.friendList with arguments 0 and 50; this method does not send it.
    */
   public static String fetchFirstBatch(PageAddFriends host) {
      host.updateViews(null, 1);
      // 请求好友列表
      return FriendRequests.friendList(0, 50);
   }

   /**
    * Uses platform 2, so the phone spinner or done mark reflects the current phone loading flag
    * before the phone request string is returned.
    */
   public static String fetchSecondBatch(PageAddFriends host) {
      // 二次请求
      host.updateViews(null, 2);
      return FriendRequests.phoneFriends(0, 50); 
   }
   
   /**
    * These stop methods only clear view-state flags; updateStatus has to be called afterwards for
    * the screen to reflect them.
    */
   public static void stopAddRequest(PageAddFriends host) {
      host.viewState.setAdding(false);
   }
   
   public static void stopIgnoreRequest(PageAddFriends host) {
      host.viewState.setIgnoring(false);
   }
   
   /**
    * Unknown platform values are ignored, matching the switch in onFriendListResult.
    */
   public static void stopLoading(PageAddFriends host, int platform) {
      switch (platform) {
         case 1:
            host.viewState.setFriendListLoading(false);
            break;
         case 2:
            host.viewState.setPhoneLoading(false);
            break;
         case 3:
            host.viewState.setAddressBookLoading(false);
            break;
         default:
            break;
      }
   }
   
   public static void updateStatus(PageAddFriends host, String message, int platform) {
      host.updateViews(message, platform);
   }
   
   /**
    * The key depends on the user id read at call time, so switches saved for one user are not read
    * for another.
    */
   private String appendSuffix(String str) {
      return str + String.valueOf(Settings.getUserId());
   }

   public static void saveString(PageAddFriends host, String key, String value) {
      // commit writes the value synchronously; its boolean result is not checked.
      host.preferences.edit().putString(key, value).commit();
   }
   
   public static void saveBoolean(PageAddFriends host, String key, boolean value) {
      host.preferences.edit().putBoolean(key, value).commit();
   }

   /** activity life cycle */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // requestWindowFeature must come before setContentView, or Android rejects the window
      // feature request.
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);

      // Analytics problems are logged and do not stop the page from being built.
      try {
         tracker = ((UVANApplication)getApplication())
            .getAnalyticsTracker();
         trackingEnabled = ((UVANApplication)getApplication())
            .isAnalyticsStarted();
         if (trackingEnabled && tracker != null) {
            tracker.trackPageView(getClass().getSimpleName());
         }
         
      }
      catch (Exception e) {
         Logger.getInstance().error(PageAddFriends.class.getName(), e);
      }
      setContentView(R.layout.page_addfriends);

      // 初始化组件
      handler = new MessageHandler(new AddFriendsCallback(this));

      // The view state and adapter are created before any message is posted, since the handler
      // callback relies on them.
      viewState = new AddFriendsViewState(this);

      friends = new ArrayList();
      // The adapter shares the same handler, so actions taken from list rows go through the same
      // message flow.
      adapter = new FriendListAdapter(this, handler, true);
      inflater = (LayoutInflater) LayoutInflater.from(this);
      // 用户开关
      preferences = ((UVANApplication)getApplication()).getUvanPreferences();
      // Each switch defaults to off when no per-user value has been saved.
      addByPhone = preferences.getBoolean(appendSuffix("add_friends_phone"), false);
      addBySina = preferences.getBoolean(appendSuffix("add_friends_sina"), false);
      addByMsn = preferences.getBoolean(appendSuffix("add_friends_msn"), false);
      addByGmail = preferences.getBoolean(appendSuffix("add_friends_gmail"), false);
      
      // 读取Intent参数
      Bundle bundle = this.getIntent().getExtras();
      // Without extras pageType keeps its default of 2.
      if (bundle != null) {
         // 页面类型
         pageType = bundle.getInt("com.quararex.uvanmobile.pageaddfriends.type",
               2);
      }
      
      // 获取布局组件
      listView = (ListView) findViewById(R.id.page_addfriends_list_view);
      progressContainer = (LinearLayout) findViewById(R.id.page_addfriends_progress_container);
      progressBar = (ProgressBar) findViewById(R.id.page_addfriends_progress_bar);
      emptyHint = (TextView) findViewById(R.id.page_addfriends_empty_hint);
      doneContainer = (LinearLayout) findViewById(R.id.page_addfriends_done);
      doneButton = (Button) findViewById(R.id.page_addfriends_done_btn);
      doneButton.setOnClickListener(new DoneClickListener(this));
      // The done bar is shown only for page type 1.
      if (pageType == 1) {
         doneContainer.setVisibility(View.VISIBLE);
      } else {
         doneContainer.setVisibility(View.GONE);
      }

      // The header is inflated with no parent, so it is attached only when it is added to the list
      // view.
      headerView = inflater.inflate(R.layout.page_addfriends_header, null);
      phoneOption = headerView.findViewById(R.id.page_addfriends_options_phone);
      phoneOption.setOnClickListener(new PhoneOptionClickListener(this));
      phoneIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_options_phone_icon);
      phoneDoneIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_option_phone_done);
      phoneLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_phone_loading);
      // Each option row starts with an icon and done mark that match its saved switch, and every
      // loading spinner starts hidden.
      if (addByPhone) {
         phoneIcon.setImageResource(R.drawable.ic_addressbook_on);
         phoneDoneIcon.setVisibility(View.VISIBLE);
      } else {
         phoneIcon.setImageResource(R.drawable.ic_addressbook_off);
         phoneDoneIcon.setVisibility(View.GONE);
      }
      phoneLoading.setVisibility(View.GONE);
      
      sinaOption = headerView.findViewById(R.id.page_addfriends_options_sina);
      sinaOption.setOnClickListener(new SinaOptionClickListener(this));
      sinaIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_options_sina_icon);
      sinaDoneIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_option_sina_done);
      sinaLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_sina_loading);
      if (addBySina) {
         sinaIcon.setImageResource(R.drawable.ic_add_friends_sina_on);
         sinaDoneIcon.setVisibility(View.VISIBLE);
      } else {
         sinaIcon.setImageResource(R.drawable.ic_add_friends_sina_off);
         sinaDoneIcon.setVisibility(View.GONE);
      }
      sinaLoading.setVisibility(View.GONE);

      msnOption = headerView.findViewById(R.id.page_addfriends_options_msn);
      msnOption.setOnClickListener(new MsnOptionClickListener(this));
      msnIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_options_msn_icon);
      msnDoneIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_option_msn_done);
      msnLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_msn_loading);
      if (addByMsn) {
         msnIcon.setImageResource(R.drawable.ic_add_friends_msn_on);
         msnDoneIcon.setVisibility(View.VISIBLE);
      } else {
         msnIcon.setImageResource(R.drawable.ic_add_friends_msn_off);
         msnDoneIcon.setVisibility(View.GONE);
      }
      msnLoading.setVisibility(View.GONE);

      gmailOption = headerView.findViewById(R.id.page_addfriends_options_gmail);
      gmailOption.setOnClickListener(new GmailOptionClickListener(this));
      gmailIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_options_gmail_icon);
      gmailDoneIcon = (ImageView) headerView.findViewById(R.id.page_addfriends_option_gmail_done);
      gmailLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_gmail_loading);
      if (addByGmail) {
         gmailIcon.setImageResource(R.drawable.ic_add_friends_gmail_on);
         gmailDoneIcon.setVisibility(View.VISIBLE);
      } else {
         gmailIcon.setImageResource(R.drawable.ic_add_friends_gmail_off);
         gmailDoneIcon.setVisibility(View.GONE);
      }
      gmailLoading.setVisibility(View.GONE);
      
      searchOption = headerView.findViewById(R.id.page_addfriends_options_search);
      searchOption.setOnClickListener(new SearchOptionClickListener(this));
      
      inviteOption = headerView.findViewById(R.id.page_addfriends_options_invite);
      inviteOption.setOnClickListener(new InviteOptionClickListener(this));
      
      countHint = (TextView) headerView.findViewById(R.id.page_addfriends_header_count_hint);
      // The count hint starts at zero before any load arrives.
      countHint.setText(getString(R.string.addfriends_option_count_hint, "0"));

      // The header has to be added before setAdapter, because older ListView versions reject
      // headers added afterwards; it also shifts list row positions by one.
      listView.addHeaderView(headerView);
      listView.setAdapter(adapter);
      listView.setOnScrollListener(new FriendListScrollListener(this));
      // The name/password view is inflated once and reused by whichever dialog setDialog stores.
      dialogView = inflater.inflate(
            R.layout.dlg_name_password, null);
      nameInput = (EditText) dialogView.findViewById(R.id.dlg_name_password_name);
      passwordInput = (EditText) dialogView.findViewById(R.id.dlg_name_password_password);
      rememberCheck = (CheckBox) dialogView.findViewById(R.id.dlg_name_password_remember);
      // Page type 1 starts with message 1; other types post message 14 and make sure no
      // empty-result dialog is pending for this first step.
      if (pageType == 1) {
         handler.sendEmptyMessage(1);
      } else {
         handler.sendEmptyMessage(14);
         emptyHintPending = false;
      }      
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      // Any id other than emptyDialogId returns null, so showDialog would not create a dialog for
      // it.
      Dialog dialog = null;
      
      if (id == emptyDialogId) {
         dialog = new AlertDialog.Builder(PageAddFriends.this)
            .setTitle(R.string.common_hint)
            .setMessage(R.string.addfriends_byaddress_empty_tip)
            .setNegativeButton(R.string.common_confirm,
               new EmptyTipDialogClickListener(this))
            .create();
      }
      
      return dialog;
   }
   
   /**
    * For page type 1, Back reports RESULT_OK and finishes; every key, Back included, is still
    * passed on to the default handling.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (pageType == 1) {
            setResult(RESULT_OK);
            PageAddFriends.this.finish();
         }
      }
      return super.onKeyDown(keyCode, event);
      
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      // Background tasks are cancelled only when the activity is finishing, so a pause that simply
      // covers this screen lets loads keep running.
      if (this.isFinishing()) {
         viewState.cancelFriendListTask();
         viewState.cancelPhoneTask();
         viewState.cancelAddressBookTask();
         viewState.cancelAddTask();
         viewState.cancelIgnoreTask();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The credential fields are cleared each time the screen returns to the foreground, so typed
      // names and passwords do not survive a trip away.
      nameInput.setText("");
      passwordInput.setText("");
   }
}
