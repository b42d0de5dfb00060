public abstract class Screen
{
	/** Numerical state identifier */
	public final int screenId;

	/** Display used */ 
	public ScrollScreen display = null;
	
	/** Laid out in the view; cleared to lay it out again */
	protected boolean laidOut = false;

	private int[] buffer = null;
	
	public Screen (int screenId)
	{
		this.screenId = screenId;
		
		// Each screen registers itself under its id, so a newer instance with the same id replaces
		// the older one.
		ScreenHost.states[this.screenId] = this;
	}
	
	/** Handle command */
	public abstract void handleCommand (int command, Object data);
	
	/** Brings the screen up to date before it is shown; true to lay it out again */
	public boolean refresh ()
	{ return false; }
	
	/** Builds a data container */
	public Object buildCommand ()
	{ return null; }
}
