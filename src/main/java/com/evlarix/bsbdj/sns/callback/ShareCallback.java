package com.evlarix.bsbdj.sns.callback;

import com.evlarix.bsbdj.sns.ShareException;

/** The answer of a social network client. */
public interface ShareCallback<T> {

    default void onStart() {
    }

    void onSuccess(T result);

    default void onError(ShareException e) {
    }

    default void onCancel() {
    }
}
