/*
 * Tracks which reader ActiveCardReader holds as readers join and leave a real CardReaderHub. The
 * readers are BranRemoteCardReader objects built over BLE, R12 reader infos with a null first
 * argument.
 */
package com.squareup.cardreader.dipper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.cardreader.BranRemoteCardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.protos.client.bills.CardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveCardReaderTest {

  private static BranRemoteCardReader reader(int id) {
    CardReaderId cardReaderId = new CardReaderId(id);
    // The id is appended to the address, which gives distinct addresses for ids 1 and 2.
    CardReaderInfo info = new CardReaderInfo(cardReaderId, CardReaderInfo.ConnectionType.BLE,
        "00:00:00:00:00:0" + id, null);
    info.setReaderType(CardData.ReaderType.R12);
    return new BranRemoteCardReader(null, info, cardReaderId);
  }

  @Test public void keepsTheFirstReaderUntilTheHubRemovesIt() {
    CardReaderHub hub = new CardReaderHub();
    ActiveCardReader activeCardReader = new ActiveCardReader(hub);
    // Scope is entered before any reader is added, and all hub changes below come after it.
    activeCardReader.onEnterScope(null);
    BranRemoteCardReader first = reader(1);
    BranRemoteCardReader second = reader(2);
    hub.addCardReader(first);
    hub.addCardReader(second);

    // With no active reader yet, the first request succeeds.
    assertTrue(activeCardReader.setActiveCardReader(first.getId()));
    // A second reader does not replace the active one.
    assertFalse(activeCardReader.setActiveCardReader(second.getId()));
    // assertSame: the very reader object added to the hub comes back.
    assertSame(first, activeCardReader.getActiveCardReader());

    // Removing the other reader changes nothing; removing the active one unsets it.
    hub.removeCardReader(second);
    assertSame(first, activeCardReader.getActiveCardReader());
    hub.removeCardReader(first);
    assertNull(activeCardReader.getActiveCardReader());
    // After being unset, the most recent active id is still the removed reader's own id instance.
    assertSame(first.getId(), activeCardReader.getMostRecentActiveCardReaderId());
  }
}
