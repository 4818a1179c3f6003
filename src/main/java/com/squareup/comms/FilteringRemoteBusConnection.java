/*
 * Wraps a connection so that each posted message becomes a pending acknowledgement in a first-in,
 * first-out queue, and each incoming MessageReceived is matched against the oldest entry and then
 * swallowed. While an entry waits, any incoming message whose class is on that entry's blacklist
 * is dropped rather than passed to subscribers. post queues an entry with an empty blacklist, and
 * postAndBlacklist queues one with the given classes. Acks must come back in posting order, since
 * each one is checked only against the head of the queue. The queue is shared by the posting
 * methods and the mapping step of the incoming stream.
 */
package com.squareup.comms;

import com.squareup.comms.protos.buyer.MessageReceived;
import com.squareup.util.Preconditions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import rx.Observable;

import shadow.com.squareup.wire.Message;
import shadow.timber.log.Timber;

/**
 * A {@link RemoteBusConnection} adapter that allows certain messages to be ignored
 * until a message of a known type is received, acknowledging that it has been posted.
 */
public class FilteringRemoteBusConnection implements RemoteBusConnection {
  private final Observable<Message> observable;
  /**
   * Entries are added in posting order and removed one per ack, so the head is always the oldest
   * unacknowledged message.
   */
  private final Queue<PendingAck> pending = new ArrayDeque<>();
  private final MessagePoster poster;

  public FilteringRemoteBusConnection(RemoteBusConnection poster) {
    this.poster = poster;
    observable = poster.observable()
        .map(message -> {
          if (message instanceof MessageReceived) {
            // An ack that arrives while nothing is pending makes remove() throw
            // NoSuchElementException.
            PendingAck pendingAck = pending.remove();
            MessageReceived ack = (MessageReceived) message;
            // The ack names the message it confirms by that message's toString text, so it must
            // equal the text stored when the oldest entry was posted.
            Preconditions.checkState(pendingAck.getMessageString().equals(ack.received_message_string),
                "Unexpected message: %s vs %s. Remaining: %s",
                ack.received_message_string,
                pendingAck.getMessageString(),
                pending);
            // Null marks the ack for the filter below, so acks are consumed here and never reach
            // subscribers.
            return null;
          }

          // One matching entry is enough: if one pending entry allows all and another blacklists
          // class X, an incoming X is still dropped.
          for (PendingAck pendingAck : pending) {
            if (pendingAck.ignore(message)) {
              Timber.d("Ignoring: %s", message);
              return null;
            }
          }

          return message;
        })
        .filter(m -> m != null);
  }

  @Override public void post(Message message) {
    // The entry is queued before posting so that an ack arriving straight away finds it in the
    // queue.
    pending.add(PendingAck.allowAll(messageString(message)));
    poster.post(message);
  }

  @SafeVarargs @SuppressWarnings("varargs")
  public final void postAndBlacklist(
      Message message,
      Class<? extends Message> blacklistedClass,
      Class<? extends Message>... blacklist) {
    // The required first class is merged with the varargs, so this entry's blacklist always holds
    // at least one class.
    pending.add(PendingAck.blacklist(asList(blacklistedClass, blacklist), messageString(message)));
    poster.post(message);
  }

  @Override public Observable<Message> observable() {
    return observable;
  }

  public static String messageString(Message m) {
    // This text is the key that acks are compared against, so both sides must render the same
    // message identically.
    return m.toString();
  }

  private static <E> List<E> asList(E e, E[] es) {
    List<E> result = new ArrayList<>(es.length + 1);
    result.add(e);
    result.addAll(Arrays.asList(es));
    return result;
  }

  /**
   * A posted message awaiting its acknowledgement. While it is pending, incoming
   * messages whose class is in the blacklist are ignored.
   */
  private static class PendingAck {
    final private String messageString;
    final private List<Class<? extends Message>> blacklist;

    PendingAck(List<Class<? extends Message>> blacklist, String messageString) {
      this.messageString = Preconditions.nonBlank(messageString, "messageString");
      this.blacklist = Preconditions.nonNull(blacklist, "blacklist");
    }

    static PendingAck blacklist(List<Class<? extends Message>> blacklist, String messageString) {
      return new PendingAck(blacklist, messageString);
    }

    static PendingAck allowAll(String messageString) {
      // With an empty list, ignore() always returns false, so this entry only waits for its ack.
      return new PendingAck(Collections.emptyList(), messageString);
    }

    boolean ignore(Message message) {
      // List contains compares classes with equals, so only the exact runtime class matches and
      // subclasses are not blocked.
      return blacklist.contains(message.getClass());
    }

    public String getMessageString() {
      return messageString;
    }

    @Override public String toString() {
      return "PendingAck{"
          + "blacklist=" + blacklist
          + ", messageString='" + messageString + '\''
          + '}';
    }
  }
}
