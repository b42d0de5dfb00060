import java.io.DataInputStream;
import java.io.IOException;

public final class MoonData
{	
	/** First and last years with available data files */
	public static int firstYear = 2006;
	public static int lastYear = 2009;

	private static int currentFile;
	private static DataInputStream currentStream;
 
	private static MoonDate[] indexDates;
	private static int bytesPerDay = -1;
	
	public static void load ()
	{
		try
		{
			// Open index file
			DataInputStream input = new DataInputStream(new Object().getClass().getResourceAsStream("/moon_data_indices"));
			
			// Load ranges and table
			indexDates = new MoonDate[input.readShort()];
			// Index dates are the first day held by each numbered data file, in ascending order.
			for (int j=0; j < indexDates.length; j++)
				indexDates[j] = MoonDate.read(input);
			
			// Load special dates
			DayInfo.firstDate = MoonDate.read(input);
			DayInfo.lastDate = MoonDate.read(input);
			
			// The year range shown is replaced by the years of the loaded special dates.
			firstYear = DayInfo.firstDate.year;
			lastYear = DayInfo.lastDate.year;
			
			// Load bytes per day
			bytesPerDay = input.readByte();
			
			// Close file
			input.close();
			
			// Load advice index
			AdviceData.loadIndex();
		}
		// Data unavailable
		catch (Exception e) { }
	}
	
	/** Selects the file to read for the specified day */
	private static void selectFile (MoonDate date) throws IOException
	{
		// The search goes from the last file backwards, picking the last file whose first day is
		// on or before the date. If no file matches, the previous stream and currentFile stay as
		// they were.
		for (int fileIndex=indexDates.length-1; fileIndex >= 0; fileIndex--)
		{
			if (indexDates[fileIndex].isBefore(date) || indexDates[fileIndex].equals(date))
			{
				// Select file
				currentFile = fileIndex;
				
				if (currentStream != null)
					currentStream.close();
				
				// Start loading file
				currentStream = new DataInputStream(new Object().getClass().getResourceAsStream("/moon_data" + currentFile));
					
				break;
			}
		}
	}
	
	/** Gets a day from the load data table */
	public static DayInfo readEntry (MoonDate date)
	{
		try
		{
			DayInfo di;
			
			// Select file
			selectFile(date);
			
			// Obtain data stream
			if (indexDates[currentFile].equals(date))
			{
				// Decompress day info
				di = DayInfo.read(currentStream);
			}
			else
			{
				// Skip elements
				// Rounded to whole days, as a daylight-saving change moves midnight by an hour
				long skippedDays = (Math.abs(date.toCalendar().getTime().getTime() - indexDates[currentFile].toCalendar().getTime().getTime()) + 1000*60*60*12) / (1000*60*60*24);
				
				// Skip bytes
				currentStream.skip(skippedDays*(long)bytesPerDay);
			
				// Decompress day info
				di = DayInfo.read(currentStream);
			}
			
			return di;
		}
		catch (Exception e) { return null; }
	}
	
	/** Lazy read month */
	public static DayInfo[] readMonth (MoonDate date) throws IOException
	{
		// Create return array
		int days = MonthCalendar.daysInMonth[date.month-1];
		if (date.month == 2 && MoonDate.isLeapYear(date.year))
    		days = 29;
		
		DayInfo[] dis = new DayInfo[days];
		
		MoonDate currentDate = new MoonDate(date);
		ScreenHost.showMessageNow(LocaleStrings.getString(15));
		
		// Position in the first element
		selectFile(date);
		
		if (!indexDates[currentFile].equals(currentDate))
		{
			// Skip elements
			// Rounded to whole days, as a daylight-saving change moves midnight by an hour
			long skippedDays = (Math.abs(currentDate.toCalendar().getTime().getTime() - indexDates[currentFile].toCalendar().getTime().getTime()) + 1000*60*60*12) / (1000*60*60*24);
					
			// Skip bytes
			currentStream.skip(skippedDays*(long)bytesPerDay);
		}
		
		// Decompress first day info
		dis[0] = DayInfo.read(currentStream);
		
		// These equals results are ignored and only check nothing.
		currentDate.equals(dis[0].date);
		currentDate.addDays(1);
		
		// Read all elements in month
		for (int j=1; j < dis.length; j++)
		{
			try
			{
				dis[j] = DayInfo.read(currentStream);
				currentDate.equals(dis[j].date);
				
				ScreenHost.showMessageNow(LocaleStrings.formatMoonDateEntry(dis[j].date, 1));
				
				// Next element
				currentDate.addDays(1);
			}
			// End of file reached, load next one
			catch (IOException e)
			{
				// Retry this day
				j--;
				
				// Open next file
				currentFile++;
				currentStream.close();
				currentStream = new DataInputStream(new Object().getClass().getResourceAsStream("/moon_data" + currentFile));
			}
		}
		
		return dis;
	}
}
