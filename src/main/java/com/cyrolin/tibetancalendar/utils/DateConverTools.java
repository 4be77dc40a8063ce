/*
 * Static helpers for formatting and parsing dates, describing the gap between two timestamps,
 * counting an age in years and picking a zodiac sign name from a month and day. The shared
 * formatter myFormatter uses the "yyyy-MM-dd HH:mm:ss" pattern and is only created by init, so
 * init must run before getSystemData, getIntervalDay, getMonthDayTime or converYMD. The other
 * methods build their own formatter on each call. Parsing helpers report failure by returning an
 * empty string or null instead of throwing.
 */
package com.cyrolin.tibetancalendar.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverTools {
    /**
     * Shared full date-time formatter; it stays null until init is called, and the methods that
     * use it have no fallback.
     */
    private static SimpleDateFormat myFormatter = null;
    
    public static void init() {
    	myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * 获取系统的当前时间
     * */
    @SuppressLint("SimpleDateFormat")
	public static String getSystemData(){
    	Date curData = new Date(System.currentTimeMillis());
    	// Throws NullPointerException if init has not been called yet.
    	return myFormatter.format(curData);
    }
    
    /**
     * 返回当前日期的年、月、日
     * */
    @SuppressLint("SimpleDateFormat")
	public static String today() {
    	Date curData = new Date(System.currentTimeMillis());
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(curData);
    }
    
    /**
     * 返回两个时间相差的时长描述
     * */
    @SuppressLint("SimpleDateFormat") 
    public static String getIntervalDay(String data1, String data2) {
    	 // Any failure, including a parse error on either string or a null formatter, lands in the
    	 // catch and yields an empty string.
    	 try {
    		 if (TextUtils.isEmpty(data1)) {
    			 data1 = getSystemData();
            }
             Date date = myFormatter.parse(data1);
             Date mydate = myFormatter.parse(data2);
             // Gap in whole seconds, positive when data1 is later than data2; for example 10:05:30
             // minus 10:00:00 gives 330.
             long day = (date.getTime() - mydate.getTime()) / 1000;
             long interval;
             if ((day > 60) && (day < (60 * 60))) { 		 
            	 // Partial units round up: 330 seconds is 5 whole minutes with 30 left over, so
            	 // the text becomes 6分钟前.
            	 if (day % 60 == 0){				 		 
            		 interval = day / 60;				 	
                 }else{							 
                	 interval = day / 60 + 1;			 
                 }
            	 data2 = interval + "分钟前";			
             } else if (day > (60 * 60) && (day < (60 * 60 * 24))) {
            	 if (day % (60 * 60)==0) {
            		 interval = day / (60 * 60);
                 } else {
                	 interval = day / (60 * 60)+1;
                 }
            	 data2 = interval + "小时前";
             } else if ((day > (60 * 60 * 24)) && (day < (60 * 60 * 24 * 3))) {
            	 if (day % (60 * 60 * 24) == 0) {
            		 interval = day / (60 * 60 * 24);
                 } else {
                	 interval = day / (60 * 60 * 24)+1;
                 }
            	 data2 = interval + "天前";
             } else if (day <= (60 * 60 * 24 * 2)) {
            	 data2 = 1 + "分钟前";
             }
            } catch (Exception e) {
           	 data2 = "";		
            }
            return data2;
    	}   
     
     /**
      * 把Date转为String类型
      * */
     @SuppressLint("SimpleDateFormat")
 	 public static String ConverToString(Date date){
    	 String s = "";
    	 if(date == null){
    		 s = "";
    	 }else{
    		  DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    		  s = df.format(date);
    	 }
    	 return s;
     }	 
     
     /**
      * Returns only the two-digit hour of day (00 to 23) in the default time zone, or an empty
      * string for null.
      */
     @SuppressLint("SimpleDateFormat")
	 public static String ConverToStringTime(Date date){
      	 String s = "";
      	 if(date == null){
      		 s = "";
      	 }else{
      		  DateFormat df = new SimpleDateFormat("HH");
      		  s = df.format(date);
      	 }
      	 return s;
       }	 
     
     /*
      *增加多少天 
      */	 
     public static Date addDays(Date d,int days){
    	 if(d==null)throw new IllegalArgumentException("参数d不能是null对象!");
    	 java.util.Calendar calendar=Calendar.getInstance();
    	 calendar.setTime(d);
    	 // Adds fixed 24-hour steps rather than calendar days, so across a daylight-saving change
    	 // the clock time of the result moves by the offset; negative days go backwards.
    	 calendar.add(Calendar.HOUR, days*24);
    	 return calendar.getTime();
     }
     
     /**
      * Reformats a full "yyyy-MM-dd HH:mm:ss" string to month, day, hour and minute, with two
      * spaces between date and time; an unparseable string gives an empty string.
      */
     public static String getMonthDayTime(String strDate){
    	  String s = "";
    	  Date date = null;
    	  try {
	    		  date = myFormatter.parse(strDate);
	    	  } catch (ParseException e) {
	    		  return s;
	    	}
    	  DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");	//获取月日时分
    	  	s = df.format(date);
    	   return s;
  	 }
     
     /**
      * Same parse as getMonthDayTime, but only year, month and day are kept.
      */
     public static String converYMD(String getcTime) {
		  String s = "";
    	  Date date = null;
    	  try {
	    		  date = myFormatter.parse(getcTime);
	    	  } catch (ParseException e) {
	    		  return s;
	    	}
		  DateFormat df = new SimpleDateFormat("yyyy-MM-dd");	//获取年月日
    	  	s = df.format(date);
    	  	return s;
  	} 
     
     /**
      * Parses a date-only string; null, empty or unparseable input all return null.
      */
     public static Date converDateYMD(String date){
    	 Date date1 = null;
    	 if (!"".equals(date) && date != null) {
    		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    		 try {
				date1 = sdf.parse(date);
			} catch (ParseException e) {
				
			}
		}
    	 return date1;
     }
     
     /**
      * Like converDateYMD but expects the full date-time pattern; it builds its own formatter, so
      * it does not depend on init.
      */
     public static Date converHealthDate(String date){
    	 Date date1 = null;
    	 if (!"".equals(date) && date != null) {
    		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		 try {
				date1 = sdf.parse(date);
			} catch (ParseException e) {
				
			}
		}
    	 return date1;
     }
     
     //计算年龄
     @SuppressLint("SimpleDateFormat")
 	 public static int getAge(Date birthDate) {  
          if (birthDate == null)  
            return 0;  
       
    	 Date now = new Date();
    	 // Age counts whole years from year and month only; the day of month is ignored. Example:
    	 // born in August 1990 and now May 2024 gives 34, then "05" sorts before "08", so the
    	 // result is 33.
    	 int age = 0;  
         SimpleDateFormat format_y = new SimpleDateFormat("yyyy");  
         SimpleDateFormat format_M = new SimpleDateFormat("MM");  
      
         String birth_year = format_y.format(birthDate);  
         String this_year = format_y.format(now);  
      
         // Both months are two-digit strings, so the string comparison below orders them as
         // numbers.
         String birth_month = format_M.format(birthDate);  
         String this_month = format_M.format(now);  
      
         // 初步，估算  
         age = Integer.parseInt(this_year) - Integer.parseInt(birth_year);  
      
         // 如果未到出生月份，则age - 1  
         if (this_month.compareTo(birth_month) < 0)  
           age -= 1;  
         // A birth date in a later year gives a negative count, which is clamped to 0.
         if (age < 0)  
           return 0;
      
         return age; 
      }
     
     /**
      * Tests month and day against fixed ranges in order; Pisces is the final else, so any pair
      * not caught earlier, including months outside 1 to 12, returns 双鱼座.
      */
     public static String getStarSeat(int mouth, int day) {
    	 	String starSeat = "";
	    	if((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
	    	   starSeat = "白羊座";
	    	}else if((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
	    	   starSeat = "金牛座";
	    	}else if((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)){ 
	    	   starSeat = "双子座";
	    	}else if((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)){ 
	     	   starSeat = "巨蟹座";
	    	}else if((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)){ 
	    	   starSeat = "狮子座";
	    	}else if((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)){ 
	    	   starSeat = "处女座";
	    	}else if((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)){ 
	    	   starSeat = "天秤座";
	    	}else if((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)){ 
	    	   starSeat = "天蝎座";
	    	}else if((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)){ 
	    	   starSeat = "射手座";
	    	}else if((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)){ 
	    	   starSeat = "摩羯座";
	    	}else if((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)){ 
	    	   starSeat = "水瓶座";
	    	}else { 
	    	   starSeat = "双鱼座";
	    	}
	    	return starSeat;
}
}
