package com.evlarix.bsbdj.push;

/**
 * Makes the ActionTask for a push message type.
 */
public class PushMessageFactory {

    private PushMessageFactory() {
    }

    public static ActionTask create(int type) {
        switch (type) {
            case ActionTask.TYPE_URL:
                return new BrowserMessage(type);
            case ActionTask.TYPE_SERVICE:
                return new ServiceMessage(type);
            case ActionTask.TYPE_URI:
                return new UriMessage(type);
            default:
                return new ActionTask(type);
        }
    }
}
