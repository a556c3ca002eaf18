// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.CloudFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.CloudAuthService;
import com.netease.nimlib.sdk.msg.CloudSystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's teams: their members, joined by answering an invitation or a request to join
 * that is still pending in the logged-in account's system messages.
 */
public class CloudTeamService implements TeamService {
    /**
     * The invitation or request was answered already or never came.
     */
    private static final int CODE_EXPIRED = 509;

    private final Map<String, Set<String>> members = new HashMap<>();

    public static CloudTeamService get() {
        return (CloudTeamService) NIMClient.getService(TeamService.class);
    }

    private InvocationFuture<Void> answer(SystemMessageType type, String teamId, String from, String joining) {
        String self = ((CloudAuthService) NIMClient.getService(AuthService.class)).getAccount();
        if (CloudSystemMessageService.get().findPending(self, type, from, teamId) == null) {
            return CloudFuture.failed(CODE_EXPIRED);
        }
        if (joining != null) {
            synchronized (this) {
                if (!members.containsKey(teamId)) {
                    members.put(teamId, new LinkedHashSet<String>());
                }
                members.get(teamId).add(joining);
            }
        }
        return CloudFuture.succeeded(null);
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        return answer(SystemMessageType.TeamInvite, teamId, inviter,
                ((CloudAuthService) NIMClient.getService(AuthService.class)).getAccount());
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        return answer(SystemMessageType.TeamInvite, teamId, inviter, null);
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        return answer(SystemMessageType.ApplyJoinTeam, teamId, account, account);
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        return answer(SystemMessageType.ApplyJoinTeam, teamId, account, null);
    }

    public synchronized List<String> getMembers(String teamId) {
        Set<String> set = members.get(teamId);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }

    public synchronized void reset() {
        members.clear();
    }
}
