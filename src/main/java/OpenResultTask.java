/**
 * Background task whose compute builds a RatesScreen from the mode, index and date given at
 * construction and stores it as nextScreen.
 */
final class OpenResultTask extends BackgroundTask {

    private final int mode;
    private final int index;
    private final MoonDate date;

    OpenResultTask(SettingsScreen settings, int mode, int index, MoonDate date) {
        this.mode = mode;
        this.index = index;
        this.date = date;
    }

    public final void compute() {
        nextScreen = new RatesScreen(mode, index, date);
    }
}
