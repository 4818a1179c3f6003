/*
 * Turns an XML message string into a PIM_TaxiRide by walking pull-parser events. The constructor
 * wires the parser to the string, and parse then reads it to the end. The first start tag creates
 * the result object named after the root element, and text events buffer the latest text. An end
 * tag that matches the last opened tag passes that text to the setter chosen case-insensitively by
 * tag name. After one run the parser sits at the end of the document, so a second call skips the
 * loop and returns the same object.
 */
package ralleren.ncs.taxiride;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TaxiRideMessageHandler {
    private static final String
            FARE = "fare",
            TIP = "tip",
            EXTRAS = "extras",
            TOTAL = "total",
            APPROVAL = "approval",
            TRANSACTION = "transaction",
            TRUNCATEDCC = "truncatedcc",
            DECLINED = "declined",
            DROP = "drop",
            EMERGENCY = "emergency",
            EMERGENCYPOLICE = "emergencypolice",
            EMERGENCYMEDICAL = "emergencymedical",
            EMERGENCYFIRE = "emergencyfire",
            CANCELEMERGENCY = "cancelemergency",
            EMAIL = "email",
            CHIP = "chip",
            NFC = "nfc",
            SWIPE = "swipe";

    private static final SimpleDateFormat MRMS_DateFormat = new SimpleDateFormat("HHmmss MMddyyyy");

    private final XmlPullParser xpp;
    /**
     * Holds the text of the most recent TEXT event; it is cleared after every end tag, so it only
     * carries text seen since the last closing tag.
     */
    private String textBtwTags;

    /**
     * Also the return value of parse; it stays null if the message contains no start tag.
     */
    public PIM_TaxiRide tempResponsePullParser = null;

    public TaxiRideMessageHandler(String message) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName gives local names without prefixes, so the tag comparisons
        // below ignore any prefix.
        factory.setNamespaceAware(true);
        xpp = factory.newPullParser();
        xpp.setInput(new StringReader(message));
    }

    public PIM_TaxiRide parse() throws XmlPullParserException, IOException {
        // The first event is START_DOCUMENT, which no case handles, so the loop simply advances
        // past it.
        int eventType = xpp.getEventType();
        String currentTag = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // the root element names the message type
                    if(currentTag.length() ==0)
                        tempResponsePullParser = new PIM_TaxiRide(xpp.getName());
                    // currentTag keeps the most recently opened tag; end tags compare against it
                    // and only act when the closing name matches it.
                    currentTag = xpp.getName();
                    break;
                case XmlPullParser.END_TAG:
                    // Only leaf elements match. In <ride><fare>12.5</fare></ride>, currentTag is
                    // still "fare" at </ride>, so that end tag only clears the buffer.
                    if (!currentTag.equals(xpp.getName())) {
                        textBtwTags = "";
                        break;
                    }

                    // Numeric tags go through Float.parseFloat, whose NumberFormatException on
                    // text such as "abc" is not caught here and escapes parse; the emergency and
                    // card-read tags ignore their text and only set a flag.
                    if (currentTag.equalsIgnoreCase(FARE))
                        tempResponsePullParser.setFare(Float.parseFloat(textBtwTags));
                    else if (currentTag.equalsIgnoreCase(TIP))
                        tempResponsePullParser.setTip(Float.parseFloat(textBtwTags));
                    else if (currentTag.equalsIgnoreCase(EXTRAS))
                        tempResponsePullParser.setExtras(Float.parseFloat(textBtwTags));
                    else if (currentTag.equalsIgnoreCase(TOTAL))
                        tempResponsePullParser.setTotal(Float.parseFloat(textBtwTags));
                    else if (currentTag.equalsIgnoreCase(APPROVAL))
                        tempResponsePullParser.setApproval(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(TRANSACTION))
                        tempResponsePullParser.setTransaction(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(TRUNCATEDCC))
                        tempResponsePullParser.setTruncatedcc(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(DECLINED))
                        tempResponsePullParser.setDeclined(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(DROP))
                        tempResponsePullParser.setDrop_address(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(EMERGENCY)
                            || currentTag.equalsIgnoreCase(EMERGENCYPOLICE)
                            || currentTag.equalsIgnoreCase(EMERGENCYMEDICAL)
                            || currentTag.equalsIgnoreCase(EMERGENCYFIRE))
                        tempResponsePullParser.setEmergency(true);
                    else if (currentTag.equalsIgnoreCase(CANCELEMERGENCY))
                        tempResponsePullParser.setEmergency(false);
                    else if (currentTag.equalsIgnoreCase(EMAIL))
                        tempResponsePullParser.setEmail(textBtwTags);
                    else if (currentTag.equalsIgnoreCase(CHIP) ||
                                currentTag.equalsIgnoreCase(NFC) ||
                                currentTag.equalsIgnoreCase(SWIPE))
                            tempResponsePullParser.setCreditCardDetected(true);
                    // Clearing stops one element's text from being given to a later element that
                    // has no text of its own.
                    textBtwTags = "";
                    break;
                case XmlPullParser.TEXT:
                    // Only the latest text chunk is kept, so whitespace between tags replaces
                    // earlier text until the next end tag consumes or clears it.
                    textBtwTags = xpp.getText();
                    break;
            }
            eventType = xpp.next();
        }
        return tempResponsePullParser;
    }
}
