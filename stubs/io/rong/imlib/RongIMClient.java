// Stand-in for the RongCloud IMLib client's connection states.
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }
    }
}
