/*
 * Runs a post-call rating dialog: the user picks like or dislike, toggles reason labels, and the
 * choice is sent with the reasons joined by commas through ServerApi2.evaluate. Both constructors
 * set up state and then call initView, which routes clicks to onClick, sets up a four-column grid
 * of reason labels, and for a non-simple anchor fills in call earnings from the BillResult.
 * loadReasons takes reason lists from BasicInfoManager's observable by gender and like flag, and
 * ReasonAdapter shows them while preselecting stored remarks. The selectedReasons list is shared
 * by the adapter's label clicks and submit. Ignore, cancel and submit each call
 * OnEvaluateListener.onFinish when a listener is set.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.manager.TipOffHandler;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.model.BillResult;
import com.ellelor.dongdong.model.UserCallInfo;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.HeartSpanUtils;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class EvaluateDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private View parentView;
    private TextView timeText;
    private TextView incomeText;
    private TextView loveIncomeText;
    private TextView presentText;
    private TextView presentMoneyText;

    private TextView likeBtn;
    private TextView dislikeBtn;

    private TextView ignoreBtn;
    private RecyclerView evaluateList;

    private OnEvaluateListener listener;

    private boolean male;
    private boolean anchor;
    /**
     * Current rating: it picks which reason list loadReasons shows and which label background the
     * adapter uses, and submit sends it to the server.
     */
    private boolean like;
    private ReasonAdapter reasonAdapter;
    private String accId;
    /**
     * Labels the user has turned on; loadReasons clears it, so switching between like and dislike
     * drops earlier picks, and submit joins what is left.
     */
    private List<String> selectedReasons;
    private BillResult billResult;

    /**
     * Previously saved reason strings; pickRemarks preselects the ones that appear in the newly
     * loaded list.
     */
    private String[] remarks;
    /**
     * With an anchor in full mode, hides the reason section at first and relabels the ignore
     * button, so onIgnore reveals the reasons and onOk sends nothing.
     */
    private boolean feedbackOnly;
    /**
     * Set only by the second constructor; the listener stays null there and anchor stays false, so
     * the money section is hidden.
     */
    private boolean simpleMode;


    /**
     * Reads gender and accid from callInfo.data, so callInfo and its data must be non-null; male
     * is true only when gender equals "M". When anchor is true, billResult must be non-null
     * because bindMoneyInfo reads it without a check. The rating comes from the praise isLike
     * value (1 means like); without a praise it defaults to like, with no remarks.
     */
    public EvaluateDialog(Context context, OnEvaluateListener listener,
                          UserCallInfo callInfo,
                          boolean anchor,
                          BillResult billResult,
                          boolean onlyReasons) {
        super(context, R.style.dialog_default_style);
        this.listener = listener;
        this.anchor = anchor;
        this.male = callInfo.data.gender.equals("M");
        this.accId = callInfo.data.accid;
        reasonAdapter = new ReasonAdapter();
        selectedReasons = new ArrayList<>();
        this.billResult = billResult;
        this.feedbackOnly = onlyReasons;
        if(billResult != null && billResult.getPraise() != null) {
            this.like = billResult.getPraise().getIsLike() == 1;
            this.remarks = this.billResult.getPraise().remarks();
        } else {
            this.like = true;
        }
        initView(context);
    }

    /**
     * Simple mode for rating from outside a call: there is no listener and no bill, and the caller
     * supplies the rating and the remarks to preselect.
     */
    public EvaluateDialog(Context context, String accId, boolean male, boolean like, String[] remarks) {
        super(context, R.style.dialog_default_style);
        this.male = male;
        this.accId = accId;
        reasonAdapter = new ReasonAdapter();
        selectedReasons = new ArrayList<>();
        this.like = like;
        this.remarks = remarks;
        simpleMode = true;
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.video_evaluate_dialog_layout, null);
        setContentView(v);
        v.findViewById(R.id.id_evaluate_ok).setOnClickListener(this);
        v.findViewById(R.id.id_evaluate_ignore).setOnClickListener(this);
        v.findViewById(R.id.id_evaluate_defriend).setOnClickListener(this);
        v.findViewById(R.id.id_evaluate_tip_off).setOnClickListener(this);
        ignoreBtn = (TextView)v.findViewById(R.id.id_evaluate_ignore);

        parentView = findViewById(R.id.id_evaluate_parent);
        loveIncomeText = (TextView)findViewById(R.id.id_evaluate_love_income);
        likeBtn = (TextView)v.findViewById(R.id.id_evaluate_like);
        dislikeBtn = (TextView)v.findViewById(R.id.id_evaluate_dislike);
        likeBtn.setOnClickListener(this);
        dislikeBtn.setOnClickListener(this);

        evaluateList = (RecyclerView)v.findViewById(R.id.id_evaluate_recyclerView);
        // Four labels per row; auto-measure lets the RecyclerView wrap its height to the rows it
        // holds inside the dialog.
        GridLayoutManager mgr = new GridLayoutManager(context, 4) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        };
        evaluateList.setLayoutManager(mgr);
        evaluateList.setAdapter(reasonAdapter);
        // Passed in dp; SpaceItemDecoration converts it to pixels.
        evaluateList.addItemDecoration(new SpaceItemDecoration(10));

        // Non-anchors and simple mode skip the earnings block and load reasons at once. A full
        // anchor dialog shows earnings and, in feedbackOnly, defers loading reasons until onIgnore
        // reveals the section.
        if(simpleMode || !anchor) {
            findViewById(R.id.id_money_parent).setVisibility(View.GONE);
            loadReasons();
        } else {
            this.timeText = (TextView) v.findViewById(R.id.id_evaluate_time);
            this.incomeText = (TextView) v.findViewById(R.id.id_evaluate_income);
            this.presentText = (TextView) v.findViewById(R.id.id_evaluate_present);
            this.presentMoneyText = (TextView) v.findViewById(R.id.id_evaluate_present_money);
            bindMoneyInfo();
            if (feedbackOnly) {
                parentView.setVisibility(View.GONE);
                ignoreBtn.setText(R.string.video_feedback_evaluate);
            } else {
                loadReasons();
            }
        }
        // Shows the current blacklist state from FriendCache without a toast, since the user has
        // not acted yet.
        updateDefriendState(FriendCache.getInstance().isInBlackList(accId), false);
        // Routes back-press or outside-touch cancels to onCancel, so the listener is told the flow
        // ended.
        setOnCancelListener(this);
    }

    /**
     * opno 0 is sent when the peer is not blacklisted and 1 when it is (see onClick). On success,
     * opno 0 switches the UI to the blocked look. A failure leaves the UI unchanged.
     */
    private void defriend(final int opno) {
        ServerApi2.defriend(UserSession.getAccid(), accId, opno, new Callback<String>() {
            @Override
            public void onSuccess(String o) {
                updateDefriendState(opno == 0, true);
            }
            @Override
            public void onFailure(int httpStatus) {

            }
        });
    }

    /**
     * Switches the icon and text between the blocked and unblocked looks; a toast is shown only
     * for user-triggered changes (hintToast true).
     */
    private void updateDefriendState(boolean black, boolean hintToast) {
        if(black) {
            ((ImageView) findViewById(R.id.id_info_card_defriend_img))
                    .setImageResource(R.drawable.info_card_defriended_selector);

            ((TextView) findViewById(R.id.id_info_card_defriend_text))
                    .setText(R.string.info_card_defriended);

            if(hintToast)
                ToastUtils.showToast(getContext(), R.string.info_card_defriend_success);
        } else {
            ((ImageView) findViewById(R.id.id_info_card_defriend_img))
                    .setImageResource(R.drawable.info_card_defriend_selector);

            ((TextView) findViewById(R.id.id_info_card_defriend_text))
                    .setText(R.string.info_card_defriend);

            if(hintToast)
                ToastUtils.showToast(getContext(), R.string.info_card_defriended_success);
        }
    }

    /**
     * Fills the earnings views from billResult through format strings. The love income text goes
     * through HeartSpanUtils with size 12, which places a heart icon in the string.
     */
    private void bindMoneyInfo() {
        this.timeText.setText(getContext().getResources().getString(R.string.video_evaluate_time, billResult.getBillmin()));
        this.incomeText.setText(getContext().getResources().getString(R.string.video_evaluate_got, billResult.getMoney()));

        //主播爱心收益
        loveIncomeText.setVisibility(View.VISIBLE);
        loveIncomeText.setText(HeartSpanUtils.applyHeartIconSized(getContext(), R.string.anchor_love_income_ev, 12, billResult.getIntimacyAward()));

        this.presentText.setText(getContext().getResources().getString(R.string.anchor_ev_present, billResult.getPresentNums()));
        this.presentMoneyText.setText(getContext().getResources().getString(R.string.video_evaluate_got, billResult.getPresentMoney()));
    }

    /**
     * parentView is GONE only in feedbackOnly anchor mode before the first press. That first press
     * reveals the reasons, relabels the button to ignore and loads them. Any other press ends the
     * flow without sending a rating.
     */
    private void onIgnore() {
        if(anchor && parentView.getVisibility() == View.GONE) {
            parentView.setVisibility(View.VISIBLE);
            ignoreBtn.setText(R.string.ignore);
            loadReasons();
        } else {
            if (null != listener) {
                listener.onFinish();
            }
            dismiss();
        }
    }

    /**
     * Submits in every case except anchor true, feedbackOnly true and simpleMode false. In that
     * case it only notifies the listener and sends no rating; for example, a full anchor dialog
     * opened for feedback alone.
     */
    private void onOk() {
        if((!anchor || !feedbackOnly) || (anchor && simpleMode)){
            submit();
        } else {
            if(null != listener) {
                listener.onFinish();
            }
            return;
        }
    }

    private void onLike() {
        like = true;
        loadReasons();
    }

    private void onDislike() {
        like = false;
        loadReasons();
    }

    /**
     * The second argument is the inverse of anchor, so the report dialog knows which side of the
     * call is reporting.
     */
    private void reportUser() {
        //举报
        TipOffHandler tipOffHandler = new TipOffHandler(this.getContext());
        tipOffHandler.showTipOffDialog(accId, !anchor);
    }

    // submit evaluate
    private void submit() {
        // Each reason is prefixed with a comma and the leading comma is then cut off. For example,
        // ["a","b"] builds ",a,b" and becomes "a,b"; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for(String s : selectedReasons) {
            sb.append(',');
            sb.append(s);
        }
        String reason;
        if(sb.length() > 0) {
            reason = sb.substring(1,sb.length());
        } else {
            reason = "";
        }
        // The callback is null, so the server result is ignored and the dialog closes regardless.
        ServerApi2.evaluate(UserSession.getAccid(), accId, like, reason, null);
        if(isShowing())
            dismiss();
        if (null != listener) {
            listener.onFinish();
        }
    }


    /**
     * Public so callers can refresh; it syncs the like and dislike buttons and clears the picks
     * before new labels arrive. Male peers use the "U" lists, others the plain ones, each split by
     * like. A null list leaves the previous labels in place. Each call makes a new subscription.
     */
    public void loadReasons() {
        likeBtn.setSelected(like);
        dislikeBtn.setSelected(!like);
        selectedReasons.clear();
        BasicInfoManager.getInstance().observeBasicInfo()
                .doOnNext(new Action1<BasicInfo>() {
                    @Override
                    public void call(BasicInfo basicInfo) {
                        List<BasicInfo.Reason> reasonList;
                        if(male) {
                            if (like) {
                                reasonList = basicInfo.getLikeUReas();
                            } else {
                                reasonList = basicInfo.getNolikeUReas();
                            }
                        } else {
                            if (like) {
                                reasonList = basicInfo.getLikeReas();
                            } else {
                                reasonList = basicInfo.getNolikeReas();
                            }
                        }
                        if(null != reasonList) {
                            reasonAdapter.setReasons(reasonList);
                            reasonAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .subscribe();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (null != listener) {
            listener.onFinish();
        }

    }

    @Override
    public void onClick(View v) {
        // Defriend reads FriendCache at click time to decide between adding (0) and removing (1).
        switch (v.getId()) {
            case R.id.id_evaluate_like:
                onLike();
                break;
            case R.id.id_evaluate_dislike:
                onDislike();
                break;
            case R.id.id_evaluate_ok:
                onOk();
                break;
            case R.id.id_evaluate_ignore:
                onIgnore();
                break;
            case R.id.id_evaluate_defriend:
                defriend(FriendCache.getInstance().isInBlackList(accId) ? 1 : 0);
                break;
            case R.id.id_evaluate_tip_off:
                reportUser();
                break;
            default:
                break;
        }
    }

    public interface OnEvaluateListener {
        void onFinish();
    }

    /**
     * Holds reason texts as plain strings, built from BasicInfo.Reason by setReasons; the
     * selection lives in the outer selectedReasons.
     */
    private class ReasonAdapter extends RecyclerView.Adapter{
        private List<String> reasons;

        public ReasonAdapter() {
            reasons = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        public ReasonHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_button, parent, false);
            return new ReasonHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ReasonHolder)holder, position);
        }

        /**
         * Selection state is reapplied from selectedReasons on each bind, so recycled label views
         * do not keep another row's state. A like rating uses the red selector.
         */
        public void bindHolder(ReasonHolder holder, int position) {

            final String reason = reasons.get(position);
            if(like) {
                holder.label.setBackgroundResource(R.drawable.video_feedback_lable_red_selector);
            } else {
                holder.label.setBackgroundResource(R.drawable.video_feedback_lable_selector);
            }

            holder.label.setText(reason);
            holder.label.setSelected(selectedReasons.contains(reason));

            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the view's current state, and the reason is
                    // read back from the label text. The contains checks keep selectedReasons free
                    // of duplicates.
                    boolean selected = !v.isSelected();
                    String reason = ((TextView)v).getText().toString();
                    if (selected && !selectedReasons.contains(reason)) {
                        selectedReasons.add(reason);

                    } else if (!selected && selectedReasons.contains(reason)) {
                        selectedReasons.remove(reason);
                    }
                    v.setSelected(selected);
                }
            });
        }

        /**
         * Replaces the labels and then preselects remarks. For example, remarks {"x","z"} with a
         * loaded list of "x" and "y" adds only "x" to selectedReasons.
         */
        public void setReasons(List<BasicInfo.Reason> data) {
            reasons.clear();
            for(BasicInfo.Reason r : data) {
                reasons.add(r.getReason());
            }
            pickRemarks();
        }

        private void pickRemarks() {
            if (null != remarks) {
                for (String remark : remarks) {
                    if (reasons.contains(remark)) {
                        selectedReasons.add(remark);
                    }
                }
            }
        }

    }

    private class ReasonHolder extends RecyclerView.ViewHolder
                                        {
        public TextView label;
        public ReasonHolder(View itemView) {
            super(itemView);
            this.label = (TextView)itemView.findViewById(R.id.id_evaluate_button);
        }

    }

    /**
     * Half the spacing on each side adds up to the full spacing between neighbours. With 10 dp,
     * left and right are 5 dp each, giving 10 dp between columns and 20 dp above each row.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = DensityUtils.dpToPx(getContext(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = this.spacing / 2;
            outRect.bottom = 0;
            outRect.top = this.spacing * 2;
            outRect.right = this.spacing / 2;
        }
    }

}
