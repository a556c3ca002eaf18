package com.ellelor.dongdong.match;

import com.ellelor.dongdong.main.ContentFragment;

/**
 * Content tab class shared by all three match tabs in MatchActivity.
 */
public class MatchTabFragment extends ContentFragment {
    /**
     * Match tabs do not report their tab name.
     */
    @Override
    public boolean reportsTabName() {
        return false;
    }

}
