/*
 * Wires a real RealReaderUiEventSink over a CardReaderHub and a ReaderHudConnectionEventHandler,
 * then adds and removes readers with HUDs silenced and unsilenced, counting what reaches the HUD
 * toaster. The toaster and the handler's outer collaborators are dynamic proxies, and fake answers
 * every method with one fixed value.
 */
package com.squareup.cardreader.dipper;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.protos.client.bills.CardData;
import com.squareup.settings.server.Features;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RealReaderUiEventSinkTest {
  /** A reader lost while pairing silences the HUDs shows none; once pairing ends, it shows. */
  @Test public void silencedSinkShowsNoDisconnectHud() {
    List<Object> huds = new ArrayList<>();
    // Every toaster call records its second argument and answers whether the list add succeeded,
    // so the list size counts toasts.
    HudToaster toaster = (HudToaster) Proxy.newProxyInstance(HudToaster.class.getClassLoader(),
        new Class<?>[] {HudToaster.class}, (proxy, method, args) -> huds.add(args[1]));
    CardReaderHub hub = new CardReaderHub();
    // The authenticator fake answers true and the features fake answers false to any method.
    ReaderHudConnectionEventHandler handler = new ReaderHudConnectionEventHandler(
        fake(LegacyAuthenticator.class, true), fake(Features.class, false),
        new FirmwareUpdateDispatcher(), new ReaderHudManager(toaster),
        new ReaderIssueScreenRequestSink(new ReaderIssueNavigator(fake(Lazy.class, null),
            fake(NfcProcessor.DisplaysWarningScreen.class, null),
            fake(PosContainer.class, null))));
    RealReaderUiEventSink sink = new RealReaderUiEventSink(hub, handler);
    // The sink is put in scope before any reader joins the hub.
    sink.onEnterScope(null);

    // Silencing comes before the reader is added and removed, so its whole time in the hub is
    // silenced.
    sink.silenceReaderHuds(true);
    CardReader first = reader(1);
    hub.addCardReader(first);
    hub.removeCardReader(first);
    // Neither the add nor the removal toasted.
    assertEquals(0, huds.size());

    sink.silenceReaderHuds(false);
    CardReader second = reader(2);
    hub.addCardReader(second);
    hub.removeCardReader(second);
    // With silencing off, one add and removal gives exactly one toast.
    assertEquals(1, huds.size());
  }

  /** An audio (magstripe) reader, which toasts on removal whatever its state. */
  private static CardReader reader(int id) {
    CardReaderInfo info = new CardReaderInfo(new CardReaderId(id),
        CardReaderInfo.ConnectionType.AUDIO, null, null);
    info.setReaderType(CardData.ReaderType.R4);
    return (CardReader) Proxy.newProxyInstance(CardReader.class.getClassLoader(),
        new Class<?>[] {CardReader.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getId": return info.getCardReaderId();
            case "getCardReaderInfo": return info;
            // Identity equality and hash code let the hub find the proxy it stored; every other
            // method answers null.
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return null;
          }
        });
  }

  /** Every method answers the one value. */
  private static <T> T fake(Class<T> type, Object answer) {
    // The same value answers every method, including null for methods that return boolean.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> answer));
  }
}
