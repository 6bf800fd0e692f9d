// Stand-in for the RongCloud IMKit entry RongIM. There is no chat service here: the client never connects, keeps
// the user infos it is given, reports no unread messages and says so when a chat is asked for.
package io.rong.imkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** No message is ever sent here, so there is none to carry the user info. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /** Tells the listener the unread count, which stays 0 without a chat service. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        listener.onMessageIncreased(0);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Toast.makeText(context, "聊天服务未连接", Toast.LENGTH_SHORT).show();
    }
}
