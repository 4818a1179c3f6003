/*
 * Runs TicketsBroker.updateTicket against an inline TicketsService that records each UpdateRequest
 * and echoes its ticket back as a successful response. The InternalTickets given to the broker is
 * a reflection proxy that records each ticket handed to processUpdateResponse. The two lists are
 * read afterwards to compare what was sent with what came back. Every other service or response
 * path throws AssertionError, so the test fails if the broker takes one.
 */
package com.squareup.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.tickets.Ticket;
import com.squareup.protos.client.tickets.VectorClock;
import com.squareup.protos.client.tickets.v2.ListRequest;
import com.squareup.protos.client.tickets.v2.ListResponse;
import com.squareup.protos.client.tickets.v2.UpdateRequest;
import com.squareup.protos.client.tickets.v2.UpdateResponse;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.StandardResponse;
import com.squareup.server.StatusResponse;
import com.squareup.server.tickets.TicketsService;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketsBrokerTest {
  /**
   * Each request the service received, in order.
   */
  private final List<UpdateRequest> sent = new ArrayList<>();
  /**
   * Each ticket the broker passed to processUpdateResponse, in order.
   */
  private final List<OpenTicket> processed = new ArrayList<>();

  /**
   * A ticket goes to the server without this client's clock; the server's copy comes back with
   * the client clock version the ticket had when it was sent.
   */
  @Test public void anUpdateSendsNoClientClockAndRestoresItsVersion() {
    TicketsBroker broker = new TicketsBroker(null, new TicketsService() {
      @Override public StatusResponse<ListResponse> listTickets(ListRequest request) {
        // Listing is no part of an update, so any call here fails the test.
        throw new AssertionError();
      }

      @Override public StatusResponse<UpdateResponse> updateTicket(UpdateRequest request) {
        sent.add(request);
        // Echoes the ticket exactly as sent, which already lacks the client clock, so any version
        // restored on the way back has to come from the broker.
        return answer(new UpdateResponse.Builder()
            .ticket(request.ticket)
            .status(new Status.Builder().success(true).build())
            .build());
      }
    }, internalTickets());
    // Two clocks: the server's at 4 and the client clock, named by CLIENT_CLOCK_NAME, at 7.
    OpenTicket ticket = OpenTicket.createTicket(new Ticket.Builder()
        .ticket_id_pair(new IdPair.Builder().client_id("t-1").build())
        .cart(new Cart.Builder().line_items(new Cart.LineItems.Builder().build()).build())
        .vector_clock(new VectorClock(Arrays.asList(new VectorClock.Clock("server", 4L),
            new VectorClock.Clock(VectorClocks.CLIENT_CLOCK_NAME, 7L))))
        .build());

    // The checks run straight after this call, which works because the response Single here is
    // already complete.
    broker.updateTicket(ticket);

    Ticket sentTicket = sent.get(0).ticket;
    assertNull(VectorClocks.clientClock(sentTicket));
    // Only the server clock is left.
    assertEquals(1, sentTicket.vector_clock.clock.size());
    // 7 is the client version the ticket held before sending, since the echoed ticket carried
    // none.
    assertEquals(7L, processed.get(0).getClientClockVersion());
  }

  private Tickets.InternalTickets internalTickets() {
    // The handler returns null for every method and records only processUpdateResponse calls.
    return (Tickets.InternalTickets) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {Tickets.InternalTickets.class}, (proxy, method, args) -> {
          // The first argument is the ticket being processed.
          if (method.getName().equals("processUpdateResponse")) processed.add((OpenTicket) args[0]);
          return null;
        });
  }

  /**
   * Wraps a response so that successOrFailure reports it as a success, while the other three
   * factory paths throw, so the broker can read the result only through successOrFailure.
   */
  private static <T> StatusResponse<T> answer(T response) {
    return new StatusResponse<>(new StandardResponse.Factory<T>() {
      @Override public Single<ReceivedResponse<T>> receivedResponse(Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }

      @Override public Single<StandardReceiver.SuccessOrFailure<T>> successOrFailure(
          Function1<? super T, Boolean> f) {
        // Single.just completes as soon as it is subscribed.
        return Single.just(new StandardReceiver.SuccessOrFailure.HandleSuccess<>(response));
      }

      @Override public StandardReceiver.SuccessOrFailure<T> blockingSuccessOrFailure(
          Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }

      @Override public ReceivedResponse<T> blocking(Function1<? super T, Boolean> f) {
        throw new AssertionError();
      }
    });
  }
}
