/*
 * Mutable EventBus payload shared by many screens. A sender fills only the fields its receiver
 * reads. Every field it leaves alone stays null, false for refresh, or −2 for position. EventBus
 * hands the same object to each subscriber, so a subscriber that calls a setter changes the
 * message for every later subscriber too.
 */
package com.dratalor.key.ddjdcoach.event;

/**
 * EventBus 消息: eventType 非空时只交给 onMessageEvent (重新登录后 target 页面重发请求)
 */
public class EventMessage {
    private String eventType;
    private String target;
    private String action;
    private String postType;
    /**
     * Defaults to −2 rather than 0, so a receiver can tell a message that never set a position
     * apart from one that points at index 0.
     */
    private int position = -2;
    /**
     * Stays false unless a sender calls setRefresh(true).
     */
    private boolean refresh;
    private String deleted;
    private String flag;
    private String source;
    private String type;
    private String placeId;
    private String placeName;
    private String lesson;
    private String messageRead;
    private String operation;
    private String operationPostType;
    private String commentTarget;
    private String pageTitle;

    /**
     * Getters return the stored reference directly; no field is copied or validated.
     */
    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any int is accepted, so a receiver should check the value against its own list size before
     * indexing.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }


    public void setMessageRead(String messageRead) {
        this.messageRead = messageRead;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationPostType() {
        return operationPostType;
    }

    public void setOperationPostType(String operationPostType) {
        this.operationPostType = operationPostType;
    }

    public String getCommentTarget() {
        return commentTarget;
    }

    public void setCommentTarget(String commentTarget) {
        this.commentTarget = commentTarget;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
