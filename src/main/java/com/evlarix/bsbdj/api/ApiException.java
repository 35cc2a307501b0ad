package com.evlarix.bsbdj.api;

/**
 * The one error that a server call reports through {@link ResultCallback2#onError}: the HTTP status
 * code (0 when the server was not reached), the message to show (the body's "msg") and the raw body.
 */
public class ApiException extends Exception {
    private int code;
    private String body;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, String message, String body) {
        super(message);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    /** The raw response body, e.g. a 429 answer that carries an order to pay. */
    public String getBody() {
        return body;
    }
}
