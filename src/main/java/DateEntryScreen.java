public final class DateEntryScreen extends Screen {

    private CalendarView calendar;
    /**
     * Static so another screen can store a date, which is applied when this screen is shown
     * again.
     */
    public static MoonDate selectedDate;

    public DateEntryScreen(String title, MoonDate initialDate) {
        super(8);
        this.display = new ScrollScreen(LocaleStrings.formatPair(1, title));
        this.calendar = new CalendarView(initialDate, title);
        this.display.addItem(this.calendar);
        selectedDate = null;
    }

    public final boolean refresh() {

        if (selectedDate != null) {
            this.calendar.setDate(selectedDate);
        }

        return true;
    }

    public final void handleCommand(int commandId, Object arg) {
        switch (commandId) {
        }
    }
}
