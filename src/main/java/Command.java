/**
 * Holds a command's ID, display text and payload. Two commands are equal when their IDs and texts
 * match; the payload is never compared, so commands with different data still count as equal.
 */
public final class Command
{ 
	/** Display text */
	public String text;
	
	/** Command data */
	public Object payload;
	
	/** Command ID */
	public int commandId = -1;
	
	public Command (int id, Object payload, String name)
	{
		commandId = id;
		this.payload = payload;
		this.text = name;
	}
	
	/** Compares equals */
	public final boolean equals (Object c)
	{
		if (c == null)
			return false;
		
		if (c instanceof Command)
		{
			Command theC = (Command)c;
			
			if (commandId != theC.commandId || !text.equals(theC.text))
				return false;
			else
				return true;
		}
		else
			return false;
	}
}
