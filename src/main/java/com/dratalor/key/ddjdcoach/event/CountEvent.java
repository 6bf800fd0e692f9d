/*
 * EventBus payload carrying the selected-image count as a String. The count is set once in the
 * constructor and never changed.
 */
package com.dratalor.key.ddjdcoach.event;

/**
 * EventBus 消息: 已选图片的数量
 */
public class CountEvent {
    private String count;

    public CountEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
