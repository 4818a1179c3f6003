/*
 * Parses magnetic-stripe card reads from several reader formats into TrackInfo objects and
 * classifies card numbers by brand prefix. ParseCard picks a parser from the index of the current
 * PeripheralDevice and falls back to ParseStandardCardRead when no device is set. The device
 * parsers locate the tracks in different ways, then split them the same way: caret-separated
 * number, name and expiry on the first track, and an equals-separated number and expiry on the
 * second. parseUnimagData turns a framed binary packet or a plain text read into an eight-field
 * string separated by char 2, and ParseBelbeRenCardRead(String) splits that layout back into a
 * TrackInfo. The class has no fields, so its instances share no state.
 */
package com.belberen.sdk.peripherals;

import android.util.Log;

import com.belberen.sdk.Transaction;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class for extracting credit card data from a card swiped on the mPOS device or pocket printer.  <br>
 * <br>
 * This class is used to parse track 1 and track 2 data (if they exist).  It also will extract credit card number, name and
 *  expiration date and return the information in the TrackInfo object.
 */

class CreditCardUtils
{
	/**
	 * Constructor.
	 * 
	 */
	public CreditCardUtils() 
	{
		
	}
  /**
   * Card data extracted from a card read.
   */
  public class TrackInfo implements Serializable
  {
    /**
     * Track text as the parser found it; ParseStandardCardRead stores it without the '%' or ';'
     * and '?' around it, while the record parsers strip those only when the record is unencrypted.
     */
    public String track1Data;
    public String track2Data;   
    public String cardNumber;
    /**
     * For clear track data the parsers store the four characters with their halves swapped, e.g.
     * track text 2512 is kept as 1225.
     */
    public String expDate;
    public String name;
    /**
     * Set only through the eight-argument constructor; the five-argument one leaves ksn and last4
     * null and encrypted false.
     */
    public String ksn;
    public String last4;
    public boolean encrypted;
    public TrackInfo(String track1Data, String track2Data, String cardNumber, String expDate, String name) 
    {
      this.track1Data = track1Data;
      this.track2Data = track2Data;
      this.cardNumber = cardNumber;
      this.expDate = expDate;
      this.name = name;
    }
    /**
     * Used by both ParseBelbeRenCardRead overloads, which carry ksn, last4 and the encrypted flag
     * over from the record's fields.
     */
    public TrackInfo(String track1Data, String track2Data, String cardNumber, String expDate, String name, String ksn, String last4, boolean encrypted) 
    {
      this.track1Data = track1Data;
      this.track2Data = track2Data;
      this.cardNumber = cardNumber;
      this.expDate = expDate;
      this.name = name;
      this.ksn = ksn;
      this.last4 = last4;
      this.encrypted = encrypted;
    }
 
    /**
     * Writes the eight fields in a fixed order; readObject must read them back in exactly this
     * order and with the same types, or strings land in the wrong fields or the read fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
      out.writeObject(track1Data);
      out.writeObject(track2Data);
      out.writeObject(cardNumber);
      out.writeObject(expDate);
      out.writeObject(name);
      out.writeObject(ksn);
      out.writeObject(last4);
      out.writeBoolean(encrypted);
    }
    /**
     * Mirror of writeObject: seven strings in order, then the boolean; changing one method without
     * the other breaks reading of stored objects.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
      track1Data = (String) in.readObject();
      track2Data = (String) in.readObject();
      cardNumber = (String) in.readObject();
      expDate = (String) in.readObject();
      name = (String) in.readObject();
      ksn = (String) in.readObject();
      last4 = (String) in.readObject();
      encrypted = in.readBoolean();
    }
  }
  /**
   * Function to return short card type name.
   * @param cardNumber card number is needed to determine card type
   * @return 2 character card type name
   */
	public String GetShortCardTypeName(String cardNumber) {
		// Returns a single space rather than null when no brand matches; the brand tests run in
		// this order and the first match wins.
		String name = " ";
		if (IsVisa(cardNumber)) name = "VI";
		else if (IsMasterCard(cardNumber)) name = "MC";
		else if (IsAmericanExpress(cardNumber)) name = "AX";
		else if (IsDiscover(cardNumber)) name = "DI";
		else if (IsDinersClub(cardNumber)) name = "DC";
		else if (IsJCB(cardNumber)) name = "JC";
		
		return name;
	}
  /**
   * The capitalised instance methods below only delegate to the static checks of the same
   * lower-case name.
   */
  public boolean IsVisa(String cardNumber)
  {
    return isVisa(cardNumber);
  }
  
  public boolean IsMasterCard(String cardNumber)
  {
    return isMasterCard(cardNumber);
  }
  
  public boolean IsAmericanExpress(String cardNumber)
  {
    return isAmericanExpress(cardNumber);
  }
  
  public boolean IsDiscover(String cardNumber)
  {
    return isDiscover(cardNumber);
  }
	
	public boolean IsDinersClub(String cardNumber)
	{
		return isDinersClub(cardNumber);
	}
	
