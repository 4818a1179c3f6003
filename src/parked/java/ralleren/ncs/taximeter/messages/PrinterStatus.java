package ralleren.ncs.taximeter.messages;

/*
    Response object parsed from a printer status message received from the taximeter.
 */
public class PrinterStatus extends MeterMessage {

    /**
     * Parsing consumes one state character; this size is the body width that state occupies.
     */
    private static final int STATE_SIZE = 1;

    private char state;

    public PrinterStatus(byte[] message) throws InvalidMeterMessageException {
        super(message);
    }

    public char getState() {
        return state;
    }

    /**
     * Runs the base parse first, then takes the body's first byte; a byte above 0x7F sign-extends
     * when cast to char.
     */
    @Override
    protected void parseMessage(byte[] message) throws InvalidMeterMessageException {
        super.parseMessage(message);

        // the state is the first character of the message body
        state = (char)message[getMessageBodyStart()];
    }
}
