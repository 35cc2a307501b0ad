package com.evlarix.bsbdj.entity;

import java.util.Map;

public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /** The result map the payment SDK hands back: resultStatus, result and memo. */
    public AlipayResult(Map<String, String> raw) {
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
            result = raw.get("result");
            memo = raw.get("memo");
        }
    }
}