	public boolean IsJCB(String cardNumber)
	{
		return isJCB(cardNumber);
	}
  /**
   * Function for reading the mPOS device and returning data.  Function is used for pocket printers and reading card as a keyboard wedge.
   * @param data card read data
   * @return TrackInfo object containing card information
   */
  public TrackInfo ParseCard(String data)
  {
		// Null stays the result for any device index not listed below, so callers must handle a
		// null TrackInfo as well as the null each parser returns for an empty read.
		TrackInfo trackInfo = null;
		// Parser choice depends on the device DeviceUtils reports at call time, not on the content
		// of the data.
		PeripheralDevice dev = DeviceUtils.getPeripheralDevice();
		if(dev == null)
		{
			trackInfo = ParseStandardCardRead(data);
		}
		else
		{
			// Indices 1 and 2 share the pocket parser and 4, 7, 8 and 10 share the standard one;
			// the default case leaves trackInfo null.
			switch(dev.getDeviceIndex())
			{
			case 1:
			case 2:
				trackInfo = ParsePocketCardRead(data);
				break;
			case 3:
				trackInfo = ParseWoosimCardRead(data);
				break;
			case 4:
			case 7:
			case 8:
			case 10:
				trackInfo = ParseStandardCardRead(data);				
				break;
			case 13:
        // Index 13 reads the char-2-separated record built by parseUnimagData, using the
        // one-argument overload that checks the end-to-end mode itself.
        trackInfo = ParseBelbeRenCardRead(data);       
        break;
			default:
					break;
			}
		}

		return trackInfo;
  }
  /**
   * Expects a '%'...'?' first track and a ';'...'?' second track in one string, e.g.
   * %B4111111111111111^DOE/JOHN^2512101?;4111111111111111=2512101? gives card 4111111111111111,
   * name DOE/JOHN and expiry 1225. Returns null only when neither track is found.
   */
  public TrackInfo ParseStandardCardRead(String data)
  {
    String track1Data = "";
    String track2Data = "";
    String cardNumber = "";
    String name = "";
    String expDate = "";
    
    track1Data = getDataBetweenTags(data, "%", "?");
    // The second track is searched from the first ';' so the '?' that ends the first track is not
    // taken as its end; with no ';' the search starts at 0 and finds nothing.
    int offset = data.indexOf(";") == -1 ? 0 : data.indexOf(";");
    track2Data = getDataBetweenTags(data.substring(offset), ";", "?");
    
    if (track1Data.equals("") && track2Data.equals(""))
      return null;
    
    if (!track1Data.equals(""))
    {
      int track1sep1 = track1Data.indexOf("^", 0);
      int track1sep2 = track1Data.indexOf("^", track1sep1 + 1);
      
      if (track1sep1 != -1 && track1sep2 != -1)
      {
        // Starts at 1 to skip the track's first character, the format code such as 'B', and drops
        // any spaces inside the number.
        cardNumber = CreditCardUtils.removeChar(track1Data.substring(1, track1sep1), ' ');
        name = track1Data.substring(track1sep1 + 1, track1sep2);
        
        // Needs at least four characters after the second caret; fewer makes substring throw
        // StringIndexOutOfBoundsException.
        expDate = track1Data.substring(track1sep2 + 1, track1sep2 + 5);
      }
    }
    
    // Runs after the first track, so a readable second track overrides the card number and expiry
    // taken from the first; the name comes only from the first track.
    if (!track2Data.equals(""))
    {
      int track2sep1 = track2Data.indexOf("=", 0);    
      if (track2sep1 != -1)
      {
        cardNumber = CreditCardUtils.removeChar(track2Data.substring(0, track2sep1), ' ');
        expDate = track2Data.substring(track2sep1 + 1, track2sep1 + 5);        
      }
    }
    
    // Only an expiry of exactly four characters is swapped, e.g. 2512 becomes 1225; an empty
    // expiry from a track without separators stays empty.
    if(expDate.length() == 4)   //swap the two halves of the four-digit expiry
    {
    	expDate = expDate.substring(2,4) + expDate.substring(0,2);
    }
     
    return new TrackInfo(track1Data, track2Data, cardNumber, expDate, name);
  }
  
  /****
   * Function to test if a pocket printer card read contains the expected track separators
   * @param data The card data that was scanned
   * @return True if the read looks complete
   */
  public boolean IsValidPocketPrinterCardRead(String data)
  {
	  // Only the two explicit returns inside the try yield true; falling through the conditions,
	  // or any exception such as a NullPointerException for null data, gives false.
	  boolean isValid = false;
	  try
	  {
		  int track1Sep = data.indexOf("%", 0);
		  int track1Sep2 = data.indexOf("^", 0);
		  
		  int track2Sep = data.indexOf("?", 0);
		  int track3Sep = data.indexOf("=", 0);
		  int track3End = -1;
		  
		  // A second '?' is only looked for when the first '=' lies beyond the first '?', that is
		  // when a second track follows a terminated first track.
		  if (track3Sep > track2Sep && track2Sep != -1)
		    track3End = data.indexOf("?", track2Sep + 1);
	  
		  // First case: '%', '^', '?' and '=' all present with another '?' after the first. Second
		  // case: '%' present and the first '=' before the first '?', which also holds when '=' is
		  // missing but '?' is present, since -1 is below any found index.
		  if (track1Sep != -1 && track1Sep2 != -1 && track2Sep != -1 && track3Sep != -1 && track3End != -1)
			  return true;
		  else if (track1Sep != -1 && track3Sep < track2Sep)
			  return true;
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
		  return false;  
	  }
	  return isValid;
  }
  
  /**
   * Differs from ParseStandardCardRead only in how the two tracks are located; the field splitting
   * and expiry swap that follow are the same.
   */
  private TrackInfo ParsePocketCardRead(String data)
  {
    String track1Data = "";
    String track2Data = "";
    String cardNumber = "";
    String name = "";
    String expDate = "";

    track1Data = getDataBetweenTags(data, "%", "?");
    // The second track is the text between the first '?' found from index 1 and the next '?'; with
    // no such '?' the whole string is searched, so a result then needs a '?' at index 0 and
    // another after it.
    track2Data = getDataBetweenTags(data.substring(data.indexOf("?", 1) == -1 ? 0 : data.indexOf("?", 1)), "?", "?");
    
    // a long first track starting with a digit is really track 2 data
    if(track1Data.length() > 10 && track1Data.charAt(0) != 'B' && track1Data.charAt(0) >= '0' && track1Data.charAt(0) <= '9')
    {
    	 // Such a read keeps no first track, so no name is extracted, and its card number and
    	 // expiry come from the '=' split below.
    	 track2Data = track1Data; 
    	 track1Data = "";
    }
    
    if (track1Data.equals("") && track2Data.equals(""))
    	return null;
    
    if (!track1Data.equals(""))
    {
      int track1sep1Pocket = track1Data.indexOf("^", 0);
      int track1sep2Pocket = track1Data.indexOf("^", track1sep1Pocket + 1);
      
      if (track1sep1Pocket != -1 && track1sep2Pocket != -1)
      {
        cardNumber = CreditCardUtils.removeChar(track1Data.substring(1, track1sep1Pocket), ' ');
        name = track1Data.substring(track1sep1Pocket + 1, track1sep2Pocket);
        
        expDate = track1Data.substring(track1sep2Pocket + 1, track1sep2Pocket + 5);
      }
    }
    
    if (!track2Data.equals(""))
    {
      int track2sep1Pocket = track2Data.indexOf("=", 0);    
      if (track2sep1Pocket != -1)
      {
        cardNumber = CreditCardUtils.removeChar(track2Data.substring(0, track2sep1Pocket), ' ');
        expDate = track2Data.substring(track2sep1Pocket + 1, track2sep1Pocket + 5);        
      }
    }
    
    if(expDate.length() == 4)   //swap the two halves of the four-digit expiry
    {
    	expDate = expDate.substring(2,4) + expDate.substring(0,2);
    }
     
    return new TrackInfo(track1Data, track2Data, cardNumber, expDate, name);
  }
  
