/*
 * Screen for finding users by nickname and acting on friend requests from the result list.
 * onCreate wires views and listeners to one MessageHandler. startSearch validates the nickname and
 * posts message 8. buildSearchRequest then builds the query string, and handleSearchResult fills
 * the list and the empty view. handleSendRequestResult and handleFriendRequestResult change one
 * UserItem's relation after the server replies, and onResume applies changes that two broadcast
 * receivers collected in the meantime. Static methods that take the activity let helper classes
 * read and drive its private state.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.util.MyProgressDialog;
import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.UserListAdapter;
import unnamed.ProgressHelper;
import unnamed.UserItem;
import unnamed.NameValuePair;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.PushResult;
import unnamed.UserSearchResult;
import unnamed.ApiException;
import unnamed.AddFriendsReceiver;
import unnamed.FriendsRequestReceiver;
import unnamed.HintDialogBuilder;
import unnamed.ErrorDisplay;
import unnamed.QueryBuilder;
import unnamed.DeviceInfo;
import unnamed.SearchClickListener;
import unnamed.NicknameTextWatcher;
import unnamed.NicknameEditorActionListener;
import unnamed.ResultItemClickListener;
import unnamed.NicknameMessageCallback;
import unnamed.NicknameTaskState;

public class PageAddFriendsByNickname extends CommonTitleBarActivity {

	
    private static final String CLASS_NAME = PageAddFriendsByNickname.class.getName();

	private  AutoLoadListView listView;
	private ProgressBar titleBarProgress;
	private Button searchButton;
	private EditText nicknameInput;
	private TextView instructionsText;
	private View emptyView;
	private ProgressBar emptyProgress;
	private TextView emptyText;
	/**
	 * Raw list of UserItem holding the current results; updateResultList clears and refills it in
	 * place, and the same instance is passed to adapter.setItems.
	 */
	private ArrayList friends;
	private UserListAdapter adapter;	
    private NicknameTaskState emptyState;
    /**
     * One-element array so getLoadingFlags hands callers a mutable reference; element 0 is fed to
     * listView.setLoadingMore and adapter.setLoadState.
     */
    private boolean loadingFlags[] = {false};
    private MessageHandler messageHandler;
    private MyProgressDialog progressDialog;
    private ProgressHelper loadingHelper;
    private FriendsRequestReceiver friendsRequestReceiver;
    private AddFriendsReceiver addFriendsReceiver;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // Setup continues after the redirect call whether or not an account exists.
        if (Settings.getAccount() == null) {
            UVANApplication.redirectIfLoggedOut(PageAddFriendsByNickname.this);
        }
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_addfriendsbynickname_layout);
		
		loadingHelper = new ProgressHelper();
		
		messageHandler = new MessageHandler(new NicknameMessageCallback(this));

		emptyState = new NicknameTaskState(this);
		
		listView = (AutoLoadListView) findViewById(R.id.page_addfriends_nickname_layout_listview);
	
		titleBarProgress = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);

		searchButton = (Button)findViewById(R.id.page_addfriends_nickname_btn_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		// Starts disabled; handleSearchResult and resetSearchState set it enabled again.
		searchButton.setEnabled(false);

		nicknameInput = (EditText)findViewById(R.id.page_addfriends_nickname_et_input);
		nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
		nicknameInput.setOnEditorActionListener(new NicknameEditorActionListener(this));
		
		friends = new ArrayList();
		
		adapter = new UserListAdapter(this, messageHandler, false);
		
		listView.setAdapter(adapter);
		listView.setLoadListener(messageHandler);
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		
		instructionsText = (TextView)findViewById(R.id.page_addfriends_nickname_instructions);
		instructionsText.setText(R.string.addfriends_bynickname_hint);
		nicknameInput.setHint(R.string.addfriends_bynickname_input_hint);

		emptyView = findViewById(R.id.page_addfriends_nickname_empty_loading_view);
		emptyProgress = (ProgressBar)emptyView.findViewById(R.id.emptyProgress);
		// Hidden at start; updateEmptyView decides its visibility from then on.
		emptyProgress.setVisibility(View.GONE);
		emptyText = (TextView)emptyView.findViewById(R.id.emptyText);

		friendsRequestReceiver = new FriendsRequestReceiver();
		// Both receivers are unregistered in onDestroy; the changes they gather are merged into
		// the list in onResume.
		friendsRequestReceiver.register(this, "com.quararex.uvanmobile.intent.action.friends_request");
		addFriendsReceiver = new AddFriendsReceiver();
		addFriendsReceiver.register(this, "com.quararex.uvanmobile.intent.action.add_friends_request");

    }
    
    @Override
	protected void onDestroy() {
        super.onDestroy();
        friendsRequestReceiver.unregister();
        addFriendsReceiver.unregister();
        adapter.release();
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	// Tasks are cancelled only when the activity is finishing, so a pause that is not final
    	// leaves them running.
    	if (isFinishing() && emptyState != null) {
    		emptyState.cancelSearch();
    		emptyState.cancelSendRequest();
    		emptyState.cancelAnswerRequest();
    	}
    }
    
	@Override
	protected void onResume() {
   
		super.onResume();
		
		if (friendsRequestReceiver.hasChanges() || addFriendsReceiver.hasChanges()) {
			int changed = 0;
			
			HashMap friendsRequest = friendsRequestReceiver.getChanges();
			HashMap addFriends = addFriendsReceiver.getChanges();
			
			// Both maps are checked inside this loop, so updates from either are applied only when
			// friendsRequest is non-null. Example: userId 42 with friendsRequest {42→1} gets
			// relation 2, and if addFriends also has 42, the later check leaves relation 3.
			if (friendsRequest != null) {
				int max = friends.size();
				for (int i = 0; i < max; i++) {
					UserItem f = (UserItem)friends.get(i);
					if (f != null) {
						if (friendsRequest.containsKey(f.userId)) {
							// The map value is unboxed as an Integer; result 1 is the same
							// accepted case that gives relation 2 in handleFriendRequestResult.
							int result = (Integer) friendsRequest.get(f.userId);
							if (result == 1) {
								((UserItem)friends.get(i)).relation = 2;
								changed = 1;
							}
						}
						
						if (addFriends.containsKey(f.userId)) {
							((UserItem)friends.get(i)).relation = 3;
							changed = 1;
						}
					}
				}
			}
			if (changed == 1) {
				adapter.notifyDataSetChanged();
			}
			
			// Receivers are reset after merging so the same changes are not applied on the next
			// resume.
			friendsRequestReceiver.reset();
			addFriendsReceiver.reset();
		}
	}

	
	private void showLoading() {		
		loadingHelper.start();
		titleBarProgress.setVisibility(View.VISIBLE); 
	}
	
	/**
	 * The spinner is hidden only when isIdle() is true after finish(), so finishing while the
	 * helper is not idle leaves it showing.
	 */
	private void hideLoading() {
		
		loadingHelper.finish();
		if (loadingHelper.isIdle()) {		
			titleBarProgress.setVisibility(View.INVISIBLE);
		}
	}

	public static String getClassName() {
		return CLASS_NAME;
	}

	public static MyProgressDialog getProgressDialog(
			PageAddFriendsByNickname acCtx) {
		return acCtx.progressDialog;
	}

	public static void handleSearchResult(final PageAddFriendsByNickname acCtx,
			UserSearchResult resp, Exception e) {
		
		// Search state and input controls are restored before any branch, so they are reset even
		// on the early returns below.
		acCtx.emptyState.setSearching(false);
		acCtx.nicknameInput.setEnabled(true);
		acCtx.searchButton.setEnabled(true);
		acCtx.hideLoading();
		
		if(resp != null && resp.status != null && resp.status.isValid())
		{
			resp.status.process(acCtx);
			
			if(resp.status.isSuccess()) {

				// On success with a null users list, the previous results stay as they were.
				if (resp.users != null) {
					acCtx.listView.setLoadingMore(acCtx.loadingFlags[0]);
					acCtx.updateResultList(resp.users);
				}
			} else if(resp.status.isError()) {
				// An error that needs no special handling becomes an ApiException, whose message
				// reaches the empty view below.
				if (!resp.status.needsHandling()) {
					e = new ApiException(resp.status.getMessage());
				} else {
 
					// When handle() reports the status was dealt with, the method returns before
					// touching the list, empty view or adapter.
					if (resp.status.handle(acCtx, resp.status)) {
						return;
					}
				}
      
				// Clearing with null marks emptyState empty, so updateEmptyView shows the error or
				// no-match text.
				acCtx.updateResultList((ArrayList) null);
				
			}
		} else
			acCtx.updateResultList((ArrayList) null);
		
		// A null msg makes updateEmptyView fall back to the no-match string.
		String msg = null;
		if (e != null)
			msg = ErrorDisplay.getMessage(e);		
		
		acCtx.updateEmptyView(msg);
		
		// Positions 0 through 7, eight in all, are handed to setRefreshPositions before the
		// redraw.
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for (int i=0; i<8; ++i)
			indexes.add(i);
		acCtx.adapter.setRefreshPositions(indexes);
		acCtx.adapter.notifyDataSetChanged();
	}

	/**
	 * position is compared with UserItem.userId, not used as a list index. action 1 picks the
	 * accept toast and any other value picks the deny toast. Only an accepted user gets relation
	 * 2, as in onResume.
	 */
	public static void handleFriendRequestResult(final PageAddFriendsByNickname acCtx,
			PushResult res, Exception e, final int position, final int action) {
        
        acCtx.emptyState.setAnswering(false);
        acCtx.hideLoading();
        
        if(res != null && res.status != null) {
            if(res.status.isValid()) {

                res.status.process(acCtx);
                
                if(res.success) {
                    
                    if (action == 1)
						Toast.makeText(acCtx, R.string.me_friends_request_success, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(acCtx, R.string.me_friends_request_deny_success, Toast.LENGTH_SHORT).show();

                    // Linear search for the first item whose userId equals position; later
                    // duplicates are left alone.
                    int index = -1;
                    for (int i = 0, max = acCtx.friends.size(); i < max; i++) {

                        UserItem f = (UserItem) acCtx.friends.get(i);
                        if (f != null && f.userId == position) {

                            if (action == 1)
                                f.relation = 2;
                            acCtx.friends.set(i, f);
                            index = i;
                            break;
                        }
                    }

                    // The list is hidden, reloaded and shown again only when a matching item was
                    // found.
                    if (index > -1) {
                        acCtx.listView.setVisibility(View.GONE);
                        acCtx.adapter.setItems(acCtx.friends);
                        acCtx.adapter.notifyDataSetChanged();
                        acCtx.listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(res.status.isError()) {
                        
                      if (!res.status.needsHandling()) {
                    	  
    						e = new ApiException(res.status.getMessage());
                      } else {
                          
                          if (res.status.handle(acCtx, res.status)) {
                              return;
                          }
                      }
                    }
                }
            }
        }
        
        // e is either the caller's exception or the ApiException built from the error status.
        if(e != null) {
            
            ErrorDisplay.show(acCtx, e);
        }
    }

	/**
	 * Handles the reply to a sent friend request: f is matched against UserItem.userId, and on
	 * success the first match gets relation 3, the same value onResume sets for addFriends
	 * entries.
	 */
	public static void handleSendRequestResult(final PageAddFriendsByNickname acCtx,
			PushResult res, Exception e, int f) {
        
        acCtx.emptyState.setSending(false);
        acCtx.hideLoading();
        
		if(res != null && res.status != null) {
			if(res.status.isValid()) {

				res.status.process(acCtx);
				
				if(res.success) {
					
					Toast.makeText(acCtx, R.string.me_send_request_success, Toast.LENGTH_SHORT).show();
					
					int index = -1;
					for (int i = 0, max = acCtx.friends.size(); i < max; i++) {
						
						UserItem item = (UserItem) acCtx.friends.get(i);
						if (item != null && item.userId == f) {
							item.relation = 3;
							acCtx.friends.set(i, item);
							index = i;
							break;
						}
					}
					
					if (index > -1) {
						acCtx.listView.setVisibility(View.GONE);
						acCtx.adapter.setItems(acCtx.friends);
						acCtx.adapter.notifyDataSetChanged();
						acCtx.listView.setVisibility(View.VISIBLE);
					}
				} else {
					if(res.status.isError()) {
						
						if (!res.status.needsHandling()) {
							e = new ApiException(res.status.getMessage());
						} else {
							
							if (res.status.handle(acCtx, res.status)) {
								return;
							}
						}
					}
				}
			}
		}

		// Errors reach ErrorDisplay here unless handle() already returned early.
		if(e != null) {
			
			ErrorDisplay.show(acCtx, e);            
		}
	}

	/**
	 * Shows the empty view only when emptyState reports empty: with the spinner while searching,
	 * else with msg or the no-match text. Otherwise all three views stay hidden.
	 */
	private void updateEmptyView(String msg) {		
		emptyView.setVisibility(View.GONE);
		emptyProgress.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		if (emptyState.isEmpty()) {				
			emptyView.setVisibility(View.VISIBLE);
			
			if (emptyState.isSearching())
				emptyProgress.setVisibility(View.VISIBLE);
			else {
				if (msg == null) {
					emptyText.setText(R.string.addfriends_bynickname_no_match);
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setText(msg);
					emptyText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The parameter shadows the field. The field is cleared first, so a null or empty result
	 * always leaves it empty and marks emptyState empty.
	 */
	private void updateResultList(ArrayList friends) {
		
		this.friends.clear();
		
		if (friends == null || friends.size() <= 0) {

			adapter.setLoading(false);
			
			if (this.friends.size() == 0)
                emptyState.setEmpty(true);
		} else {

			this.friends.addAll(friends);

			listView.setVisibility(View.GONE);
			adapter.setItems(this.friends);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			
            emptyState.setEmpty(false);
			
			// The list always ends with stackFromBottom false; setting true first makes the false
			// call a real change instead of a no-op.
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
            }
			listView.setStackFromBottom(false);
			

			adapter.setLoadState(false, loadingFlags[0]);
		}
	}

	/**
	 * Checks run in order, and the first failure shows a hint and stops: empty, invalid per
	 * isValidNickname, then display length above 14 (a length of 15 gets the wrong-length hint).
	 * On success the keyboard is hidden, input and button are disabled, and message 8 is posted.
	 */
	public static void startSearch(final PageAddFriendsByNickname acCtx, String nickname) {
		HintDialogBuilder hint;
		if (TextUtils.isEmpty(nickname)) {
			hint = new HintDialogBuilder(acCtx, R.string.common_hint, R.string.addfriends_bynickname_nickname_required, false);
			hint.show();
		} else if (!DeviceInfo.isValidNickname(nickname)) {
			hint = new HintDialogBuilder(acCtx, R.string.common_hint, R.string.addfriends_bynickname_nickname_invalid, false);
			hint.show();
		} else if (DeviceInfo.getDisplayLength(nickname) > 14) {
			hint = new HintDialogBuilder(acCtx, R.string.common_hint, R.string.addfriends_bynickname_nickname_wrong_length, false);
			hint.show();
		} else {
			InputMethodManager imm = (InputMethodManager) acCtx.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(acCtx.nicknameInput.getWindowToken(), 0);

			acCtx.nicknameInput.setEnabled(false);
			acCtx.searchButton.setEnabled(false);
                        
			acCtx.messageHandler.sendEmptyMessage(8);
		}
	}

	/**
	 * Starts the title-bar spinner and reads the nickname from the input at call time. The query
	 * asks for the first page, start 0, of up to 50 users. The empty view is refreshed with no
	 * message.
	 */
	public static String buildSearchRequest(PageAddFriendsByNickname acCtx) {
		acCtx.showLoading();
		
		String nickname = acCtx.nicknameInput.getText().toString();		
		
		List paramList = new ArrayList();
		paramList.add(new NameValuePair("do", "findUser"));
		paramList.add(new NameValuePair("wd", nickname));
		paramList.add(new NameValuePair("start", "0"));
		paramList.add(new NameValuePair("pageSize", "50"));
		
		String query = QueryBuilder.build(paramList);
                
		acCtx.updateEmptyView(null);
		
		return query;
	}

	/**
	 * Restores controls, adapter loading and search state after an aborted search; the result list
	 * is not touched.
	 */
	public static void resetSearchState(PageAddFriendsByNickname acCtx) {
		acCtx.nicknameInput.setEnabled(true);
		acCtx.searchButton.setEnabled(true);
		
		acCtx.adapter.setLoading(false);
		acCtx.emptyState.setSearching(false);
		acCtx.updateEmptyView(null);
		
		acCtx.hideLoading();
	}

	public static void hideLoadingFor(PageAddFriendsByNickname acCtx) {
		acCtx.hideLoading();
	}

	public static void showLoadingFor(PageAddFriendsByNickname acCtx) {
		acCtx.showLoading();
	}

	public static NicknameTaskState getEmptyState(PageAddFriendsByNickname acCtx) {
		return acCtx.emptyState;
	}

	public static Button getSearchButton(PageAddFriendsByNickname acCtx) {
		return acCtx.searchButton;
	}

	/**
	 * Returns the array itself, so a caller's write to element 0 changes this activity's flag.
	 */
	public static boolean[] getLoadingFlags(PageAddFriendsByNickname acCtx) {
		return acCtx.loadingFlags;
	}

	public static EditText getNicknameInput(PageAddFriendsByNickname acCtx) {
		return acCtx.nicknameInput;
	}

	public static MyProgressDialog setProgressDialog(PageAddFriendsByNickname acCtx,
			MyProgressDialog progressDialog) {
		return acCtx.progressDialog = progressDialog;
	}
}
