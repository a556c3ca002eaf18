/*
 * Searches for a user by the typed key and shows the single match with a follow toggle. searchUser
 * sends the query through ServerApi2, and its callbacks post message 1 or 2 so the handler fills
 * or hides the result item. The shown account and its follow state sit in a FriendTag on the
 * option button, which the item click, the button click and the refresh logic all read. Follow
 * state comes from FriendDataCache. The button label changes only when the FriendObservable
 * listener reports a change to friends or concerns.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.friend.FriendObservable;

public class FindFriendActivity extends BaseTitleActivity {
    private View newFriendItem;
    private HeadImageView headImage;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView optionButton;
    private TextView findButton;
    private TextView searchNotify;
    private EditText searchInput;

    /**
     * Message 1 carries the found user in obj; message 2 carries an error code in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DDUserInfo userInfo = (DDUserInfo) msg.obj;
                showSearchResult(userInfo);
            } else if (msg.what == 2) {
                onSearchError(msg.arg1, (String) msg.obj);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, FindFriendActivity.class);
        context.startActivity(intent);
    }

    private void showSearchResult(DDUserInfo userInfo) {
        searchNotify.setVisibility(View.GONE);
        newFriendItem.setVisibility(View.VISIBLE);
        headImage.loadBuddyAvatarWithUrl(userInfo.getAccount(), userInfo.getAvatar());
        nameText.setText(userInfo.getName());

        // The tag records the follow state at display time, so a later refresh toasts only when
        // the cache reports a different state.
        optionButton.setTag(new FriendTag(userInfo.getAccount(), isFollowed(userInfo.getAccount())));
        // notify is false here, so showing a result never produces a toast.
        refreshFollowButton(false);
        setVipIcon(userInfo.getVipType());
    }

    private void onSearchError(int errorCode, String errorMessage) {
        newFriendItem.setVisibility(View.GONE);
        searchNotify.setVisibility(View.VISIBLE);
        // Code 2044 adds a toast on top of the not-found notice; other codes show only the notice.
        if (errorCode == 2044) {
            ToastUtils.showTextToast(FindFriendActivity.this, getString(R.string.find_friend_more));
        }
    }

    /**
     * For your own account the button is hidden but keeps its space. Otherwise its label follows
     * the cache. When notify is true, the tag is updated and a toast shows if the state changed.
     */
    private void refreshFollowButton(boolean notify) {
        FriendTag friendTag = (FriendTag) optionButton.getTag();
        if (friendTag == null) {
            return;
        }
        String account = friendTag.account;
        if (NimUIKit.getAccount().equals(account)) {
            optionButton.setVisibility(View.INVISIBLE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            boolean followed = isFollowed(account);
            optionButton.setText(followed ? "已关注" : "关注");
            if (notify) {
                updateFollowState(followed);
            }
        }
    }

    private void hideTitleBar() {
        setTitleBarVisible(false);
    }

    private void initViews() {
        // 返回
        findViewById(R.id.find_friend_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索user的条目
        newFriendItem = findViewById(R.id.new_friend_item);
        newFriendItem.findViewById(R.id.search_divider_line).setVisibility(View.GONE);
        headImage = (HeadImageView) newFriendItem.findViewById(R.id.item_head);
        // Opens the profile of the account held in the tag; before any search the tag is null and
        // the click does nothing.
        newFriendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendTag friendTag = (FriendTag) optionButton.getTag();
                if (friendTag == null) {
                    return;
                }
                String account = friendTag.account;

                OtherSideInfoActivity.startWithFromView(FindFriendActivity.this, account, 3);
            }
        });

        vipIcon = (ImageView) newFriendItem.findViewById(R.id.vip_icon);
        nameText = (TextView) newFriendItem.findViewById(R.id.item_name);

        optionButton = (TextView) newFriendItem.findViewById(R.id.option_btn);
        optionButton.getPaint().setFakeBoldText(true);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendTag friendTag = (FriendTag) optionButton.getTag();
                if (friendTag == null) {
                    return;
                }
                String account = friendTag.account;
                // The click only sends the request; the label changes later, when the friend
                // listener fires after the cache updates.
                if (isFollowed(account)) {
                    unfollowUser(account);
                } else {
                    followUser(account);
                }
            }
        });

        // 搜索框
        searchNotify = (TextView) findViewById(R.id.search_notify);
        searchNotify.setVisibility(View.GONE);

        searchInput = (EditText) findViewById(R.id.search_content);
        searchInput.addTextChangedListener(getTextWatcher());
        showKeyboardDelayed(searchInput);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a search was sent, so an empty box leaves the action to
                // the default editor handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH && searchUser();
            }
        });

        findButton = (TextView) findViewById(R.id.find_btn);
        findButton.getPaint().setFakeBoldText(true);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchUser();
            }
        });

    }

    /**
     * account identifies the shown user. concerned is the last follow state already reported,
     * which updateFollowState compares against the cache.
     */
    private static class FriendTag {
        String account;
        boolean concerned;

        FriendTag(String account, boolean concerned) {
            this.account = account;
            this.concerned = concerned;
        }
    }

    private boolean isFollowed(String account) {
        // A user counts as followed when they are in the concern list or are a friend, so the
        // button calls deleteFriend in both cases.
        return FriendDataCache.getInstance().isMyConcern(account) || FriendDataCache.getInstance().isMyFriend(account);
    }

    private boolean searchUser() {
        String searchKey = searchInput.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            return false;
        }
        // Hides the keyboard from whichever view holds focus before the request goes out.
        if (getCurrentFocus() != null) {
            IBinder token = getCurrentFocus().getWindowToken();
            if (token != null) {
                InputMethodManager inputManger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        ServerApi2.queryUsers(searchKey, new JsonResponseCallback<DDUserInfo>() {
            @Override
            public void onFailure(int code, String msg) {
                handler.obtainMessage(2, code, 0, msg).sendToTarget();
            }

            @Override
            public void onSuccess2(DDUserInfo data) {
                handler.obtainMessage(1, data).sendToTarget();
            }
        });

        // true means a request was sent, not that a user was found.
        return true;
    }

    private void updateFollowState(boolean followed) {
        FriendTag friendTag = (FriendTag) optionButton.getTag();
        if (friendTag == null) {
            return;
        }
        // Toasts only on a real change, then stores the new state so repeated cache events stay
        // silent.
        if (friendTag.concerned != followed) {
            showToast(followed ? "已关注" : "已取消关注");
            friendTag.concerned = followed;
        }
    }

    private void followUser(String account) {
        FriendServiceImpl.getInstance().requestAddFriend(account, true);
    }

    private void unfollowUser(String account) {
        NimUIKit.getFriendService().deleteFriend(account);
    }

    protected void setVipIcon(int isVip) {
        // Values 1 to 3 pick one of three badge images; any other value hides the badge.
        if (isVip == 1) {
            vipIcon.setImageResource(R.drawable.vip_low);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (isVip == 2) {
            vipIcon.setImageResource(R.drawable.vip_mid);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (isVip == 3) {
            vipIcon.setImageResource(R.drawable.vip_high);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditableChanged(Editable s) {
        // Keeps the find button enabled only while the search box has text.
        findButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        hideTitleBar();
        initViews();
        // Registered here and removed in onDestroy by the same call with false, so no refresh
        // reaches this activity's views after it is destroyed.
        FriendObservable.getInstance().registerObserver(friendListener, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendObservable.getInstance().registerObserver(friendListener, false);

    }


    FriendObservable.OnFriendChangeListener friendListener = new FriendObservable.OnFriendChangeListener() {

        @Override
        public void onFriendsChanged() {
            refreshFollowButton(true);
        }


        @Override
        public void onFansChanged() {

        }


        @Override
        public void onConcernsChanged() {
            refreshFollowButton(true);
        }
    };
}
