package ralleren.driver.interfaces;

/** What the settings dialog asks of the activity when it closes. */
public interface DialogDismissListener {
    void postLogOffRequest();

    void updateServerAddressAndRestartApplication();
}
