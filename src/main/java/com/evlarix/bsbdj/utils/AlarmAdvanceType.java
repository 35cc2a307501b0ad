/*
 * Enumerates birthday reminder lead times in days, each with a display label and a flag;
 * ALARM_NONE has flag 0 and every other flag is a distinct single-bit value.
 */
package com.evlarix.bsbdj.utils;

public enum AlarmAdvanceType {

	ALARM_NONE(-1,0,"不提醒"),
	IN_ADVANCE_0(0,1,"生日当天"),
    IN_ADVANCE_1(1,2,"提前1天"),
    IN_ADVANCE_3(3,8,"提前3天"),
    IN_ADVANCE_5(5,32,"提前5天"),
    IN_ADVANCE_7(7,128,"提前7天"),
    IN_ADVANCE_15(15,32768,"提前15天"),
    IN_ADVANCE_30(30,1073741824,"提前30天");

    private int code;
    private String label;
    private int flag;

    

	AlarmAdvanceType(int code,int flag, String label) {
        this.code = code;
        this.flag=flag;
        this.label = label;
    }
	
    public int getFlag() {
		return flag;
	}

	public String getLabel() {
        return label;
    }
}
