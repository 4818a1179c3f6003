/*
 * Wraps a test RemoteBusConnection, whose posts collect in sent and whose incoming messages come
 * from a PublishSubject, in a FilteringRemoteBusConnection. postAndBlacklist posts a message and
 * then drops incoming messages of the given class until a MessageReceived acknowledging that
 * message arrives. The acknowledgement itself is not passed on to subscribers. An acknowledgement
 * naming a message other than the one just posted ends the filtered stream with
 * IllegalStateException.
 */
package com.squareup.comms;

import static org.junit.Assert.assertEquals;

import com.squareup.comms.protos.buyer.MessageReceived;
import com.squareup.comms.protos.buyer.OnCash;
import com.squareup.comms.protos.seller.DisplayCart;
import com.squareup.comms.protos.seller.Sleep;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Observable;
import rx.subjects.PublishSubject;
import shadow.com.squareup.wire.Message;

@RunWith(RobolectricTestRunner.class)
public class FilteringRemoteBusConnectionTest {
  /**
   * A PublishSubject replays nothing, so each test subscribes to the connection before pushing
   * messages through it.
   */
  private final PublishSubject<Message> incoming = PublishSubject.create();
  private final List<Message> sent = new ArrayList<>();
  private final RemoteBusConnection bus = new RemoteBusConnection() {
    @Override public void post(Message message) {
      sent.add(message);
    }

    @Override public Observable<Message> observable() {
      return incoming;
    }
  };

  @Test public void acksAreConsumedAndBlacklistedMessagesIgnoredUntilAcked() {
    FilteringRemoteBusConnection connection = new FilteringRemoteBusConnection(bus);
    List<Message> received = new ArrayList<>();
    connection.observable().subscribe(received::add);

    DisplayCart cart = new DisplayCart.Builder().total_amount(500L).build();
    connection.postAndBlacklist(cart, OnCash.class);
    // The wrapped bus receives the cart at once; the blacklist only affects incoming traffic.
    assertEquals(1, sent.size());

    incoming.onNext(new OnCash.Builder().build());       // the buyer's answer to an older screen
    // The acknowledgement carries messageString of the posted cart, which is what lifts the
    // blacklist on OnCash.
    incoming.onNext(new MessageReceived.Builder().received_message_string(FilteringRemoteBusConnection.messageString(cart)).build());
    incoming.onNext(new OnCash.Builder().build());       // after the ack it comes through
    // Of the three pushes, the first OnCash is dropped, the acknowledgement is consumed, and only
    // the second OnCash arrives.
    assertEquals(1, received.size());
    assertEquals(OnCash.class, received.get(0).getClass());
  }

  @Test public void anAckForAnotherMessageIsAnError() {
    FilteringRemoteBusConnection connection = new FilteringRemoteBusConnection(bus);
    List<Throwable> errors = new ArrayList<>();
    // An onError consumer is supplied so that the failure is collected; RxJava 1 would otherwise
    // raise OnErrorNotImplementedException.
    connection.observable().subscribe(m -> { }, errors::add);
    connection.post(new Sleep.Builder().build());
    // This string does not match the posted Sleep message, so the acknowledgement is treated as an
    // error.
    incoming.onNext(new MessageReceived.Builder().received_message_string("Something{}").build());
    assertEquals(IllegalStateException.class, errors.get(0).getClass());
  }
}
