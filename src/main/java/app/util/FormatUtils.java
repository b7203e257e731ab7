/*
 * Static text helpers for display: blank checks, number formatting with thousands separators and
 * an optional 원 suffix, HTML line breaks, and dates built from the device clock and the server's
 * "yyyy-MM-dd HH:mm:ss" format. timeAgo and formatDateAmPm compare against today() to decide which
 * part of a date to show.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import common.text.StringUtils;

public class FormatUtils {

	public static String formatWon(double amount) {
		
		return formatWon(amount, false);
	}
	
	public static int currentMinute() {
		
		DecimalFormat df = new DecimalFormat("00"); 
		int curMin;
		
		Calendar calendarDt = Calendar.getInstance(); 
		calendarDt.add(Calendar.DATE, 0);

		curMin = calendarDt.get(Calendar.MINUTE);
		
		return curMin; 
	}
	
	/**
	 * Treats null, whitespace-only text and the literal "null" after trimming as blank; "NULL" is
	 * not blank because the check is case-sensitive.
	 */
	public static boolean isBlank(String paramString) {

		boolean kr = false;
		
		if ((paramString == null) || (paramString.trim().equals(""))
				|| (paramString.trim().equals("null")))
			kr = true;
		else
			kr = false;
		
		return kr;
	}

	public static String toHtmlText(String paramString) {
		
		if (isBlank(paramString))
			return "";
		else
			return paramString.replace("\n", "<br>").replace("<p>", "")
					.replace("</p>", "");
	}

	/**
	 * Parsable text is reformatted, e.g. "1234.567" becomes "1,234.57"; unparsable or blank input,
	 * including null, is returned unchanged.
	 */
	public static String formatNumber(String paramString) {
		
		String str = paramString;
		
		if (!isBlank(paramString))
			try {
				str = formatWon(Double.valueOf(paramString).doubleValue(), false);
			} catch (NumberFormatException localException) {
			}

		return str;
	}

	/**
	 * Groups by thousands and keeps at most two fraction digits without trailing zeros: 1000 gives
	 * "1,000", and 2500.5 with the suffix gives "2,500.5원".
	 */
	public static String formatWon(double currency, boolean showSuffix) {
		
		return new DecimalFormat("###,###,###,###,###,###.##")
				.format(currency) + (showSuffix ? "원" : "");
	}

	public static String padTwoDigits(int paramInt) {
		
		String str = StringUtils.padLeft("0", paramInt);
		
		return str.substring(-2 + str.length(), str.length());
	}

	public static String timeAgo(String date) {

		String returnValue = "";
		
		if (isBlank(date)) {
			return "";
		}
		
		Calendar calendarDt = Calendar.getInstance();
		String todayDate = today();
		int daty = Integer.valueOf(todayDate.substring(8, 10)).intValue();
		
		if (!isBlank(date)) {
			
			SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			try {
				Date day = fromFormat.parse(date);
				
				// If parsing fails the input is kept as is, so the substring reads below assume it
				// already looks like "yyyy-MM-dd HH:mm".
				date = toFormat.format(day);
				
			} catch (Exception localException) {
			}
			
			returnValue = date;
		}
		
		int k = Integer.valueOf(returnValue.substring(0, 4)).intValue();
		int m = Integer.valueOf(returnValue.substring(8, 10)).intValue();
		int n = Integer.valueOf(returnValue.substring(11, 13)).intValue();
		int i1 = Integer.valueOf(returnValue.substring(14)).intValue();
		int i2 = calendarDt.get(1);	// 년도
		int i3 = calendarDt.get(11);	// 시간
		
		// For today's dates the result is 방금전 when the hours match and fewer than 4 minutes
		// passed, N분전 for 4 or more, else the hour difference; at 14:10, 14:08 gives 방금전, 14:05
		// gives 5분전 and 11:50 gives 3시간전.
		if (returnValue.startsWith(todayDate)) {
			
			String h = String.valueOf(i3 - n);
			int i5 = calendarDt.get(12);	// 분
			
			if ("0".equals(h) && i5 - i1 < 4) {
				returnValue = "방금전";
				
			} else if ("0".equals(h) && i5 - i1 > 3) {
				returnValue = String.valueOf(i5 - i1) + "분전";
				
			} else {
				returnValue = String.valueOf(i3 - n) + "시간전";
			}
			
		} else if (daty == m + 1) {
			// Yesterday is detected only by today's day of month being one greater than the date's
			// day of month.
			returnValue = "어제";
			
		} else if (i2 != k) {
			// Other years show "yyyy.MM.dd"; same-year dates fall through to "MM.dd" below.
			returnValue = returnValue.substring(0, 4) + "." + returnValue.substring(5, 7) + "."
					+ returnValue.substring(8, 10);
			
		} else {
			returnValue = returnValue.substring(5, 7) + "." + returnValue.substring(8, 10);
		}
		
		return returnValue;
	}
	
	
	/**
	 * 지정한 형식으로 변환한 날짜표시
	 */
	public static String formatDate(String date, String formatType) {
		String tempDate = "";
		SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		SimpleDateFormat toYear = new SimpleDateFormat(formatType, Locale.KOREA);
		
		try {
			Date from = fromServer.parse(date);
			tempDate = toYear.format(from);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return tempDate;
	}
	
	
	/**
	 * 오전, 오후 포함된 날짜표시
	 */
	public static String formatDateAmPm(String date) {
		String todayDate = today();
		
		
		String tempDate = "";
		SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		// The Korean locale renders the a field as 오전 or 오후; 15:20:00 today becomes "오후 03:20:00"
		// once today's date is stripped.
		SimpleDateFormat toYear = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.KOREA);
		
		try {
			Date from = fromServer.parse(date);
			tempDate = toYear.format(from);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		if (tempDate.contains(todayDate)) {
			tempDate = tempDate.replace(todayDate, "");
			tempDate = tempDate.trim();
		}
		
		return tempDate;
	}


	public static String today() {
		DecimalFormat df = new DecimalFormat("00");
		String today;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 0);
		// Calendar months start at 0, hence the +1; the "00" pattern pads month and day to two
		// digits.
		today = Integer.toString(calendar.get(Calendar.YEAR)) + "-"
				+ df.format(1 + calendar.get(Calendar.MONTH)) + "-"
				+ df.format(calendar.get(Calendar.DAY_OF_MONTH));
		
		return today;
	}
}
