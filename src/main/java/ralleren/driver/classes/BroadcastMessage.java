/*
 * Holds one broadcast text with its type and a send time that the shared date format parses from a
 * string; a string that fails to parse throws ParseException to the caller.
 */
package ralleren.driver.classes;

import ralleren.driver.common.StaticDeclarations;

import java.text.ParseException;
import java.util.Date;

public class BroadcastMessage {
	public String type;
	public String message;
	public Date   dateTime;
	public int	   latestThanThisID  = -1;
	public int	   iLatestThanThisID;
	public boolean sentMsgStatus	 = true;
	
	public BroadcastMessage (String type, String message, String dateTime) throws ParseException {
		this.type     = type;
		this.dateTime = StaticDeclarations.mrmsDateTimeFormat.parse( dateTime );
		this.message  = message;		
	}
}
