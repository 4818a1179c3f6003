/*
 * Parses NMEA sentence strings and reports the UTC date and time carried by RMC sentences to a
 * callback. Each message is checked against its trailing checksum and split on commas. It goes to
 * the RMC parser only when its first field equals NMEA_TYPE. Any exception while parsing is
 * logged, and the message is dropped.
 */
package com.squareup.core.location.providers;

import com.squareup.thread.enforcer.ThreadEnforcer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import shadow.timber.log.Timber;

/**
 * Listen for NMEA events, parse for a date, give back the parsed date to the callback.
 */
public class NMEAEventListener {

  public static final String NMEA_TYPE = "$GPRMC";
  private final Listener listener;
  private final ThreadEnforcer mainThreadEnforcer;

  public interface Listener {
    void gotNMEADate(Calendar date);
  }

  public NMEAEventListener(Listener listener, ThreadEnforcer mainThreadEnforcer) {
    this.listener = listener;
    this.mainThreadEnforcer = mainThreadEnforcer;
  }

  public void onNmeaMessage(String message, long timestamp) {
    // The enforcer's forbid check runs before any parsing.
    mainThreadEnforcer.forbid();
    parse(message);
  }

  private void parse(String nmea) {
    try {
      if (!isValid(nmea)) {
        return;
      }
      String[] nmeaParts = nmea.split(",");
      if (NMEA_TYPE.equals(nmeaParts[0])) {
        parseGPRMC(nmeaParts);
      }
    } catch (Exception e) {
      Timber.d(e, "Unable to parse nmea string %s", nmea);
    }
  }

  private void parseGPRMC(String[] nmeaParts) {
    try {
      if (nmeaParts.length > 9) {
        String time = nmeaParts[1];
        String date = nmeaParts[9];
        // Fields only need more than one character here; text too short for the substrings below
        // throws and lands in the catch.
        if (time.length() > 1 && date.length() > 1) {
          int hour = Integer.parseInt(time.substring(0, 2));
          int min = Integer.parseInt(time.substring(2, 4));
          // When fractional digits follow, the seconds come from characters 4–5, so "123519.00"
          // gives 19; an exact six-character "123519" takes everything from index 4, also 19.
          int sec = time.length() > 6 ? Integer.parseInt(time.substring(4, 6)) : Integer.parseInt(time.substring(4));
          int day = Integer.parseInt(date.substring(0, 2));
          int month = Integer.parseInt(date.substring(2, 4));
          // Calendar months count from zero, so a month field of 06 becomes 5.
          if (month > 0) {
            month--;
          }
          // The sentence carries only two year digits, which are added to 2000.
          int year = 2000 + Integer.parseInt(date.substring(4));
          // NMEA times are UTC, so the calendar is built in that zone.
          Calendar nmeaCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          nmeaCal.set(year, month, day, hour, min, sec);

          if (listener != null) {
            listener.gotNMEADate(nmeaCal);
          }
        }
      }
    } catch (Exception e) {
      Timber.d(e, "Unable to parse date from nmeaParts %s", Arrays.toString(nmeaParts));
    }
  }

  private boolean isValid(String in) {
    // Valid strings are of the form "$<payload>*<checksum>"
    in = in.replace("\r", "").replace("\n", "");
    String payload = in.substring(0, in.length());
    // With no '*' present, indexOf gives -1, so the whole line is taken as the checksum text.
    String checksum = payload.substring(payload.indexOf("*")+1);
    // The comparison ignores case because getChecksum produces lowercase hex.
    return checksum.equalsIgnoreCase(getChecksum(in));
  }

  /**
   * XORs every character after the leading '$' up to the first '*'; for example, the payload "AB"
   * gives 0x41 ^ 0x42 = 0x03, returned as "03".
   */
  private String getChecksum(String input) {
    Character c0 = '$';
    Character cs = '*';
    Integer checksum = 0;

    for (int i = 0; i < input.length(); i++) {
      Character d = input.charAt(i);
      // If it is a $, then ignore
      if (d != c0) {
        if (d != cs) {
          // Starting from the first character matches XOR from zero, since 0 ^ d is d.
          if (checksum == 0) {
            // First round will initialize to the char
            checksum = ((int) d.charValue());
          } else {
            // Do the check
            checksum = checksum ^ d;
          }
        } else {
          // That's the end of the string
          break;
        }
      }
    }
    return String.format("%02x", checksum);
  }
}
