package com.evlarix.bsbdj.sns;

/** A failure of a social network client (not installed, not authorized, refused). */
public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }
}
