// Stand-in for GrowingIO's start configuration (debug and test switches).
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean debugMode;
    boolean testMode;

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }
}
