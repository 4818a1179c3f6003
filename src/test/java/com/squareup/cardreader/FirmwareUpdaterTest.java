/*
 * Builds a firmware updater and its listener through CardReaderModule's provider methods, then
 * reports a TMS country code through the listener.
 */
package com.squareup.cardreader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware update's dispatch listener, as the reader's module hands it to the dispatch. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdaterTest {
  @Test public void aCountryCodeReportedDuringAnUpdateIsKeptInTheReadersInfo() {
    CardReaderInfo info = new CardReaderInfo(new CardReaderId(1),
        CardReaderInfo.ConnectionType.BLE, "00:00:00:00:00:01", null);
    // The reader info passed here is the same object asserted on below, so the updater writes into
    // the caller's info.
    FirmwareUpdater updater = CardReaderModule.provideFirmwareUpdater(
        new RealCardReaderListeners(), () -> null, () -> null, info, null);
    // The listener passes the country code on to the updater built above.
    CardReaderModule.provideFirmwareUpdateListener(updater).onTmsCountryCode("US");
    assertTrue(info.hasValidTmsCountryCode());
  }
}
