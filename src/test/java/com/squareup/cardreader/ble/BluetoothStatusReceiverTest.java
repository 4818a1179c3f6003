/*
 * Sends a Bluetooth state broadcast to BluetoothStatusReceiver and checks which readers stay in a
 * real CardReaderHub. Readers and collaborators are java.lang.reflect.Proxy fakes built by two
 * helpers, so only the hub, the factory wrapping it and the receiver run real code.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.RealCardReaderFactory;
import com.squareup.cardreader.ReaderEventLogger;
import com.squareup.protos.client.bills.CardData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BluetoothStatusReceiverTest {
  /** Bluetooth going off tears down the Bluetooth readers; the audio reader stays. */
  @Test public void bluetoothOffDestroysOnlyBluetoothReaders() {
    CardReaderHub hub = new CardReaderHub();
    // An R12 reader with an ordinary address.
    CardReader ble = reader(1, CardData.ReaderType.R12, "AA:BB");
    // An R6 reader with the audio reader's address constant.
    CardReader audio = reader(2, CardData.ReaderType.R6, CardReaderInfo.AUDIO_READER_ADDRESS);
    hub.addCardReader(ble);
    hub.addCardReader(audio);
    ReaderEventLogger logger = fake(ReaderEventLogger.class, null);
    // BluetoothUtils answers true to every call, and each listeners method answers the fake
    // logger.
    BluetoothStatusReceiver receiver = new BluetoothStatusReceiver(
        new RealCardReaderFactory(hub, null),
        fake(CardReaderListeners.class, logger), fake(BluetoothUtils.class, true));
    // The receiver is initialized before the broadcast is handed straight to onReceive.
    receiver.initialize(RuntimeEnvironment.getApplication());

    // TURNING_OFF is enough to remove readers; the test never sends the final off state.
    receiver.onReceive(RuntimeEnvironment.getApplication(),
        new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));

    // Copied into an ArrayList so List equality compares contents whatever collection type the hub
    // returns.
    assertEquals(singletonList(audio), new ArrayList<>(hub.getCardReaders()));
  }

  private static CardReader reader(int id, CardData.ReaderType type, String address) {
    // A null address makes an audio connection, and any other address makes a BLE one.
    CardReaderInfo info = new CardReaderInfo(new CardReaderId(id),
        address == null ? CardReaderInfo.ConnectionType.AUDIO : CardReaderInfo.ConnectionType.BLE,
        address, null);
    info.setReaderType(type);
    return (CardReader) Proxy.newProxyInstance(CardReader.class.getClassLoader(),
        new Class<?>[] {CardReader.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getId": return info.getCardReaderId();
            case "getCardReaderInfo": return info;
            // Identity equality and hash code let the hub find and remove the same proxy it
            // stored; every other method answers null.
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return null;
          }
        });
  }

  /** Every method answers the one value (or false for a boolean with no value given). */
  private static <T> T fake(Class<T> type, Object answer) {
    // A proxy method declared to return primitive boolean cannot answer null without a
    // NullPointerException, so a missing answer becomes false there.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> answer == null && method.getReturnType() == boolean.class
            ? Boolean.FALSE : answer));
  }
}
