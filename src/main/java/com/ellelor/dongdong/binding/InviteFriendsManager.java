/*
 * Shared holder of an invited-friends list that is created empty with the instance;
 * clearInvitedFriends empties it and keeps the same list object.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.model.InviteFriendsInfo;

import java.util.ArrayList;

public class InviteFriendsManager {

    private ArrayList<InviteFriendsInfo> invitedFriends;

    static class InstanceHolder {
        final static InviteFriendsManager INSTANCE = new InviteFriendsManager();
    }
    public static InviteFriendsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public InviteFriendsManager() {
        invitedFriends = new ArrayList<InviteFriendsInfo>();
    }

    public void clearInvitedFriends() {
        if (invitedFriends != null) {
            invitedFriends.clear();
        }
    }
}
