/*
 * Base list of Anchor entries on top of BaseListFragment, with no header. Selecting an entry
 * reports an exposure for the owner's tab. Clicking a normal entry reports the tab and anchor,
 * then opens the profile or a login prompt. loadPage scrolls the list to a given position.
 * Subclasses supply the layout and span count, and owner must be set before selection or click
 * callbacks run.
 */
package com.ellelor.dongdong.main.anchor;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.BaseListFragment;
import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.model.ExposureModel;
import com.ellelor.dongdong.report.AnchorReporter;
import com.ellelor.dongdong.report.ExposureReporter;
import com.ellelor.dongdong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AnchorListFragment extends BaseListFragment<Anchor> {

    private class ExposureFlag {

        private boolean exposed;

        private void markExposed() {
            exposed = true;
        }
    }

    private List<ExposureFlag> exposureFlags = new ArrayList<>();

    public AnchorListFragment() {
        super(Anchor.class);
    }

    /**
     * Marks each flag and empties the list; runs on every data range change and when the view is
     * destroyed.
     */
    private void clearExposureFlags() {
        for (ExposureFlag flag : exposureFlags) {
            flag.markExposed();
        }
        exposureFlags.clear();
    }

    /**
     * Only normal entries are reported, keyed by the owner's tab index and the anchor's accid.
     */
    public void recordExposure(int position, Anchor anchor) {
        if (anchor.isNormalData()) {
            ExposureReporter.getInstance().add(new ExposureModel(owner.getTab().getTabIndex(), anchor.getAccid()));
        }
    }

    @Override
    public void onItemSelected(int position, Anchor data) {
        recordExposure(position, data);
    }

    /**
     * Null and non-normal entries are ignored. The click is reported before the login check, so
     * clicks made while logged out are counted too.
     */
    public void onAnchorClick(View v, int position, Anchor anchor) {
        if (anchor == null) {
            return;
        }
        if (!anchor.isNormalData()) {
            return;
        }

        AnchorReporter.getInstance().reportTabWithAnchor(owner.getTab().getTabInfo().getTabName(), anchor.getAccid());

        // A non-empty accid in the session is taken as being logged in.
        if (!TextUtils.isEmpty(UserSession.getAccid())) {
            OtherSideInfoActivity.startWithFromView(getActivity(), anchor.getAccid(), 0);
        } else {
            CommonUtils.showLoginDialog(getActivity());
        }
    }

    @Override
    public void onItemClick(View v, int position, Anchor data) {
        onAnchorClick(v, position, data);
    }

    @Override
    public void onRangeChanged(boolean append, int start, int count) {
        super.onRangeChanged(append, start, count);
        clearExposureFlags();
    }

    @Override
    protected BaseViewHolder<Anchor> createHeaderHolder(int viewType, View itemView) {
        return null;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    protected int getHeaderLayoutRes(int viewType) {
        return 0;
    }

    @Override
    public Anchor getData(int position) {
        // Builds a new Anchor from the position on every call instead of reading stored data.
        return createAnchor(position);
    }

    public Anchor createAnchor(int position) {
        return new Anchor(position);
    }

    @Override
    public void loadPage(int position) {
        // Scrolls so the target row sits just above the footer. The position is shifted by half
        // the span count: with 2 columns, position 10 targets 11; with 1 column, 1 / 2 is 0, so
        // position 10 stays 10.
        if (position >= 0) {
            RecyclerView recyclerView = refreshLayout.getRefreshableView();
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(position + getSpanCount() / 2,
                    recyclerView.getHeight() - refreshLayout.getFooterSize() + recyclerView.getPaddingBottom());
        }
    }

    @Override
    public void refreshData() {
        if (!isFragmentValid() || !canLoad()) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        // Loads only when nothing is shown yet, so returning to a filled tab does not fetch again.
        if (getDataSize() <= 0) {
            tryLoadData();
        }
    }

    @Override
    public void loadMoreData() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearExposureFlags();
    }

    /**
     * One column by default; loadPage's shift depends on this value, so grid subclasses override
     * it to match their layout.
     */
    public int getSpanCount() {
        return 1;
    }
}
