// Stand-in for GeeTest OneLogin's error codes, as sent in a failed result's "errorCode".
package com.geetest.onelogin.constant;

public class ErrorCode {
    public static final String NOT_INIT = "-20100";
    public static final String NETWORK_UNAVAILABLE = "-20200";
    public static final String NO_SIM_CARD = "-20201";
    public static final String NO_DATA_NETWORK = "-20202";
    public static final String OPERATOR_ERROR = "-20203";
    public static final String SIM_CHANGED = "-20204";
    public static final String TIMEOUT = "-20205";
    public static final String PRE_TOKEN_ERROR = "-20300";
    public static final String REQUEST_TOKEN_ERROR = "-20301";
}
