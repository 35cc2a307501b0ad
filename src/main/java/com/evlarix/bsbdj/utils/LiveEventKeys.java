package com.evlarix.bsbdj.utils;

/**
 * Holder of the LiveEventBus keys (a singleton); the keys themselves
 * are passed as plain strings to {@link LiveEventHelper}.
 */
public final class LiveEventKeys {
    public static final LiveEventKeys INSTANCE = new LiveEventKeys();

    private LiveEventKeys() {
    }
}
