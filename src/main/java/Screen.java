public abstract class Screen
{
	/** Numerical state identifier */
	public final int screenId;

	/** Display used */ 
	public ScrollScreen display = null;
	
	/** Needs update */
	protected boolean changed = false;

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
	
	/** Can be selected in menu */
	public boolean isSelectable ()
	{ return false; }
	
	/** Builds a data container */
	public Object buildCommand ()
	{ return null; }
}
