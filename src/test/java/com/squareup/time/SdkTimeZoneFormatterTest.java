/*
 * Checks how RealTimeZoneFormatter, built on Robolectric's app resources, renders zone offsets and
 * display names. It is given an empty AvailableTimeZones list, so no zone has a listed name of its
 * own. Offset strings are asked for through descriptors carrying AvailableTimeZones.UNKNOWN_NAME.
 */
package com.squareup.time;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.TextStyle;

/** Time zone offsets and names as the SDK shows them. */
@RunWith(RobolectricTestRunner.class)
public class SdkTimeZoneFormatterTest {
  private final RealTimeZoneFormatter formatter = new RealTimeZoneFormatter(
      new AvailableTimeZones(Collections.emptyList()),
      RuntimeEnvironment.getApplication().getResources());

  @Test public void offsetsShowSignHoursAndMinutes() {
    // Kathmandu sits 5 hours 45 minutes ahead and the Marquesas 9 hours 30 behind; the hour is not
    // padded, as the "+0:00" for UTC shows.
    assertEquals("GMT+5:45", offset("Asia/Kathmandu"));
    assertEquals("GMT-9:30", offset("Pacific/Marquesas"));
    assertEquals("GMT+0:00", offset("UTC"));
  }

  @Test public void anUnknownZoneUsesItsOwnName() {
    ZoneId zone = ZoneId.of("Asia/Kathmandu");
    // With no listed zones, the expected name is threeten's own FULL_STANDALONE name in the
    // default locale.
    assertEquals(zone.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault()),
        formatter.getDisplayName(zone));
  }

  private String offset(String zone) {
    return formatter.getOffsetString(new TimeZoneDescriptor(ZoneId.of(zone), AvailableTimeZones.UNKNOWN_NAME));
  }
}
