/*
 * One chat entry of the online-service screen. Both fields are mutable strings set by the caller,
 * and nothing here checks the value of messageType.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * 在线客服的一条消息: 类型("问题"或回复)与内容
 */
public class OnlineService {
    private String messageType;
    private String chatMessage;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }
}
