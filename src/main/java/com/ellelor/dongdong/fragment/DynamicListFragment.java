/*
 * Shows one user's dynamics through the base list fragment. loadDynamics stores the user and
 * passes the dynamics URL and that user's account to setRequestParams. onDataUpdated then stamps
 * the user's profile fields onto each loaded item. While it is registered with the default
 * EventBus, a DynamicChangeEvent removes or updates one item and a VideoReleaseEvent calls
 * refresh, both on the main thread. loadDynamics must run before onDataUpdated sees a non-empty
 * list, because that loop reads userInfo.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;

import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DynamicChangeEvent;
import com.ellelor.dongdong.model.DynamicInfo;
import com.ellelor.dongdong.model.DynamicItem;
import com.ellelor.dongdong.model.VideoReleaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicListFragment extends BaseDynamicListFragment {
    /**
     * Set only by loadDynamics and read for every item in onDataUpdated.
     */
    private DDUserInfo userInfo;

    private static String dynamicsUrl = "https://www.server.example/dondon-video/facade/topic/getDynamics";

    private void handleChangeEvent(DynamicChangeEvent event) {
        // Type 1 removes the item by id. Any other type is passed whole to updateDynamicItem.
        if (event.getType() == 1) {
            this.removeDynamicItem(event.getId());
        } else {
            this.updateDynamicItem(event);
        }
    }

    private void registerEventBus()
    {
        // The check stops a repeated onActivityCreated from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus()
    {
        // Pairs with the registration in onActivityCreated, so events stop arriving once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void loadDynamics(DDUserInfo userInfo)
    {
        this.userInfo = userInfo;
        setRequestParams(dynamicsUrl, this.userInfo.getAccount());
    }

    @Override
    public void onDataUpdated() {
        DynamicInfo info = getDynamicInfo();
        if (info == null || info.getList() == null)
        {
            return;
        }
        if (info.getList().size() == 0)
        {
            return;
        }
        // Every item gets the same user's nickname, age, avatar, anchor flag, level, VIP flag and
        // gender, replacing the values the items held before.
        for (DynamicItem item : info.getList())
        {
            item.setNickname(userInfo.getNickName());
            item.setAge(Integer.valueOf(userInfo.getAge()));
            item.setAvatar(userInfo.getAvatar());
            item.setIsAnchor(userInfo.getIsAnchor());
            item.setLevel(userInfo.getLevelValue());
            item.setVip(userInfo.getVip());
            item.setGender(userInfo.getGender());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DynamicChangeEvent event) {
        // A null event is dropped before it reaches handleChangeEvent.
        if (event == null)
        {
            return;
        }
        handleChangeEvent(event);
    }

    // 新增发布事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoReleaseEvent event) {
        // The event's contents are not read. Any release reloads the whole list.
        refresh();
    }
}
