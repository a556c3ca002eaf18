/*
 * Shows the income ranking from ServerApi2.getIncomeRanking as a vertical list. onCreateView
 * creates the RecyclerView and its RewardRankingAdapter before it starts the request, so the
 * callback can use the adapter. A success hands the list straight to the adapter. A failure shows
 * a toast.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.RewardRankingAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.RewardRankingModel;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.List;

public class RewardRankingFragment extends Fragment {
    private RewardRankingAdapter adapter;

    private void loadRanking()
    {
        // Both callbacks do nothing once getActivity is null, which happens when the response
        // comes after the fragment has left its activity.
        ServerApi2.getIncomeRanking(new Callback<List<RewardRankingModel>>() {
            @Override
            public void onFailure(int code) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showToast(getActivity(), R.string.fetch_data_error);
            }

            @Override
            public void onSuccess(List<RewardRankingModel> list) {
                if (getActivity() == null) {
                    return;
                }
                // The list goes to the adapter as it arrives, null or empty included. There is no
                // empty view here.
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_ranking_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.reward_rank_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RewardRankingAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Called on every view creation, so the ranking is fetched again whenever the view is
        // rebuilt.
        loadRanking();
        return view;
    }
}
