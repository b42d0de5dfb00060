import javax.microedition.lcdui.Image;

public final class RatesScreen extends Screen
{ 
	/** Rate visual */
	private MonthCalendar ratePanel;

	/** Rate location */
	private int row;
	private int column;
	
	/** Rate icons */
	private Image rateIcons[] = new Image[6];
	
	/** Days in month */
	private DayInfo[] monthData;
	
	public RatesScreen (int row, int column, MoonDate date)
	{
		super(11);
		
		this.row = row;
		this.column = column;
		
		// Let the user know we're busy
		ScreenHost.showMessageNow(LocaleStrings.getString(15));
		
		// Load rate images; one that fails leaves only its own icon null
		for (int j=0; j < rateIcons.length; j++)
		{
			// Icons 3 and 4 are never loaded, so flag values 3 or 4 set a null icon.
			if (j == 2 || j == 3)
				continue;
			
			try { rateIcons[j] = Image.createImage("/dayinfo/rate_" + (j+1) + ".png"); }
			catch (Exception e) { }
		}
				
		// Load month data
		try { monthData = MoonData.readMonth(date); }
		catch (Exception e) { }
				
		// Create display
		this.display = new ScrollScreen(LocaleStrings.getNestedArray(0)[row][column]);
		
		// Rate info
		ratePanel = new MonthCalendar(date, 3, 1);
		ratePanel.setRange(DayInfo.firstDate, DayInfo.lastDate);
		
		ratePanel.mode = 0;
		this.display.addItem(ratePanel);
		
		// Update rates
		updateRates();
	}
	
	private void updateRates ()
	{
		// A month that could not be read shows no icons
		if (monthData == null)
		{
			for (int j=0; j < 31; j++)
				ratePanel.setDayIcon(j, null);
			return;
		}
		
		// Set the icon of each day
		for (int j=0; j < monthData.length; j++)
		{
			byte flagGroup = monthData[j].flagGroups[this.row][this.column];
			
			// Flag values run from 1 to 6 and map to icon indexes 0 to 5.
			ratePanel.setDayIcon(j, rateIcons[flagGroup-1]);
		}
	}
	
	public final void handleCommand (int cmd, Object data)
	{
		switch (cmd)
		{
			case 0:
			{
				// Read month
				MoonDate date = (MoonDate)data;
				
				// Load month data; the old month's data must not stand for the new month
				try { monthData = MoonData.readMonth(date); }
				catch (Exception e) { monthData = null; }
				
				// Update rates
				updateRates();
			
				ScreenHost.hidePopup();
				break;
			}
		}
	}
}
