/**
 * Builds a DayMenu for the given coordinates off the UI thread; the DayMenu argument is not used.
 */
final class CoordinateTask extends BackgroundTask {

	private final int xCoord;
	private final int yCoord;


	CoordinateTask(DayMenu paramDay,int x,int y){
		xCoord=x;
		yCoord=y;
	}

	public final void compute() {
		nextScreen = new DayMenu(xCoord,yCoord);
	}
}
