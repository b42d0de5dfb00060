import java.util.Vector;

public final class DayMenu extends Screen
{ 
	/** Stores navigation history */
	private static Vector historyStack = new Vector();
	/** Focus index saved with each history entry */
	private static final Vector historyTicks = new Vector();
	
	/** Focus index to apply to the next menu **/
	private static int pendingFocus = -1;
	
	/** Which menu these items came from */
	private final int menuIndex;
	
	/** Which item this menu shows details of */
	private final int itemIndex;

	/** Title of this menu */
	private String title;

	/** Subtitle of this menu */
	private String subtitle;

	public DayMenu (int menuIndex, int itemIndex)
	{
		super(9);

		this.menuIndex = menuIndex;
		this.itemIndex = itemIndex;
		
		Vector items = new Vector();
		
		// Index menu
		if (menuIndex == -2)
		{
			// Set title
			title = LocaleStrings.getString(39);
		
			// Import items
			for (int j=0; j < AdviceData.adviceTitles.length; j++)
				items.addElement(new MenuEntry(AdviceData.adviceTitles[j], ScreenHost.labelSelect, 2, new Object[]{new Integer(j), new Integer(-1)}, 0));
		}
		else
		{
			// Ensure current category is loaded
			if (AdviceData.loadedIndex != menuIndex)
			{
				// Display message
				ScreenHost.showMessageNow(LocaleStrings.getString(15));
				
				// Load category
				AdviceData.loadAdvice(menuIndex);
			}
		
			// Item list of the group
			if (this.itemIndex == -1)
			{
				// Set title
				title = AdviceData.adviceCategory + " - " + LocaleStrings.getString(40);
				
				// No items in the group, show the group info
				if (AdviceData.adviceValues == null || AdviceData.adviceValues.length <= 0)
				{
					// Set info
					subtitle = AdviceData.adviceSubtitle;
				}
				else
				{
					// Group details entry
					items.addElement(new MenuEntry(LocaleStrings.getString(41), ScreenHost.labelSelect, 2, new Object[]{new Integer(menuIndex), new Integer(-4)}, 0));
				
					// Import items
					for (int j=0; j < AdviceData.adviceKeys.length; j++)
						items.addElement(new MenuEntry(AdviceData.adviceKeys[j], ScreenHost.labelSelect, 2, new Object[]{new Integer(menuIndex), new Integer(j)}, 0));
				}
			}
			// Item group details
			else if (this.itemIndex == -4)
			{
				// Set title
				title = AdviceData.adviceCategory;
				
				// Set info
				subtitle = AdviceData.adviceSubtitle;
			}
			// Item details
			else
			{
				// Set title
				title = AdviceData.adviceKeys[this.itemIndex];
				
				// Set info
				subtitle = AdviceData.adviceValues[this.itemIndex];
			}
		}

		// Create gui
		this.display = new ScrollScreen(title, 0, ScreenHost.labelBack);
		
		// Import info
		if (subtitle != null)
			this.display.addText(subtitle, LocaleStrings.getString(42), 1);
		
		// Add items
		for (int j=0; j < items.size(); j++)
			this.display.addItem((MenuEntry)items.elementAt(j));

		// Add options
		if (menuIndex != -2)
		{
			// Option codes 5, 3 and 4 match the handleCommand cases for saving a favorite, the
			// index screen and the day screen.
			MenuList menu = new MenuList();
			menu.addItem(LocaleStrings.getString(43), 5);
			menu.addItem(LocaleStrings.getString(44), 3);
			menu.addItem(LocaleStrings.getString(45), 4);
			this.display.setListener(menu);
		}
		
		// Apply pending focus
		if (pendingFocus != -1)
		{
			// pendingFocus is static, so the focus saved on back is used by whichever menu is
			// built next and then cleared.
			this.display.focusIndex(pendingFocus);
			pendingFocus = -1;
		}
	}
	
	public final void handleCommand (int cmd, Object data)
	{
		// Handle
		switch (cmd)
		{
			// Back
			case 0:
			{
				// Find last element
				if (historyStack.size() > 0)
				{
					// History entries are pairs of Integer menu index and item index, matched one
					// for one with a focus index in historyTicks.
					Object[] route = (Object[])historyStack.elementAt(historyStack.size()-1);
    	    			
					int menu = ((Integer)route[0]).intValue();
					
					// Set saved focus
					pendingFocus = ((Integer)historyTicks.elementAt(historyTicks.size()-1)).intValue();
						
					// Item codes: -1 lists a category's items, -4 shows the category details, -3
					// goes with the index menu (-2), and 0 or more shows one item.
					int item = ((Integer)route[1]).intValue();
    	    			
					// Remove from the stack
					historyStack.removeElementAt(historyStack.size()-1);
					// Both stacks are popped together so each route keeps the focus saved with it.
					historyTicks.removeElementAt(historyTicks.size()-1);
    	    			
					// Go to that item
					goTo(menu, item, true);				
				}
				// Raise state
				else
					ScreenHost.popState();
				
				break;
			}
			
			// Select
			case 1:
			{
				int menuItem = Integer.parseInt((String)data);
				
				// Select data packs menu and item into one number as menu*100+item; "1203" opens
				// menu 12, item 3, so item indexes must stay below 100.
				goTo(menuItem/100, menuItem%100, false);
				
				break;
			}
			
			// Select (from command)
			case 2:
			{
				// Go to selected element
				Object[] dataPair = (Object[])data;
				
				int menu = ((Integer)dataPair[0]).intValue();
				int item = ((Integer)dataPair[1]).intValue();
				
				goTo(menu, item, false);
				
				break;
			}
			
			// Index screen
			case 3:
			{
				// Go to selected element
				goTo(-2, -3, false);
				
				// Erase navigation history
				historyStack.removeAllElements();
			    // The index becomes the root, so the history is dropped after pushing the current
			    // screen in goTo.
			    historyTicks.removeAllElements();
				
				break;
			}
			
			// Back to day screen
			case 4:
			{
				// Clear list
				historyStack.removeAllElements();
			    historyTicks.removeAllElements();
				
				ScreenHost.popState();
				
				break;
			}
			
			// Save as favorite
			case 5:
			{
				// A null result from buildCommand is passed on unchanged.
				MoonCanvas.favourites.addRecent((Command)buildCommand());
		    	
		    	// Display message
		    	ScreenHost.showPopup(LocaleStrings.getString(46), -1, null);
		    	
		    	break;
			}
		}
	}

	/** Go to a menu item */ 
	private void goTo (int menu, int item, boolean back)
	{
		// Add current to stack
		if (!back)
		{			
			// Only forward moves push the current screen; going back pops instead, so the stack
			// never gains the screen being left.
			historyStack.addElement(new Object[]{new Integer(menuIndex), new Integer(itemIndex)});
			historyTicks.addElement(new Integer(this.display.getFocusIndex()));
		}
		
		(new CoordinateTask(this, menu, item)).run();
	}
	
	public final Object buildCommand ()
	{
		try
		{
			// On the index menu menuIndex is -2, so the array lookup throws and no command is
			// built.
			return new Command(screenId, new Object[]{new Integer(menuIndex), new Integer(itemIndex)}, AdviceData.adviceTitles[menuIndex] + " - " + (itemIndex == -1 ? LocaleStrings.getString(47) : title));
		}
		catch (Exception e)
		{ return null; }
	}
}
