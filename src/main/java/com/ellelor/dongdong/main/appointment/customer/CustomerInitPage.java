/*
 * Lets a customer pick an appointment module as state 0. enter reads the current mode into gender
 * and fetches modules for "M" when the mode is 1, or "F" otherwise, then fills a vertical
 * RecyclerView of banner items. A mode-change listener is registered in enter and removed in
 * leave. When a new mode differs from the stored gender, the modules are reloaded and
 * stateManager.notifyState is called with this state's id. Clicking a module starts an application
 * with its id; success switches to state 1, code 3043 opens the money-not-enough dialog, and other
 * failures show the network tip.
 */
package com.ellelor.dongdong.main.appointment.customer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.dialog.AppointmentMoneyNotEnoughDialog;
import com.ellelor.dongdong.main.appointment.model.AppointmentModuleItem;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateView;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;
import com.ellelor.dongdong.main.appointment.viewholder.AppointmentBannerViewHolder;
import com.ellelor.dongdong.model.AppointmentKeyWords;
import com.ellelor.dongdong.model.AppointmentModule;
import com.ellelor.dongdong.model.AppointmentResult;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerInitPage extends AppointmentStateView implements AppointmentUtils.ModeChangeListener,
        ViewHolderFactory<AppointmentModuleItem>, BaseRecyclerAdapter.OnItemEventListener {

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * always holds this same list object.
     */
    private List<AppointmentModuleItem> items = new ArrayList<>();
    private BaseRecyclerAdapter<AppointmentModuleItem> adapter;
    /**
     * 1 selects the male texts and the "M" module request; any other value is treated as female.
     */
    private int gender;

    public CustomerInitPage(Context context, FrameLayout mainView, AppointmentStateManager manager) {
        super(context, mainView, manager, R.layout.customer_appointment_init_view);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new BaseRecyclerAdapter<>(context, items, this);
        adapter.setOnItemEventListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration());
    }

    @Override
    protected int getStateId() {
        return 0;
    }

    @Override
    public void onModeChanged(int gender) {
        // An unchanged value does nothing, so repeated notifications of the same mode cause no
        // extra request.
        if (this.gender != gender) {
            this.gender = gender;
            loadModules();
            stateManager.notifyState(getStateId());
        }
    }

    @Override
    public List<String> getItemTexts() {
        boolean male = gender == 1;
        AppointmentKeyWords keyWords = AppointmentUtils.getKeyWords();
        // Server keywords take priority: when present, their male or female show list is returned
        // as is. The three built-in strings are used only when there are no keywords.
        if (keyWords != null) {
            return male ? keyWords.getWordOfShowMale() : keyWords.getWordOfShowFemale();
        }

        List<String> texts = new ArrayList<>();
        texts.add(context.getString(R.string.customer_appointment_init_tip1));
        texts.add(context.getString(male ? R.string.customer_appointment_init_tip2_male : R.string.customer_appointment_init_tip2_female));
        texts.add(context.getString(R.string.customer_appointment_init_tip3));
        return texts;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same layout id as its view type, so createViewHolder always
        // builds a banner holder.
        return R.layout.anchor_kind_itme_layout;
    }

    @Override
    public BaseViewHolder<AppointmentModuleItem> createViewHolder(int viewType, View itemView) {
        return new AppointmentBannerViewHolder(itemView);
    }

    @Override
    public void leave() {
        super.leave();
        AppointmentUtils.registerModeListener(this, false);
    }

    @Override
    public void onItemBound(int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The progress dialog is dismissed first in both callbacks.
        AppointmentUtils.showProgress(context, "");
        OnsApi.startOnsApply(items.get(position).getId(), new Callback<AppointmentResult>() {
            @Override
            public void onSuccess(AppointmentResult data) {
                AppointmentUtils.dismissDialog();
                stateManager.switchState(1, null);
            }

            @Override
            public void onFailure(int code) {
                AppointmentUtils.dismissDialog();

                // 3043 opens the dialog and returns before the network toast.
                if (code == 3043) {
                    AppointmentMoneyNotEnoughDialog dialog = new AppointmentMoneyNotEnoughDialog(context);
                    dialog.show();
                    return;
                }

                ToastUtils.showToast(context, R.string.network_disconnect_tip);
            }
        });
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void enter(Object info) {
        super.enter(info);
        AppointmentUtils.registerModeListener(this, true);

        // gender is set directly here rather than through onModeChanged, so entering does not call
        // notifyState. loadModules runs on every enter.
        gender = AppointmentUtils.getMode();
        loadModules();
    }

    private void loadModules() {
        // The list is emptied and the adapter refreshed before the request, so old modules vanish
        // while new ones load. A null reply or a failure leaves the list empty.
        items.clear();
        adapter.notifyDataSetChanged();
        OnsApi.getOnsModules(gender == 1 ? "M" : "F", new Callback<List<AppointmentModule>>() {
            @Override
            public void onSuccess(List<AppointmentModule> data) {
                if (data == null)
                    return;

                // Cleared again so that, if two requests overlap, the later reply replaces the
                // earlier one instead of appending to it.
                items.clear();
                for (AppointmentModule app : data) {
                    items.add(new AppointmentModuleItem(app));
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * 8dp is converted to pixels once per decoration instance.
         */
        private final int spacing = ScreenUtil.dip2px(8.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only items after the first get the top gap. For example, with three modules,
            // positions 1 and 2 are pushed down 8dp and position 0 sits flush. A view with no
            // adapter position (-1) gets no gap.
            if (position > 0) {
                outRect.top = spacing;
            }
        }
    }
}