	/**
	 * Returns the text after each divider up to the next one, so text before the first divider is
	 * not included; e.g. Split("a,b,c", ",") gives {"b", "c"}, and a string with no divider gives
	 * an empty array.
	 */
	public static String[] Split(String s, String divider) {
		int offset = 0;
		int end = 0;
		Vector v = new Vector();
		while ((end = s.indexOf(divider, offset)) != -1) {
			int start = end;
			// Searches past the whole divider so a divider longer than one character is not
			// matched against itself.
			end = s.indexOf(divider, end + divider.length());
			if (end == -1) {
				v.addElement(s.substring(start + divider.length()));
				break;
			} else {
				v.addElement(s.substring(start + divider.length(), end));
			}

			offset = end;

		}

		// Copies the Vector into a String array in insertion order.
		String s1[] = new String[v.size()];
		int index = 0;
		for (Enumeration e = v.elements(); e.hasMoreElements(); index++)
			s1[index] = (String) e.nextElement();

		return s1;
	}
  
  private TrackInfo ParseWoosimCardRead(String data)
  {
    String track1Data = "";
    String track2Data = "";
    String cardNumber = "";
    String name = "";
    String expDate = "";

    // Splits the read on char 0x1C and keeps pieces by exact length, 76 characters for the first
    // track and 37 for the second; a later piece of the same length replaces an earlier one and
    // pieces of any other length are ignored.
    String[] temp = data.split("\u001c");
    
    for (int i = 0; i < temp.length; i++)
    {
      if (temp[i].length() == 0)
        continue;
      if (temp[i].length() == 76)
        track1Data = temp[i];
      if (temp[i].length() == 37)
        track2Data = temp[i];
    }
    
    if (track1Data.equals("") && track2Data.equals(""))
      return null;
    
    if (!track1Data.equals(""))
    {
      int track1sep1 = track1Data.indexOf("^", 0);
      int track1sep2 = track1Data.indexOf("^", track1sep1 + 1);
      
      if (track1sep1 != -1 && track1sep2 != -1)
      {
        cardNumber = CreditCardUtils.removeChar(track1Data.substring(1, track1sep1), ' ');
        name = track1Data.substring(track1sep1 + 1, track1sep2);
        
        expDate = track1Data.substring(track1sep2 + 1, track1sep2 + 5);
      }
    }
    
    if (!track2Data.equals(""))
    {
      int track2sep1 = track2Data.indexOf("=", 0);    
      if (track2sep1 != -1)
      {
        cardNumber = CreditCardUtils.removeChar(track2Data.substring(0, track2sep1), ' ');
        expDate = track2Data.substring(track2sep1 + 1, track2sep1 + 5);        
      }
    }
    
    if(expDate.length() == 4)   //swap the two halves of the four-digit expiry
    {
    	expDate = expDate.substring(2,4) + expDate.substring(0,2);
    }
     
    return new TrackInfo(track1Data, track2Data, cardNumber, expDate, name);
  }
  
  //
  // utility functions
  //
  
  public static boolean isVisa(String cardNumber) {
    // Visa
    //
    // 16 digits starting with 4
    // 13 digits starting with 4
    
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // Compares the first 12 characters as strings against 12-character bounds; e.g.
    // 4111111111111111 gives 411111111111, inside 400000000000..499999999999, with length 16, so
    // it is Visa. Numbers shorter than 12 compare as the empty string, which is below every lower
    // bound, so they never match here or in the checks below.
    if ( (cardNumber.length() == 13 || cardNumber.length() == 16) &&
         ( compareString.compareTo("400000000000") >= 0 &&
           compareString.compareTo("499999999999") <= 0 )
       )
      return true;
    else
      return false;
  }
  
  public static boolean isMasterCard(String cardNumber) {
    // MASTERCARD
    //
    // 16 digits starting with 
    // 51 - 55
    // Or 
    // 14 digits starting with
    // 36
    
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // Either 16 characters in the 51..55 range or 14 characters starting 36; e.g. 5500000000000004
    // has prefix 550000000000 and length 16, so it matches.
    if ( (cardNumber.length() == 16 && 
         (compareString.compareTo("510000000000") >= 0 &&
          compareString.compareTo("559999999999") <= 0 )
         )||
        (cardNumber.length() == 14 && 
         (compareString.compareTo("360000000000") >= 0 &&
          compareString.compareTo("369999999999") <= 0)
        )) { 
      return true;
    } else {
      return false;
    }
    
  }
  
  public static boolean isAmericanExpress(String cardNumber) {
    // AMERICAN EXPRESS
    //
    //  15 digits
    //  - first two starting with 
    //  34 or 37
    
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // Both ranges require exactly 15 characters; only the first two digits matter because each
    // bound pair spans every following digit.
    if ( (cardNumber.length() == 15 && 
         ( compareString.compareTo("340000000000") >= 0 && 
           compareString.compareTo("349999999999") <= 0 )
         )||
         (cardNumber.length() == 15 &&
          compareString.compareTo("370000000000") >= 0 &&
          compareString.compareTo("379999999999") <= 0)
        ){
      return true;
    } else
      return false;
    
    
  }
  
