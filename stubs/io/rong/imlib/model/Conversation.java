// Stand-in for the RongCloud IMLib Conversation's types.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType { PRIVATE }
}
