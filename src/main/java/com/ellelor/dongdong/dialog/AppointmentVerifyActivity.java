/*
 * Checks whether an appointment can be made with the user whose accid arrives in the start intent.
 * It loads that user's info first and then calls checkAppointment; the layout is inflated only
 * when that second request answers, so the views and the adapter exist only after both calls
 * succeed. State 200 shows the user with an appointment button, and state 603 shows an existing
 * appointment plus a three-column grid of recommended users. Pressing the button submits an order,
 * and on success the success state and a new list are shown. If either lookup fails, a toast is
 * shown and the activity finishes.
 */
package com.ellelor.dongdong.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.AMUser;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppointmentVerifyActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView titleText;
    private ImageView successImage;
    private ImageView avatarTag;
    private HeadImageView avatar;
    private TextView nickName;
    private TextView contentText;
    private View headerLayout;
    private TextView appointmentButton;
    private RecyclerView recyclerView;
    private View recommendView;
    /**
     * Taken from the KEY_DESC extra and shown as the title until the success state replaces it.
     */
    private String description;
    /**
     * The one list that backs the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter sees each change after notifyDataSetChanged.
     */
    private List<AMUser> users;
    private String accid;
    /**
     * Set only when getUserInfo succeeds; the show methods and submitAppointment read it, and they
     * can only run after that.
     */
    private DDUserInfo userInfo;
    /**
     * Null until setupView runs, which happens only after checkAppointment succeeds.
     */
    private BaseRecyclerAdapter<AMUser> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are written by start; getStringExtra gives null for a missing key.
        accid = getIntent().getStringExtra("KEY_ACCID");
        description = getIntent().getStringExtra("KEY_DESC");
        // Created before any request so that the adapter can later be built on this same list.
        users = new ArrayList<>();
        // No content view is set here; the window stays empty until checkAppointment answers.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ServerApi2.getUserInfo(accid, new Callback<DDUserInfo>() {
            @Override
            public void onFailure(int state) {
                ToastUtils.showTextToast(getApplicationContext(), getApplicationContext().getString(R.string.http_user_data_fail));
                finish();
            }

            @Override
            public void onSuccess(DDUserInfo data) {
                userInfo = data;
                ServerApi2.checkAppointment(accid, new com.loopj.android.http.JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The layout is built for every successful HTTP response, before the state
                        // is checked; with a state other than 200 or 603, the layout shows with
                        // its default visibility and no user details.
                        setupView(AppointmentVerifyActivity.this);
                        int state = response.optInt("state");
                        String dataJson = response.optString("data");
                        // This state comes from the JSON body, not the HTTP status; optInt gives 0
                        // when the key is absent, and 0 matches neither branch.
                        if (state == 200) {
                            showAnchorState();
                        } else if (state == 603) {
                            // 603：已存在预约，显示推荐列表
                            showExistState();
                            List<AMUser> datas = com.alibaba.fastjson.JSONArray.parseArray(dataJson,AMUser.class);
                            // The same list object is cleared and refilled, so the adapter built
                            // in setupView keeps pointing at the data.
                            users.clear();
                            users.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        ToastUtils.showTextToast(getApplicationContext(), getApplicationContext().getString(R.string.http_user_data_fail));
                        // A failure at this second step also ends the activity, even though the
                        // user info has loaded.
                        finish();
                    }

                });
            }
        });
    }

    private void setupView(Context context) {
        // The layout is inflated without a parent, so the window size is set below instead of
        // coming from the layout's root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.check_appointment_dialog, null);
        setContentView(rootView);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 90 percent of the display width; for example, a display 1080 pixels wide
        // gives (int)(1080 × 0.9) = 972 pixels.
        lp.width = (int) (display.getWidth() * 0.9F); //设置宽度
        getWindow().setAttributes(lp);

        successImage = (ImageView) rootView.findViewById(R.id.appointment_success);
        // Looking these up on the activity finds the same views as rootView, because rootView is
        // already the content view.
        headerLayout = findViewById(R.id.header_layout);
        avatar = (HeadImageView) rootView.findViewById(R.id.avatar);
        avatarTag = (ImageView) rootView.findViewById(R.id.avatar_tag);
        nickName = (TextView) rootView.findViewById(R.id.nick_name);
        appointmentButton = (TextView) rootView.findViewById(R.id.id_appointment);
        titleText = (TextView) findViewById(R.id.appointment_title);
        contentText = (TextView) findViewById(R.id.appointment_content);
        recommendView = rootView.findViewById(R.id.recommend_deliver);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        closeButton = (ImageView) rootView.findViewById(R.id.id_close);

        titleText.setText(description);

        setupRecycler();
        appointmentButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    /**
     * This is the shown way to open the screen; the extra keys must match the ones read in
     * onCreate.
     */
    public static void start(Context from, String accid, String description) {
        Intent intent = new Intent();
        intent.setClass(from, AppointmentVerifyActivity.class);
        intent.putExtra("KEY_ACCID", accid);
        intent.putExtra("KEY_DESC", description);
        from.startActivity(intent);
    }

    private void setupRecycler() {

        // Three columns, with the RecyclerView's auto-measure turned off for this grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return false;
            }

        };

        recyclerView.setLayoutManager(gridLayoutManager);
        // There is only one view type: every item uses appointment_recommend_item and is bound by
        // RecommendViewHolder.
        adapter = new BaseRecyclerAdapter<AMUser>(this, users, new ViewHolderFactory<AMUser>() {
            @Override
            public int getItemViewType(int type) {
                return R.layout.appointment_recommend_item;
            }

            @Override
            public BaseViewHolder<AMUser> createViewHolder(int type, View itemView) {
                return new RecommendViewHolder(itemView);
            }
        });

        adapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 点击推荐用户进入他人信息页面
                OtherSideInfoActivity.start(AppointmentVerifyActivity.this, users.get(position).getAccid());
            }

            @Override
            public boolean onItemLongClick(View itemView, int position) {
                return false;
            }

            @Override
            public void onItemBound(int headPosition) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private class RecommendViewHolder extends BaseViewHolder<AMUser> {
        private TextView nameView;
        private HeadImageView avatarView;

        public RecommendViewHolder(View view) {
            super(view);
            avatarView = (HeadImageView) view.findViewById(R.id.item_avatar);
            nameView = (TextView) view.findViewById(R.id.item_name);
        }

        @Override
        public void bind(AMUser user) {
            // The avatar is loaded from both the accid and the avatar URL of the recommended user.
            avatarView.loadBuddyAvatarWithUrl(user.getAccid(), user.getAvatar());
            nameView.setText(user.getUserName());
        }

    }

    /**
     * State 200: shows the target user's avatar, name and VIP badge with the appointment button
     * visible; the recommendation grid is not made visible here.
     */
    private void showAnchorState() {
        appointmentButton.setVisibility(View.VISIBLE);
        avatar.loadBuddyAvatarWithUrl(userInfo.accid, userInfo.avatar);
        nickName.setText(userInfo.nickName);
        contentText.setTextColor(getResources().getColor(R.color.mq_main_color));
        contentText.setText(R.string.appointment_anchor);
        setVipIcon(avatarTag, userInfo.vipType);
    }

    /**
     * State 603: hides the button, shows the grid and its divider, and keeps the target user's
     * header with the existing-appointment text.
     */
    private void showExistState() {
        appointmentButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.VISIBLE);
        contentText.setTextColor(getResources().getColor(R.color.mq_color_333333));
        contentText.setText(R.string.appointment_exist);
        avatar.loadBuddyAvatarWithUrl(userInfo.accid, userInfo.avatar);
        nickName.setText(userInfo.nickName);
        setVipIcon(avatarTag, userInfo.vipType);
    }

    /**
     * After a successful order, the header is hidden, the success image is shown, the nickname
     * view shows the success text, and the title shows the effective-time text.
     */
    private void showSuccessState() {
        appointmentButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        recommendView.setVisibility(View.VISIBLE);
        successImage.setVisibility(View.VISIBLE);
        nickName.setText(R.string.appointment_success);
        contentText.setTextColor(getResources().getColor(R.color.mq_color_333333));
        titleText.setText(R.string.appointment_effective_time);
        contentText.setText(R.string.appointment_wj_msg);
        setVipIcon(avatarTag, userInfo.vipType);
    }

    private void submitAppointment() {
        // The order uses the accid from the loaded user info, not the intent extra.
        ServerApi2.createAppointmentOrder(userInfo.accid, new com.loopj.android.http.JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int state = response.optInt("state");
                String dataJson = response.optString("data");
                // Only state 200 replaces the list with the returned users; any other state, and
                // an HTTP failure, empty the list and show a failure toast while the view state
                // stays as it was.
                if (state == 200) {
                    showSuccessState();
                    List<AMUser> datas = com.alibaba.fastjson.JSONArray.parseArray(dataJson,AMUser.class);
                    users.clear();
                    users.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    users.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtils.showSingleLineToast(getApplicationContext(), getString(R.string.appointment_failed));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                users.clear();
                adapter.notifyDataSetChanged();
                ToastUtils.showSingleLineToast(getApplicationContext(), getString(R.string.appointment_failed));
            }
        });
    }

    /**
     * Values 1, 2 and 3 pick the low, mid and high badge and show it; for example, vipType 2 shows
     * vip_mid. Any other value, such as 0, hides the badge.
     */
    protected void setVipIcon(ImageView vipImageView, int vipType) {
        switch (vipType) {
            case 1:
                vipImageView.setImageResource(R.drawable.vip_low);
                vipImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                vipImageView.setImageResource(R.drawable.vip_mid);
                vipImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                vipImageView.setImageResource(R.drawable.vip_high);
                vipImageView.setVisibility(View.VISIBLE);
                break;
            default:
                vipImageView.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the close and appointment ids are handled; both listeners are attached in
        // setupView, so clicks can only arrive after the layout exists.
        switch (view.getId()) {
            case R.id.id_close:
                finish();
                break;
            case R.id.id_appointment:
                submitAppointment();
                break;
        }

    }

}
