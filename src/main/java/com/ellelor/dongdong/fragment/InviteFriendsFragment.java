/*
 * Fetches the users from ServerApi2.getInvitedUsers and shows them in a three-column grid, or
 * shows a hint when there are none. onCreateView inflates the layout and wires the RecyclerView to
 * an InviteFriendsAdapter before it starts the request, so the views and adapter are set by the
 * time the callback runs. On success a non-empty list replaces the adapter's contents. A null or
 * empty list swaps the grid for the hint. On failure only a toast appears.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.InviteFriendsAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.InviteFriendsModel;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.List;

public class InviteFriendsFragment extends Fragment
{
    private InviteFriendsAdapter adapter;

    private RecyclerView recyclerView;

    private TextView emptyHint;

    private void loadInviteFriends()
    {
        // The response may arrive after the fragment has left its activity. Both branches check
        // getActivity first and drop the result in that case.
        ServerApi2.getInvitedUsers(new Callback<List<InviteFriendsModel>>() {
            @Override
            public void onFailure(int code) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showToast(getActivity(), R.string.fetch_data_error);
            }

            @Override
            public void onSuccess(List<InviteFriendsModel> list) {
                if (getActivity() == null) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    // A null list and an empty list both show the hint. They hide the grid and
                    // leave the adapter's earlier contents untouched.
                    emptyHint.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                // Both visibilities are set on each non-empty result, so a grid hidden by an
                // earlier empty result comes back.
                emptyHint.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setFriends(list);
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
        View view = inflater.inflate(R.layout.invite_friends_layout, container, false);
        emptyHint = (TextView)view.findViewById(R.id.no_invite_friends_hint_text);
        recyclerView = (RecyclerView)view.findViewById(R.id.invite_friends_recycler_view);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new InviteFriendsAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Runs on every view creation, so the list is fetched again each time the view is rebuilt.
        loadInviteFriends();
        return view;
    }
}
