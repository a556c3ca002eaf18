package com.ellelor.dongdong.match;

import com.ellelor.dongdong.main.ContentFragment;

/**
 * Content tab class shared by all three match tabs in MatchActivity.
 */
public class MatchTabFragment extends ContentFragment {
    /**
     * 匹配相关的tab无法单独从父容器中移除
     */
    @Override
    public boolean removeFromParent() {
        return false;
    }

}