  public static boolean isDiscover(String cardNumber) {
    // DISCOVER
    //
    // Should be 16 digits long.  Should start with "6011" or "65".
    //
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // e.g. 6011000000000004 has prefix 601100000000, equal to the lower bound, and 16 characters,
    // so it matches.
    if ( (cardNumber.length() == 16 && 
         (compareString.compareTo("601100000000") >= 0 &&
          compareString.compareTo("601199999999") <= 0
         )) ||
         (cardNumber.length() == 16 &&
          (compareString.compareTo("650000000000") >= 0 &&
           compareString.compareTo("659999999999") <= 0
         ))
       ) {
      return true;
    } else
      return false;
    
  }
  
  public static boolean isDinersClub(String cardNumber) {
    // DINERS CLUB
    //
    // Should be 14 digits long and start with "30", or start with "38"
    //
    
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // e.g. 30569309025904 has 14 characters and prefix 305693090259, which lies inside the 30
    // bounds.
    if ( (cardNumber.length() == 14 && 
         (compareString.compareTo("300000000000") >= 0 &&
          compareString.compareTo("309999999999") <= 0
         )) ||
         (compareString.compareTo("380000000000") >= 0 &&
          compareString.compareTo("389999999999") <= 0
         )
       ) {
      return true;
    } else
      return false;
    
  }
  
  public static boolean isJCB(String cardNumber) {
    // JCB
    //
    // Should be 15 or 16 digits long.  First four should be between 
    // 3528 - 3589
    
    String compareString = cardNumber.length() < 12 ? "" : cardNumber.substring(0, 12);
    
    // The bounds cover prefixes 3528 through 3589 inclusive; e.g. 3530111333300000 has 16
    // characters and prefix 353011133330, which lies between them.
    if ( ( cardNumber.length() == 15 || cardNumber.length() == 16) && 
         (compareString.compareTo("352800000000") >= 0 &&
          compareString.compareTo("358999999999") <= 0 )
       ) {
      return true;
    } else
      return false;
    
  }
  
  /**
   * Returns the text between the first delim1 and the next delim2 after it, without either
   * delimiter, or "" when either is missing; e.g. ("%B123?", "%", "?") gives "B123". The end
   * search starts after delim1, so equal delimiters as in ("?X?", "?", "?") still give "X".
   */
  public static String getDataBetweenTags(String data, String delim1, String delim2) {
    
    int track1sep1 = data.indexOf(delim1);
    if (track1sep1 == -1)
      return "";
    int track1sep2 = data.indexOf(delim2, track1sep1 + delim1.length());
    
    if (track1sep1 != -1 && track1sep2 != -1)
      return data.substring(track1sep1 + delim1.length(), track1sep2);
    else
      return "";
  }
  
  /**
   * Copies every character except chr, so removing ' ' from "4111 1111" gives "41111111"; an input
   * without chr comes back as an equal string.
   */
  public static String removeChar(String input, char chr) {
    
    int length = input.length();
    StringBuffer sb = new StringBuffer(length);
    
    for (int i = 0; i < length; i++) {
      if (input.charAt(i) != chr) {
        sb.append(input.charAt(i));
      }
    }
    
    return sb.toString();
  }
  
  /**
   * True when length bytes starting at offset lie inside data. Written as offset <= data.length -
   * length so offset + length is never formed and cannot overflow; e.g. with 50 bytes, offset 40
   * and length 20 fails because 40 > 30, and a negative length is rejected outright.
   */
  private static boolean hasBytes(byte[] data, int offset, int length)
  {
    return offset >= 0 && length >= 0 && offset <= data.length - length;
  }
  
