package ralleren.driver.interfaces;

/** Told of an exception that a model, adapter or request met. */
public interface ExceptionListener {
    void callBackExceptionListener(String exception, boolean showToUser);
}
