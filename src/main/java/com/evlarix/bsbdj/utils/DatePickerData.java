/*
 * Builds the label arrays for Gregorian and lunar date pickers over the years 1902 to 2049, taking
 * month lengths, leap months and names from LunarCalendar.
 */
package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.calendar.LunarCalendar;

public class DatePickerData {
	/**
	 * 获取年份
	 */
	public static String[] getYears(){
		// 148 slots hold 1902 through 2049; the index is the year minus 1902, so 1990 sits at 88.
		String[] years=new String[148];
		for (int i = 1902; i <=2049; i++) {
			years[i-1902]=i+"年";
		}
		return years;
	}
	/**
	 * 获取月份
	 */
	public static String[] getMonths(){
		  String[] months=new String[12];
		  for (int i = 1; i <= 12; i++) {
			months[i-1]=i+"月";
		  }
		  return months;
    }
	/**
	 * 获取天数
	 */
	public static String[] getDaysInMonth(int year,int month){
		int maxCountOnDay=LunarCalendar.getDaysInMonth(year, month);
		String[] days=new String[maxCountOnDay];
		for (int i = 1; i <= maxCountOnDay; i++) {
			days[i-1]=i+"日";
		}
		return days;
	}
	/**
	 * 获取天数
	 */
	public static String[] getDaysOfMonth(int year){
		int maxCountOnDay=LunarCalendar.getMaxDaysInMonth(year);
		String[] days=new String[maxCountOnDay];
		for (int i = 1; i <= maxCountOnDay; i++) {
			days[i-1]=i+"日";
		}
		return days;
	}
	public static String[] getLunarYears(){
		String[] years=new String[148];
		for (int year = 1902; year <=2049; year++) {
			String ganzhi=LunarCalendar.getYearName(year);
			years[year-1902]=ganzhi + "年("+year+")";
		}
		return years;
	}
	public static String[] getLunarMonths(int year){
		int leapMonth=LunarCalendar.getLeapMonth(year);
		// With leap month L the list has 13 names: indices below L name months 1..L, index L names
		// the leap month (requested as -L), and any index i above L names month i. For L=4,
		// indices 0-3 give months 1-4, index 4 gives the leap fourth month and index 5 gives month
		// 5.
		int countOnYear=leapMonth!=0?13:12;
		String[] months=new String[countOnYear];
		for (int month = 0; month < countOnYear; month++) {
		     if(leapMonth!=0){
		    	 if(month<leapMonth){
		    		months[month]=LunarCalendar.getMonthName(month+1);
		    	 }else if(month==leapMonth){
		    		// 闰月以负数月份取名
		    		months[month]=LunarCalendar.getMonthName((int)leapMonth*-1);
		    	 }else if(month>leapMonth){
					months[month]=LunarCalendar.getMonthName((int)month);
		    	 }
		     }else{
		    	 months[month]=LunarCalendar.getMonthName(month+1);
		     }
			
		}
		return months;
	}
    public static String[] getLunarMonthNames(){
    	return LunarCalendar.monthNames;
    }
    /**
     * 按闰月调整月份索引
     */
	public static int adjustLunarMonthIndex(int year,int index){
		int leapMonth=LunarCalendar.getLeapMonth(year);
		int actualMonth=index;
		if(leapMonth!=0){
			if(index>leapMonth){
				actualMonth=index+1;
			}else if(leapMonth*-1==index){
				actualMonth=leapMonth+1;
			}
		}
		return actualMonth;
	}
	public static String[] getLunarDays(int year,int oldIndex){
		int index=adjustLunarMonthIndex(year, oldIndex);
		int dayOnMonth=LunarCalendar.getLunarMonthDays(year, index);
		String[] days=new String[dayOnMonth];
		System.arraycopy(LunarCalendar.dayNames, 0, days, 0, dayOnMonth);
		return days;
	}
	public static String[] getLunarDayNames(){
		return LunarCalendar.dayNames;
	}
}
