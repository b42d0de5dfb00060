/*
 * Keeps Commands most recent first: addRecent ignores null, removes an equal entry, drops the last
 * entry when full, and inserts at the front; size 0 means no limit.
 */
import java.util.Vector;

public final class RecentList {

	public RecentList(int size) {
		maxSize = size;
		items = new Vector(size);
	}

	Vector items;
	private final int maxSize;

	public final void addRecent(Command command) {
		if (command != null) {
			items.removeElement(command);
			if (maxSize != 0 && items.size() >= maxSize) {
				items.removeElementAt(items.size() - 1);
			}
			items.insertElementAt(command, 0);
		}
	}
}
