/*
 * Holds one driver text with its type and a send time that the shared date format parses from a
 * string, and marks it as not a broadcast; a bad time throws ParseException.
 */
package ralleren.driver.classes;

import ralleren.driver.common.StaticDeclarations;

import java.text.ParseException;
import java.util.Date;

public class DriverMessage {
	public String  type;
	public String  message;
	public Date    dateTime;
    public boolean  isBroadcast;
	public int		latestThanThisID	= -1;
	public int 		iLatestThanThisID;
	public boolean 	sentMsgStatus		= true;

	public DriverMessage (String type, String message, String dateTime) throws ParseException {
		this.type      	 = type;
		this.dateTime 	 = StaticDeclarations.mrmsDateTimeFormat.parse( dateTime );
		this.message 	 = message;
        this.isBroadcast = false;
	}
}
