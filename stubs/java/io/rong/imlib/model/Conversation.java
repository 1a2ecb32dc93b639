// Stand-in for the RongCloud IM library's Conversation (not served): its conversation types (none named by the app).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
    }
}