  /**
   * Builds the eight-field, char-2-separated record read by ParseBelbeRenCardRead(String). A
   * packet starting with 0x02 is decoded by its type byte at index 3 into a record that starts
   * with "1" and ends with card number, name and expiry; any other input is taken as plain track
   * text and gives a record starting with "0". Returns null for empty, truncated or unsupported
   * packets or when no track is found.
   */
  public String parseUnimagData(byte[] data, boolean encryptRequired)  
  {
    String dataStr = null;
    StringBuffer sb = new StringBuffer();
    if(Transaction.DEBUG)
    	Log.d("DEBUG", "parseUnimagData: " + ByteConvert.buf2String("", data));
    
    if (data.length == 0)
      return null;
    if (data[0] == 0x02) //No check for control characters ETX and LRC at end
    {
      if (data.length < 4)
        return null;
      // data[3] is sign-extended to int and (byte)0x80 is also -128 after promotion, so the
      // comparison below matches a type byte of 0x80.
      int cardEncodeType = data[3]; 
      
      if(Transaction.DEBUG)
    	  Log.d("DEBUG", "cardEncodeType: " + (int)data[3]);
      
      if(cardEncodeType == (byte)0x80)  //encrypted
      {
    	  if(Transaction.DEBUG)
    		  Log.d("DEBUG", "encodeType: 0x80");
        // Ten header bytes are needed: type at 3, a flag byte at 4, three block lengths at 5 to 7
        // and two presence bitmaps at 8 and 9.
        if(data.length < 10)
          return null;
        
        byte var = (byte)0;
        var = data[4];
        boolean maskedTrack1Exist = (var & (byte)0x01) != 0;
        boolean maskedTrack2Exist = (var & (byte)0x02) != 0;
        boolean maskedTrack3Exist = (var & (byte)0x04) != 0;
        
        // block lengths are rounded up to a multiple of 8
        var = data[5];
        // e.g. 37 gives 37 + (8 - 5) = 40 while 40 stays 40; these rounded sizes are used only for
        // the magger blocks further on.
        int maskedTrack1Length = (var % 8) == 0 ? var : var + (8 - var % 8);
        var = data[6];
        int maskedTrack2Length = (var % 8) == 0 ? var : var + (8 - var % 8);
        var = data[7];
        int maskedTrack3Length = (var % 8) == 0 ? var : var + (8 - var % 8);
        
        var = data[8];
        // Bits of data[8] say which masked tracks follow and whether 10 bytes are skipped for the
        // EMV flag; bits of data[9] say which later blocks follow.
        boolean hasTrack1 = (var & 0x01) != 0;
        boolean hasTrack2 = (var & 0x02) != 0;
        boolean hasTrack3 = (var & 0x04) != 0;
        boolean hasEMV = (var & 0x80) != 0;
        
        var = data[9];
        boolean hasMagger1 = (var & 0x01) != 0;
        boolean hasMagger2 = (var & 0x02) != 0;
        boolean hasMagger3 = (var & 0x04) != 0;
        boolean hasKsn = (var & 0x08) != 0;
        boolean hasInfo = (var & 0x10) != 0;
        boolean hasSerialNumber = (var & 0x20) != 0;
        boolean hasMAC = (var & 0x40) != 0;
        boolean hasBatteryLevel = (var & 0x80) != 0;

        String maskedTrack1 = "";
        String maskedTrack2 = "";

        // offset walks the packet from the first byte after the header; every block below is
        // consumed in this fixed order, so skipping or reordering one misaligns all that follow.
        int offset = 10;        
        
        if(hasTrack1)
        {
          // A masked track has no length in the header: it runs to the first '?' and takes one
          // more byte, e.g. %B41^X^25? followed by one byte gives an 11-byte track.
          int index = 0;
          while(offset < data.length - offset && offset + index < data.length)
          {
            if(data[offset + index] == '?')
            {
              index += 2;   //include the end sentinel and the byte after it
              break;
            }
            
            index += 1;
          }
          
          // A '?' in the last byte makes index reach one past the end, so hasBytes rejects the
          // packet here rather than letting arraycopy throw.
          if(!hasBytes(data, offset, index))
            return null;
          byte block[] = new byte[index];
          System.arraycopy(data, offset, block, 0, block.length);
          // Decoded with the platform default charset.
          maskedTrack1 = new String(block);
          
          offset += index;          
          
          if(Transaction.DEBUG)
        	  Log.d("CreditCardUtils", "maskedTrack1: " + maskedTrack1);
        }
        if(hasTrack2)
        {
          // Same scan as the first track, resumed at the offset where that scan stopped.
          int index = 0;
          while(offset < data.length - offset && offset + index < data.length)
          {
            if(data[offset + index] == '?')
            {
              index += 2;
              break;
            }
            
            index += 1;
          }
          
          if(!hasBytes(data, offset, index))
            return null;
          byte block[] = new byte[index];
          System.arraycopy(data, offset, block, 0, block.length);
          maskedTrack2 = new String(block);
          
          offset += index;     
          
          if(Transaction.DEBUG)
        	  Log.d("CreditCardUtils", "maskedTrack2: " + maskedTrack2);
        }
        
        if(hasTrack3)
        {
          int index = 0;
          while(offset < data.length - offset && offset + index < data.length)
          {
            if(data[offset + index] == '?')
            {
              index += 2;
              break;
            }

            index += 1;
          }
          
          if(!hasBytes(data, offset, index))
            return null;
          byte block[] = new byte[index];
          System.arraycopy(data, offset, block, 0, block.length);
          String maskedTrack3 = new String(block);
          offset += index;
          
          if(Transaction.DEBUG)
        	  Log.d("CreditCardUtils", maskedTrack3);
        }
        
        String magger1 = "";
        String magger2 = "";
        String magger3 = "";
        
        // The magger blocks use the rounded lengths from data[5] to data[7], are converted with
        // ByteConvert.hexBytes2HexString and become the third to fifth output fields.
        if(hasMagger1)
        {
          if(!hasBytes(data, offset, maskedTrack1Length))
            return null;
          byte block[] = new byte[maskedTrack1Length];
          System.arraycopy(data, offset, block, 0, block.length);
          magger1 = ByteConvert.hexBytes2HexString(maskedTrack1Length, block);
          offset += maskedTrack1Length;
          
        }
        if(hasMagger2)
        {
          if(!hasBytes(data, offset, maskedTrack2Length))
            return null;
          byte block[] = new byte[maskedTrack2Length];
          System.arraycopy(data, offset, block, 0, block.length);
          magger2 = ByteConvert.hexBytes2HexString(maskedTrack2Length, block);
          offset += maskedTrack2Length;
        }
        if(hasMagger3)
        {
          if(!hasBytes(data, offset, maskedTrack3Length))
            return null;
          byte block[] = new byte[maskedTrack3Length];
          System.arraycopy(data, offset, block, 0, block.length);
          magger3 = ByteConvert.hexBytes2HexString(maskedTrack3Length, block);
          offset += maskedTrack3Length;
        }
        // Fixed-size blocks follow: 8 bytes for the MAC, then 20 each for ksn, info and serial
        // number; each one advances offset so the later blocks stay aligned.
        String eMAC = "";
        if(hasMAC)
        {
          if(!hasBytes(data, offset, 8))
            return null;
          byte block[] = new byte[8];
          System.arraycopy(data, offset, block, 0, block.length);
          eMAC = ByteConvert.hexBytes2HexString(8, block);
          offset += 8;
        }
        String ksn = "";
        if(hasKsn)
        {
          if(!hasBytes(data, offset, 20))
            return null;
          byte block[] = new byte[20];
          System.arraycopy(data, offset, block, 0, block.length);
          ksn = ByteConvert.hexBytes2HexString(20, block);
          offset += 20;
        }
        if(hasInfo)
        {
          if(!hasBytes(data, offset, 20))
            return null;
          byte block[] = new byte[20];
          System.arraycopy(data, offset, block, 0, block.length);
          String cardInfo = ByteConvert.hexBytes2HexString(20, block);
          offset += 20;
        }
        if(hasSerialNumber)
        {
          if(!hasBytes(data, offset, 20))
            return null;
          byte block[] = new byte[20];
          System.arraycopy(data, offset, block, 0, block.length);
          String serialNumber = ByteConvert.hexBytes2HexString(20, block);
          offset += 20;
        }
        if(hasEMV)
        {
          // Nothing is read from these 10 bytes; the bounds checks that follow reject a packet
          // that ends inside them.
          offset += 10;
        }
        String batterLevel = "";
        if(hasBatteryLevel)
        {
          if(!hasBytes(data, offset, 10))
            return null;
          byte block[] = new byte[10];
          System.arraycopy(data, offset, block, 0, block.length);
          batterLevel = ByteConvert.hexBytes2HexString(10, block);
          offset += 10;
        }
        
        // Three trailing bytes are required: two status bytes and the final byte held in ETX.
        if(!hasBytes(data, offset, 3))
          return null;
        int status1 = data[offset];
        offset += 1;
        int status2 = data[offset];
        offset += 1;
        int ETX = data[offset];
        offset += 1;

        // Output: "1", ksn, the three magger blocks, then card number, name and expiry, separated
        // by char 2 for the eight fields ParseBelbeRenCardRead(String) expects.
        sb.append("1").append(String.format("%c", 2)).append(ksn).append(String.format("%c",2)).append(magger1).append(String.format("%c", 2)).append(magger2).append(String.format("%c", 2)).append(magger3).append(String.format("%c", 2));
        // The masked tracks are joined and parsed as a standard read only for card number, name
        // and expiry, so the first needs '%' and '?' or the second ';' and '?'; if neither is
        // found the whole packet yields null.
        TrackInfo tInfo = new CreditCardUtils().ParseStandardCardRead(maskedTrack1 + maskedTrack2);
        if(tInfo == null)
          return null;

        sb.append(tInfo.cardNumber).append(String.format("%c", 2)).append(tInfo.name).append(String.format("%c", 2)).append(tInfo.expDate);
      }
      else if(cardEncodeType == (byte)0x00)
      {
          // This layout has an eight-byte header whose bytes 5 to 7 are exact track lengths, used
          // without rounding.
          if(data.length < 8)
            return null;
          byte var = 0;        
          var = data[4];
          boolean maskedTrack1Exist = (var & (byte)0x1) != 0; 
          boolean maskedTrack2Exist = (var & (byte)0x2) != 0; 
          boolean maskedTrack3Exist = (var & (byte)0x4) != 0;

          int maskedTrack1Length = data[5];          
          int maskedTrack2Length = data[6];          
          int maskedTrack3Length = data[7];

          String maskedTrack1 = "";
          String maskedTrack2 = "";
          String maskedTrack3 = "";

          int offset = 8;
          
          // Tracks here are copied by their stated lengths rather than scanned for '?'.
          if (maskedTrack1Length > 0){
            if(!hasBytes(data, offset, maskedTrack1Length))
              return null;
            byte block[] = new byte[maskedTrack1Length];        
            System.arraycopy(data, offset, block, 0, block.length);
            maskedTrack1 = new String(block);
            offset += maskedTrack1Length;
            if(Transaction.DEBUG)
            	Log.d("CreditCardUtils", "maskedTrack1: " + maskedTrack1);
          }
          
          if (maskedTrack2Length > 0){
            if(!hasBytes(data, offset, maskedTrack2Length))
              return null;
            byte block[] = new byte[maskedTrack2Length];        
            System.arraycopy(data, offset, block, 0, block.length);
            maskedTrack2 = new String(block);
            offset += maskedTrack2Length;
            if(Transaction.DEBUG)
            	Log.d("CreditCardUtils", "maskedTrack2: " + maskedTrack2);
          }        
          if (maskedTrack3Length > 0){
            if(!hasBytes(data, offset, maskedTrack3Length))
              return null;
            byte block[] = new byte[maskedTrack3Length];
            System.arraycopy(data, offset, block, 0, block.length);
            maskedTrack3 = new String(block);
            offset += maskedTrack3Length;
            if(Transaction.DEBUG)
            	Log.d("CreditCardUtils", maskedTrack3);
          }
          
          String chipTLV = "";
          // One block covers both track lengths rounded up to a multiple of 8, e.g. 37 + 20 = 57
          // rounds to 64 bytes, and is kept as chipTLV.
          if(maskedTrack1Length + maskedTrack2Length > 0)
          {
            int length = maskedTrack1Length + maskedTrack2Length;
            length = length%8 == 0 ? length : length + (8 - length%8);
            if(!hasBytes(data, offset, length))
              return null;
            byte block[] = new byte[length];
            System.arraycopy(data, offset, block, 0, block.length);
            chipTLV = ByteConvert.hexBytes2HexString(length, block);            
            offset += length;   
            if(Transaction.DEBUG)
            	Log.d("CreditCardUtils", maskedTrack3);
          }
          
          String res1 = "";
          String res2 = "";
         
          // A 20-byte block follows for each track with a nonzero length, in track order.
          if(maskedTrack1Length > 0)
          {
            if(!hasBytes(data, offset, 20))
              return null;
            byte block[] = new byte[20];
            System.arraycopy(data, offset, block, 0, block.length);
            res1 = ByteConvert.hexBytes2HexString(20, block);
            offset += 20;
          }
          if(maskedTrack2Length > 0)
          {
            if(!hasBytes(data, offset, 20))
              return null;
            byte block[] = new byte[20];
            System.arraycopy(data, offset, block, 0, block.length);
            res2 = ByteConvert.hexBytes2HexString(20, block);
            offset += 20;
          }
          
          // The 10-byte block stored as batterLevel is always required in this layout, while the
          // 0x80 layout reads it only when its bit is set.
          if(!hasBytes(data, offset, 10))
            return null;
          byte block[] = new byte[10];
          System.arraycopy(data, offset, block, 0, block.length);
          String batterLevel = ByteConvert.hexBytes2HexString(10, block);
          offset += 10;          
          
          if(!hasBytes(data, offset, 3))
            return null;
          int status1 = data[offset];
          offset += 1;
          int status2 = data[offset];
          offset += 1;
          int ETX = data[offset];
          offset += 1;
          
          // Record: "1", batterLevel, chipTLV in the third field when the first track has data or
          // in the fourth otherwise, an empty fifth, then card number, name and expiry. The
          // leading "1" makes ParseBelbeRenCardRead keep the fields as given.
          sb.append("1").append(String.format("%c", 2)).append(batterLevel).append(String.format("%c",2)).append(maskedTrack1Length > 0 ? chipTLV : "").append(String.format("%c", 2)).append(maskedTrack1Length > 0 ? "" : chipTLV).append(String.format("%c", 2)).append("").append(String.format("%c", 2));
           TrackInfo tInfo = new CreditCardUtils().ParseStandardCardRead(maskedTrack1 + maskedTrack2);
          if(tInfo == null)
            return null;

          sb.append(tInfo.cardNumber).append(String.format("%c", 2)).append(tInfo.name).append(String.format("%c", 2)).append(tInfo.expDate);

      }
      else
      {
    	  if(Transaction.DEBUG)
    		  Log.d("DEBUG", "encodeType: is not supported");
          return null;
      }
      
      dataStr = sb.toString();
    }
    else //plain card read
    {
        // With encryption required a plain read is not parsed, and the literal ENCRYPT_REQUIRED is
        // returned in place of a record.
        if(encryptRequired){
        	dataStr = "ENCRYPT_REQUIRED";
				}
        else{
        	// new String(data) uses the platform default charset; the standard parser then needs
        	// '%...?' or ';...?' in the text.
        	TrackInfo tInfo = new CreditCardUtils().ParseStandardCardRead(new String(data));
        	if(tInfo == null)
        		return null;
        	// Record: "0", an empty ksn, the two tracks without sentinels, then four empty fields,
        	// eight in all; the leading "0" makes ParseBelbeRenCardRead parse the tracks itself.
        	sb.append("0").append(String.format("%c", 2)).append("").append(String.format("%c", 2));
        	sb.append(tInfo.track1Data).append(String.format("%c", 2)).append(tInfo.track2Data);		//track 1 and track 2
              sb.append(String.format("%c", 2)).append("");		//track 3
              sb.append(String.format("%c", 2)).append("");
              sb.append(String.format("%c", 2)).append("");
              sb.append(String.format("%c", 2)).append("");
                       
              dataStr = sb.toString();
        }
    }
    
    return dataStr;
    
  }
  
  
  /**
   * Splits a char-2-separated record of exactly eight fields, the layout parseUnimagData builds:
   * flag, ksn, track 1, track 2, track 3, card number, name, expiry. A flag of 1 keeps the fields
   * as given and any other integer parses the tracks. Another field count falls back to
   * ParseStandardCardRead unless DeviceUtils.checkE2EMode() is true, in which case a TrackInfo
   * whose name is ENCRYPT_REQUIRED is returned.
   */
  public TrackInfo ParseBelbeRenCardRead(String data)
  {
    boolean encryptRequired = DeviceUtils.checkE2EMode();
    if(Transaction.DEBUG)
      Log.d("TEST", "ParseBelbeRenCardRead " + data + " encryptRequired " + encryptRequired);
    
    // The -1 limit keeps trailing empty strings, so a plain record ending in four empty fields
    // still splits into eight; without it String.split drops them and the length check fails.
    String [] items = data.split(String.format("%c",2), -1);
    
    if(items.length != 8)
    {
      if(Transaction.DEBUG)
        Log.d("TEST", "fail length check, " + items.length + "     " + items.toString());
      
      if(encryptRequired)
      {
        return new TrackInfo("", "", "", "", "ENCRYPT_REQUIRED");   
      }
      else  //try to parse standard track 1 / track 2 swipe
      {
        return ParseStandardCardRead(data);
      }        
    }  
    
    
    // items[0] must be an integer string, or Integer.parseInt throws NumberFormatException.
    boolean encrypted = Integer.parseInt(items[0]) == 1;
    String ksn = items[1];
    String track1Data = items[2];
    String track2Data = items[3];
    String track3Data = items[4];
    String last4 = items[5];
    String name = items[6];
    String expDate = items[7];
    // The sixth field, named last4 here, holds the card number parseUnimagData put there; it stays
    // the card number unless the tracks are parsed below.
    String cardNumber = last4;
    
    if(Transaction.DEBUG)
    {
      Log.d("TEST", "encrypted " + encrypted);
      Log.d("TEST", "ksn " + ksn);
      Log.d("TEST", "track1 " + track1Data);
      Log.d("TEST", "track2 " + track2Data);
      Log.d("TEST", "track3 " + track3Data);
      Log.d("TEST", "last4 " + last4);
    }
    
    // Null when both track fields are empty, even for an encrypted record with other fields set.
    if ((track1Data.equals("") && track2Data.equals("")))
      return null;
    
    if(!encrypted)  //not encrypted, so parse track 1 and track 2 for parameters
    {
      if(encryptRequired)
      {
        if(Transaction.DEBUG)
          Log.d("DEBUG", "Encrypt REquired, returning...");
        return new TrackInfo("", "", "", "", "ENCRYPT_REQUIRED");
      }
      //parse track 1
      if (!track1Data.equals(""))
      {
        // A leading '%' and trailing '?' are removed if present, so tracks with or without
        // sentinels split the same way before substring(1, ...) drops the format character.
        if(track1Data.startsWith("%"))
        {
          track1Data = track1Data.substring(1);
        }
        if(track1Data.endsWith("?"))
        {
          track1Data = track1Data.substring(0, track1Data.length() - 1);
        }
        
        int track1sep1 = track1Data.indexOf("^", 0);
        int track1sep2 = track1Data.indexOf("^", track1sep1 + 1);
        
        if (track1sep1 != -1 && track1sep2 != -1)
        {
          cardNumber = CreditCardUtils.removeChar(track1Data.substring(1, track1sep1), ' ');
          name = track1Data.substring(track1sep1 + 1, track1sep2);
               
          expDate = track1Data.substring(track1sep2 + 1, track1sep2 + 5);
        }
        
      } 
      //parse track 2 if it exists; its card number and expiry take precedence over track 1
      if (!track2Data.equals(""))
      {
        if(track2Data.startsWith(";"))
        {
          track2Data = track2Data.substring(1);
        }
        if(track2Data.endsWith("?"))
        {
          track2Data = track2Data.substring(0, track2Data.length() - 1);
        }
        
        int track2sep1 = track2Data.indexOf("=", 0);    
        if (track2sep1 != -1)
        {
          //overwrite track 1 read, last4 already set from passed parameters
          cardNumber = CreditCardUtils.removeChar(track2Data.substring(0, track2sep1), ' ');
          expDate = track2Data.substring(track2sep1 + 1, track2sep1 + 5);        
        }
      }

      if(expDate.length() == 4)   //swap the two halves of the four-digit expiry
      {
        expDate = expDate.substring(2,4) + expDate.substring(0,2);
      }      
    }
    
    if(Transaction.DEBUG)
    {
      Log.d("TEST", "name " + name);
      Log.d("TEST", "expDate " + expDate);
      Log.d("TEST", "cardNumber " + cardNumber);
    }
    
    // Keeps only the last four characters, e.g. a number ending in 1111 gives 1111; values of four
    // characters or fewer are unchanged.
    if(last4.length() > 4)
    {
      last4 = last4.substring(last4.length() - 4);
    }
    return new TrackInfo(track1Data, track2Data, cardNumber, expDate, name, ksn, last4, encrypted);      
  }
  
