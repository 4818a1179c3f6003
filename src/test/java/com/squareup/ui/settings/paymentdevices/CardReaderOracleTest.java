/*
 * Checks the reader states the oracle publishes as a collection per emission. Each test subscribes
 * to readerStates(), stores every emission in a list, and checks only the latest one after it
 * drives events. newOracle runs initialize before returning and passes the immediate scheduler, so
 * each emission lands in the list during the test's own calls. In deadBatteryReportedAsDead the
 * list is read straight after subscribing, so that test relies on a new subscriber getting the
 * current states at once.
 */
package com.squareup.ui.settings.paymentdevices;

import com.squareup.android.util.DefaultClock;
import com.squareup.cardreader.BranRemoteCardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.dipper.FirmwareUpdateDispatcher;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.protos.client.bills.CardData;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Android framework classes that the oracle and the readers touch, so the
 * tests run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderOracleTest {
  /** A reader being paired is listed under its saved name until its pairing fails. */
  @Test public void pairingReaderListedUntilPairingFails() {
    CardReaderOracle oracle = newOracle(new CardReaderHub());
    List<Collection<ReaderState>> states = new ArrayList<>();
    // The subscription comes before any pairing event, so the emission caused by startedPairing is
    // recorded too.
    oracle.readerStates().subscribe(states::add);

    // The anonymous WirelessConnection supplies only a name and an address, and the assertions
    // below show that the listed state takes both from these getters.
    oracle.getPairingEventListener().startedPairing(CardData.ReaderType.R12,
        new WirelessConnection() {
          @Override public String getName() {
            return "Reader 1";
          }

          @Override public String getAddress() {
            return "AA:BB";
          }
        });
    // The last emission is the state after startedPairing; earlier entries in the list are not
    // checked.
    Collection<ReaderState> pairing = states.get(states.size() - 1);
    assertEquals(1, pairing.size());
    ReaderState reader = pairing.iterator().next();
    assertEquals("AA:BB", reader.cardReaderAddress);
    assertEquals("Reader 1", reader.name);
    assertEquals(ReaderState.Type.READER_STILL_BLE_PAIRING, reader.type);

    // failedPairing is keyed by the same address given at start, "AA:BB", and after it the latest
    // emission holds no readers.
    oracle.getPairingEventListener().failedPairing("AA:BB");
    assertTrue(states.get(states.size() - 1).isEmpty());
  }

  /** A connected, online smart reader whose battery is dead is listed as dead, not as low. */
  @Test public void deadBatteryReportedAsDead() {
    // Id 1 keeps this reader apart from the audio reader that newOracle builds with id 0.
    CardReaderId readerId = new CardReaderId(1);
    CardReaderInfo info =
        new CardReaderInfo(readerId, CardReaderInfo.ConnectionType.BLE, "AA:BB", "Reader 1");
    // The reader type, a valid secure session and system info set the reader up as connected and
    // ready, so the battery level of 0 is what decides its listed type.
    info.setReaderType(CardData.ReaderType.R12);
    info.setSecureSessionState(CardReaderInfo.SecureSessionState.VALID);
    info.setSystemInfo("1.0", "serial", true);
    info.setBattery(0, true);
    CardReaderHub hub = new CardReaderHub();
    // The reader is added before newOracle, so the hub already holds it when the oracle
    // initializes.
    hub.addCardReader(new BranRemoteCardReader(null, info, readerId));
    List<Collection<ReaderState>> states = new ArrayList<>();
    newOracle(hub).readerStates().subscribe(states::add);

    // The hub holds one reader, so the first state in the last emission is that reader.
    ReaderState reader = states.get(states.size() - 1).iterator().next();
    assertEquals("AA:BB", reader.cardReaderAddress);
    assertEquals(ReaderState.Type.READER_BATTERY_DEAD, reader.type);
  }

  /** An initialized oracle over the hub, online, with no firmware updates or stored readers. */
  private CardReaderOracle newOracle(CardReaderHub hub) {
    // A dynamic proxy implements CardReaderListeners: dipperEvents returns an observable that
    // never emits, so the oracle can subscribe to it without getting events, and every other
    // method returns null.
    CardReaderListeners listeners = (CardReaderListeners) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {CardReaderListeners.class},
        (proxy, method, args) -> method.getName().equals("dipperEvents")
            ? rx.Observable.never() : null);
    // internetState emits CONNECTED once and isConnected always answers true, which keeps the
    // oracle online in both tests.
    ConnectivityMonitor connectivity = new ConnectivityMonitor() {
      @Override public io.reactivex.Observable<InternetState> internetState() {
        return io.reactivex.Observable.just(InternetState.CONNECTED);
      }

      @Override public boolean isConnected() {
        return true;
      }
    };
    // An audio reader with id 0 and no address or name fills the BranRemoteCardReader parameter.
    CardReaderId branId = new CardReaderId(0);
    BranRemoteCardReader bran = new BranRemoteCardReader(null,
        new CardReaderInfo(branId, CardReaderInfo.ConnectionType.AUDIO, null, null), branId);
    // Schedulers.immediate runs the oracle's scheduled work on the calling thread, so emissions
    // happen inside subscribe and the listener calls rather than later.
    CardReaderOracle oracle = new CardReaderOracle(hub, new FirmwareUpdateDispatcher(),
        connectivity, bran, new StoredCardReaders(), listeners, DefaultClock.INSTANCE,
        Schedulers.immediate());
    // The oracle is initialized here, because both tests subscribe and send events right after it
    // is returned.
    oracle.initialize();
    return oracle;
  }
}
