/*
 * Formats event times for display and reads an expo's start and end times from the local database.
 * getTimeString parses an EventBean's "yyyy-MM-dd HH:mm:ss" strings and, depending on the static
 * DeviceInfo.language, builds a Chinese or English range through setChineseDate or setEnglishDate.
 * Those use the per-date formatters, and getHourString when only the end time needs showing.
 * getStartDate, getEndDate and getExpoDays need the Context constructor, because they open the
 * database through that context.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换工具类
 */

public class DateTool {
		final String TAG="DateTool";
		@SuppressWarnings("unused")
		Context context;
		public DateTool() {
			
		}
		public DateTool(Context context) {
			this.context=context;
		}
		/**
		 * 返回一个活动信息中需要显示的时间
		 * @param eventbean 活动bean
		 * @return
		 */
		public String getTimeString(EventBean eventbean)
		{
			// If either time fails to parse, the ParseException is caught and this empty string is
			// returned.
			String front="";
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				//开始时间和结束时间
				Date start=sdf.parse(eventbean.getStartTime());
				Date end=sdf.parse(eventbean.getEndTime());
				// Any language value other than "chinese" gives the English format;
				// DeviceInfo.language starts as "english".
				if(DeviceInfo.language.equals("chinese"))
				{
					front=setChineseDate(start,end);
				}
				else
				{
					front=setEnglishDate(start,end);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return front;
		}
		/*
		 * 拼接英文格式的时间
		 */
		@SuppressWarnings("deprecation")
		private String setEnglishDate(Date start, Date end) {
			String front;
			String back;
			front=getEnglishDateString(start);
			back=getEnglishDateString(end);
			// Equal strings mean the same month, day and shown time, so only the start string is
			// returned.
			if(front.equals(back))//同一天不适合有开始和结束时间了
			{
				
			}else
			{
				// When the day of month matches, the end is cut to its time, e.g. 09:00 to 18:00
				// on Sept 3 gives "Sept 3 9:00 —18:00 ".
				if(start.getDate()==end.getDate())//如果是同一天开始
				{
					back=getHourString(end);
					front=front+"—"+back;
				}
				else
				{
					front=front+"—"+back;
				}
			}
			
			return front;
		}
		/*
		 * 拼接中文格式的事件
		 */
		@SuppressWarnings("deprecation")
		private String setChineseDate(Date start, Date end) {
			String front;
			String back;
			front=getChineseDateString(start);
			back=getChineseDateString(end);
			if(front.equals(back))//同一天不适合有开始和结束时间了
			{
				
			}else
			{
				if(start.getDate()==end.getDate())//如果是同一天开始
				{
					back=getHourString(end);
					// The Chinese form puts a space after the dash, e.g. "9月3日9:00 — 18:00 ".
					front=front+"— "+back;
				}
				else
				{
					front=front+"— "+back;
				}
			}
			
			return front;
		}
		
		@SuppressWarnings("deprecation")
		private String getChineseDateString(Date date) {
			//如果为00：00，则不显示
		    String time="";
			String mm="";
			int year=date.getYear()+1900;
		    int month=date.getMonth()+1;
			int day=date.getDate();
			// An hour of 0 drops the whole time, so 00:30 shows only "9月3日". Hours are not padded,
			// minutes are padded to two digits and followed by a space, e.g. 9:05 gives "9:05 ".
			if(date.getHours()!=0){
			time=date.getHours()+":";
			if(date.getMinutes()==0){
				mm="00 ";
			}
			else if(date.getMinutes()<10){
				mm="0"+date.getMinutes()+" ";
			}else{
				mm=date.getMinutes()+" ";
			}
			}
			
			return month+"月"+day+"日"+time+mm;
		}
		/*
		 * 返回单个时间如：18:00
		 */
		@SuppressWarnings("deprecation")
		private String getHourString(Date date) {
			//如果为00：00，则不显示
	        String time="";
			String mm="";
			int year=date.getYear()+1900;
		    @SuppressWarnings("unused")
			int month=date.getMonth()+1;
			@SuppressWarnings("unused")
			int day=date.getDate();
			// Returns an empty string for any time in hour 0, so a same-day end at 00:00 leaves
			// nothing after the dash.
			if(date.getHours()!=0){
			time=date.getHours()+":";
			if(date.getMinutes()==0){
				mm="00 ";
			}
			else if(date.getMinutes()<10){
				mm="0"+date.getMinutes()+" ";
			}else{
				mm=date.getMinutes()+" ";
			}
			}
			
			return time+mm;
		}
		
		@SuppressWarnings("deprecation")
		private String getEnglishDateString(Date date) {
			//如果为00：00，则不显示 Sept. 3 18:00
			String [] monthNames={"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
			String time="";
			String mm="";
			int year=date.getYear()+1900;
			// getMonth is 0-based and indexes monthNames directly: month 8 gives "Sept", and the
			// result looks like "Sept 3 18:00 ".
			String monthName=monthNames[date.getMonth()];
			int day=date.getDate();
			if(date.getHours()!=0){
			time=date.getHours()+":";
			if(date.getMinutes()==0){
				mm="00 ";
			}
			else if(date.getMinutes()<10){
				mm="0"+date.getMinutes()+" ";
			}else{
				mm=date.getMinutes()+" ";
			}
			}
			
			return monthName+" "+day+" "+time+mm;
		}
		
		/**
		 * 获取类型：int 应用ID，返回结束时间
		 */
		@SuppressWarnings("deprecation")
		public Date getEndDate(int expoid)
		{
			// Falls back to the current time when the lookup fails. That happens with no matching
			// row (getString then throws after moveToFirst), a missing "end" column or an
			// unparsable value; each is caught and printed.
			SQLiteDatabase db=MyDatabase.getInstance(context);
			String sql="select * from expo where expoid="+expoid;
			Date endDate=new Date();
			try{
			 Cursor cur=db.rawQuery(sql, null);
			 cur.moveToFirst();
			 String enddateString=cur.getString(cur.getColumnIndexOrThrow("end"));
			 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 endDate=sdf.parse(enddateString);
			 cur.close();
			 
			}catch(Exception e){
				e.printStackTrace();
			}
			return endDate;
		}


		/**
		 * 获取类型：int 应用ID，返回开始时间
		 */
		@SuppressWarnings("deprecation")
		public   Date getStartDate(int expoid)
		{
			// Mirrors getEndDate but reads the "start" column, and also falls back to the current
			// time on any failure.
			SQLiteDatabase db=MyDatabase.getInstance(context);
			String sql="select * from expo where expoid="+expoid;
			Date startDate=new Date();
			try{
			 Cursor cur=db.rawQuery(sql, null);
			 cur.moveToFirst();
			 String startdateString=cur.getString(cur.getColumnIndexOrThrow("start"));
			 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 startDate=sdf.parse(startdateString);
			 cur.close();
			 
			}catch(Exception e){
				e.printStackTrace();
			}
			return startDate;
		}
		
		public int getExpoDays(int expoid)
		{
			Date start=getStartDate(expoid);
			Date end=getEndDate(expoid);
			Calendar startCalendar=Calendar.getInstance();
			startCalendar.setTime(start);
			Calendar endCalendar=Calendar.getInstance();
			endCalendar.setTime(end);
			// Milliseconds divided by the length of a day, truncated. For example, Sept 1 09:00 to
			// Sept 3 18:00 is 57 hours, which gives 2. If both lookups fall back, the result is 0.
			long days=(endCalendar.getTimeInMillis()-startCalendar.getTimeInMillis())/(1000*60*60*24);
			return (int)days;
		}
}