  /**
   * Same layout as the one-argument overload but with nine to eleven fields: a result code at 8,
   * an optional card number at 9 and an optional encryption type at 10. The encryption requirement
   * is passed in, and an unrecognised layout or unencrypted record while it is set throws
   * IllegalArgumentException with message ENCRYPT_REQUIRED, so callers must catch it. last4 is
   * returned as given, without trimming.
   */
  TrackInfo ParseBelbeRenCardRead(String data, boolean encryptRequired)
  {
    if(Transaction.DEBUG)
      Log.d("TEST", "ParseBelbeRenCardRead " + data + " encryptRequired " + encryptRequired);
    
    String [] items = data.split(String.format("%c",2), -1);
    
    if(items.length != 9 && items.length != 10 && items.length != 11)
    {
      if(Transaction.DEBUG)
        Log.d("TEST", "fail length check, " + items.length + "     " + items.toString());
      
      if(encryptRequired)
      {
        throw new IllegalArgumentException("ENCRYPT_REQUIRED");
      }
      else  //try to parse standard track 1 / track 2 swipe
      {
        return ParseStandardCardRead(data);
      }        
    }  
    
    
    boolean encrypted = Integer.parseInt(items[0]) == 1;
    String ksn = items[1];
    String track1Data = items[2];
    String track2Data = items[3];
    String track3Data = items[4];
    String last4 = items[5];
    String name = items[6];
    String expDate = items[7];
    String result_code = items[8];
    // Without a tenth field the card number falls back to the last4 field, as in the one-argument
    // overload.
    String cardNumber = items.length >= 10 ? items[9] : last4;
    String encryptionType = items.length >= 11 ? items[10] : null;
    
    if(Transaction.DEBUG)
    {
      Log.d("TEST", "encrypted " + encrypted);
      Log.d("TEST", "ksn " + ksn);
      Log.d("TEST", "track1 " + track1Data);
      Log.d("TEST", "track2 " + track2Data);
      Log.d("TEST", "track3 " + track3Data);
      Log.d("TEST", "last4 " + last4);
    }
    
    if ((track1Data.equals("") && track2Data.equals("")))
      return null;
    
    if(!encrypted)  //not encrypted, so parse track 1 and track 2 for parameters
    {
      if(encryptRequired)
      {
        if(Transaction.DEBUG)
          Log.d("DEBUG", "Encrypt REquired, returning...");
        throw new IllegalArgumentException("ENCRYPT_REQUIRED");
      }
      //parse track 1
      if (!track1Data.equals(""))
      {
        if(track1Data.startsWith("%"))
        {
          track1Data = track1Data.substring(1);
        }
        if(track1Data.endsWith("?"))
        {
          track1Data = track1Data.substring(0, track1Data.length() - 1);
        }
        
        int track1sep1 = track1Data.indexOf("^", 0);
        int track1sep2 = track1Data.indexOf("^", track1sep1 + 1);
        
        if (track1sep1 != -1 && track1sep2 != -1)
        {
          cardNumber = DeviceUtils.removeChar(track1Data.substring(1, track1sep1), ' ');
          name = track1Data.substring(track1sep1 + 1, track1sep2);
               
          expDate = track1Data.substring(track1sep2 + 1, track1sep2 + 5);
          // Needs at least seven characters after the second caret, or substring throws
          // StringIndexOutOfBoundsException before any TrackInfo is returned.
          String serviceCode = track1Data.substring(track1sep2 + 5, track1sep2 + 8);
        }
        
      } 
      //parse track 2 if it exists; its card number and expiry take precedence over track 1
      if (!track2Data.equals(""))
      {
        if(track2Data.startsWith(";"))
        {
          track2Data = track2Data.substring(1);
        }
        if(track2Data.endsWith("?"))
        {
          track2Data = track2Data.substring(0, track2Data.length() - 1);
        }
        
        int track2sep1 = track2Data.indexOf("=", 0);    
        if (track2sep1 != -1)
        {
          //overwrite track 1 read, last4 already set from passed parameters
          cardNumber = DeviceUtils.removeChar(track2Data.substring(0, track2sep1), ' ');
          expDate = track2Data.substring(track2sep1 + 1, track2sep1 + 5);
          // Likewise needs at least seven characters after the '=' for the cut to succeed.
          String serviceCode = track2Data.substring(track2sep1 + 5, track2sep1 + 8);        
        }
      }

      if(expDate.length() == 4)   //swap the two halves of the four-digit expiry
      {
        expDate = expDate.substring(2,4) + expDate.substring(0,2);
      }      
    }
    
    if(Transaction.DEBUG)
    {
      Log.d("TEST", "name " + name);
      Log.d("TEST", "expDate " + expDate);
      Log.d("TEST", "cardNumber " + cardNumber);
    }
    
    return new TrackInfo(track1Data, track2Data, cardNumber, expDate, name, ksn, last4, encrypted);      
  }
}
