/**
 * Builds the DayMenu of the given menu and item; the DayMenu argument is not used.
 */
final class CoordinateTask extends BackgroundTask {

	private final int menuIndex;
	private final int itemIndex;


	CoordinateTask(DayMenu paramDay,int menu,int item){
		menuIndex=menu;
		itemIndex=item;
	}

	public final void compute() {
		nextScreen = new DayMenu(menuIndex,itemIndex);
	}
}
