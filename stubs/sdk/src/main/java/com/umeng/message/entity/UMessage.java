// Stand-in for Umeng push's message: the fields the app reads when a notification is clicked or dismissed.
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    /** The app's own payload of the push. */
    public String custom;
    /** true when the notification was clicked, false when it was dismissed. */
    public boolean clickOrDismiss;

    public UMessage(String msgId, String custom, boolean clickOrDismiss) {
        this.msg_id = msgId;
        this.custom = custom;
        this.clickOrDismiss = clickOrDismiss;
    }
}
