/*
 * Holds a calendar date as year, month (1 to 12) and day, stored as three bytes. Comparing and
 * stepping go through toCalendar, which pins the date to midnight, so times of day never affect
 * the result.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class MoonDate
{ 
	public int year;
	public int month;
	public int day;
	
	public static MoonDate read (DataInputStream input) throws IOException
	{
		MoonDate date = new MoonDate();
		
		// The year is a signed byte offset from 1900, so only years 1772 to 2027 fit; byte 106
		// gives 2006. On disk the order is year, day, month.
		date.year = input.readByte()+1900;
		date.day = input.readByte();
		date.month = input.readByte();
		
		return date;
	}
	
	public final void write (DataOutputStream output) throws IOException
	{
		// Writes the same order read() expects, so a written date reads back unchanged.
		output.writeByte(year-1900);
		output.writeByte(day);
		output.writeByte(month);
	}

	/**
	 * Creates a date with the current date
	 */
	public MoonDate ()
	{
		Calendar cal = Calendar.getInstance();
		
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH)+1;
		year = cal.get(Calendar.YEAR);
	}
	
	/**
	 * Creates the date 31/12/3000; the arguments are not used
	 */
	public MoonDate (int y, int m, int d)
	{
		day = 31;
		month = 12;
		year = 3000;
	}
	
	public MoonDate (MoonDate old)
	{
		day = old.day;
		month = old.month;
		year = old.year;
	}
	
	/** Advances the date by one day; the argument is not used */
	public final void addDays (int d)
	{
		Calendar cal = toCalendar();
		
		// Adds 24 hours in milliseconds to the midnight from toCalendar, then reads the fields
		// back through the Calendar constructor, which rolls month and year as needed.
		long trace = cal.getTime().getTime() + (long)24*(long)60*(long)60*(long)1000;
		cal.setTime(new Date(trace));
		
		MoonDate newDate = new MoonDate(cal);
		
		this.day = newDate.day;
		this.month = newDate.month;
		this.year = newDate.year;
	}
	
	/** Creates a date from a calendar */
	public MoonDate (Calendar cal)
	{			
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH)+1;
		year = cal.get(Calendar.YEAR);
	}
	
	public final Calendar toCalendar ()
	{
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, day);
	    // HOUR is the 12-hour field, so AM_PM must also be set; otherwise a calendar created in
	    // the afternoon would land on noon.
	    cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.AM_PM, Calendar.AM);
		
		return cal;
	}
	
	public final boolean isBefore (MoonDate other)
	{
		// Both sides are midnight, so this is true only for a strictly earlier day.
		return toCalendar().before(other.toCalendar());
	}
	
	public final boolean equals (Object o)
	{
		MoonDate date = (MoonDate)o;
		
		if (date.year == this.year && date.month == this.month && date.day == this.day)
			return true;
		else
			return false;
	}
	
	public final String toString ()
	{
		return LocaleStrings.formatMoonDateEntry(this, 0);
	}
	
	public static boolean isLeapYear (int year)
	{
		boolean leap = year % 4 == 0;
		boolean notCentury = leap && (year % 100 != 0);
		
		// Divisible by 4 but not by 100, or divisible by 400: 1900 gives false, 2000 gives true.
		leap = notCentury || (year % 400 == 0);
		
		return leap;
	}
}
