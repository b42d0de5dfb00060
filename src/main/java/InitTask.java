/**
 * Task that builds the item screen for a date
 */
final class InitTask extends BackgroundTask
{
	private final MoonDate date; 
	
	InitTask (MoonDate md)
	{ date = md; }
	
	/**
	 * Runs as a background task; the screen it builds is left in nextScreen.
	 */
	public final void compute ()
	{ nextScreen = new ItemScreen(date); }
}
