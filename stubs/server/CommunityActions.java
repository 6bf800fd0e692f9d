package server;

/** Stand-in backend: the community area's actions. */
public class CommunityActions {
    static void register(StubServer s) {
    }
}
