// Stand-in for the RongCloud IMKit entry RongIM. There is no chat service here: the client never connects, keeps
// the user infos it is given and the private chats asked for (with no messages), and says so when a chat is
// opened.
package io.rong.imkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final List<Conversation> conversations = new ArrayList<>();

    /** Nothing to set up without a chat service. */
    public static void init(Context context) {
    }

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

    /** Keeps the chat in the conversation list; without a service no message can be written in it. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        for (Conversation conversation : conversations) {
            if (conversation.getTargetId().equals(targetUserId)) {
                conversations.remove(conversation);
                break;
            }
        }
        conversations.add(0, new Conversation(targetUserId, title));
        Toast.makeText(context, "聊天服务未连接", Toast.LENGTH_SHORT).show();
    }

    /** The private chats opened, latest first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }
}
