/*
 * Turns audio from a swipe reader into swipe events. Samples pass through the sample feeder; each
 * carrier it reports arrives in onCarrierDetect and is decoded on the decoder executor. The
 * background task demodulates the signal, picks a SignalFound.Decision from the reader type, link
 * type, packet type and the result of the previous R4 signal, and posts that decision's effect on
 * the main thread. It then logs a carrier-detect event with the measured latency. Calls run start,
 * then process for each buffer, then finish, which waits on outstanding decode tasks and drops the
 * delayed failure, the listener and the headset subscription.
 */
package com.squareup.wavpool.swipe;

import com.squareup.badbus.BadEventSink;
import com.squareup.cardreader.CardReaderId;
import com.squareup.crashnado.Crashnado;
import com.squareup.logging.RemoteLog;
import com.squareup.logging.SwipeEventLogger;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.logging.events.swipe_experience.ReaderCarrierDetectEvent;
import com.squareup.protos.logging.events.swipe_experience.SignalFound;
import com.squareup.squarewave.AudioFilter;
import com.squareup.squarewave.EventDataForwarder;
import com.squareup.squarewave.SampleFeeder;
import com.squareup.squarewave.Signal;
import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.decode.DemodResult;
import com.squareup.squarewave.gum.SampleProcessor;
import com.squareup.thread.executor.MainThread;

import io.reactivex.disposables.CompositeDisposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import shadow.com.squareup.Card;
import shadow.timber.log.Timber;

public class SquarewaveDecoder implements AudioFilter, EventDataForwarder.OnCarrierDetectedListener {

  private final BadEventSink bus;
  private final SwipeBus swipeBus;
  private final SampleFeeder sampleFeeder;
  private final SignalDecoder decoder;
  private final Crashnado crashnado;
  private final ExecutorService decoderExecutor;
  /**
   * Futures of submitted decode tasks; onCarrierDetect adds to it and the clearing and waiting
   * code removes from it.
   */
  private final LinkedList<Future<?>> pendingTasks;
  private final SampleProcessor sampleProcessor;
  private final EventDataForwarder eventDataForwarder;
  private final MainThread mainThread;
  private final ReaderTypeProvider readerType;
  private final CardReaderId cardReaderId;
  private final HeadsetConnectionListener headsetListener;

  private HeadsetConnectionState headsetConnectionState =
      new HeadsetConnectionState(false, false);
  private CompositeDisposable headsetDisposable = new CompositeDisposable();

  private final SwipeEventLogger logger;
  /**
   * Last R4 signal seen, so that a new R4 signal can be judged against it. Any non-R4 decision
   * resets it to null.
   */
  private SqLinkSignal previousR4Signal;
  private boolean shouldSetLegacyReaderType;
  /**
   * Pending delayed failed-swipe post. It is only set, run or cancelled on the main thread, so it
   * needs no locking.
   */
  private Runnable delayedSwipeFailedPost;

  public SquarewaveDecoder(Crashnado crashnado,
      BadEventSink bus,
      SwipeBus swipeBus,
      MainThread mainThread,
      SampleFeeder sampleFeeder,
      SignalDecoder decoder,
      ExecutorService decoderExecutor,
      SampleProcessor sampleProcessor, EventDataForwarder eventDataForwarder,
      SwipeEventLogger logger, ReaderTypeProvider readerType, CardReaderId cardReaderId,
      HeadsetConnectionListener headsetListener) {
    this.crashnado = crashnado;
    this.bus = bus;
    this.swipeBus = swipeBus;
    this.sampleFeeder = sampleFeeder;
    this.decoder = decoder;
    this.decoderExecutor = decoderExecutor;
    this.sampleProcessor = sampleProcessor;
    this.eventDataForwarder = eventDataForwarder;
    this.logger = logger;
    this.mainThread = mainThread;
    this.readerType = readerType;
    this.cardReaderId = cardReaderId;
    pendingTasks = new LinkedList<>();
    this.headsetListener = headsetListener;
  }

  @Override public void start(int sampleRate) {
    eventDataForwarder.setOnCarrierDetectedListener(this);
    sampleFeeder.start(sampleRate);
    // Re-armed on each start, so every audio session passes the reader type to the sample
    // processor once.
    shouldSetLegacyReaderType = true;

    // Keeps the latest headset state for the main-thread check in applyDecision. The subscription
    // lives in headsetDisposable and is cleared in finish.
    headsetDisposable.add(headsetListener.onHeadsetStateChanged()
        .subscribe(headsetState -> headsetConnectionState = headsetState));
  }

  @Override
  public void process(ByteBuffer samples, int sampleCount) {
    sampleFeeder.process(samples, sampleCount);
  }

  @Override public void finish() {
    // Decode work is settled before the feeder finishes. The delayed failure is cancelled
    // afterwards on the main thread, so a late failure is not posted once the session has ended.
    blockAndFinishWork();
    mainThread.execute(this::cancelDelayedSwipeFailedPost);
    sampleFeeder.finish();
    eventDataForwarder.setOnCarrierDetectedListener(null);
    headsetDisposable.clear();
  }

  /**
   * cancel(false) never interrupts a running task, so the first clear drops done tasks and any
   * task it can still cancel. get() then waits on what is left and not cancelled, and rethrows any
   * failure as a RuntimeException.
   */
  private void blockAndFinishWork() {
    clearPendingAndDoneTasks();
    for (Future<?> task : pendingTasks) {
      if (task.isCancelled()) {
        continue;
      }
      try {
        task.get();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    clearPendingAndDoneTasks();
  }

  private void cancelDelayedSwipeFailedPost() {
    if (delayedSwipeFailedPost != null) {
      mainThread.cancel(delayedSwipeFailedPost);
      delayedSwipeFailedPost = null;
    }
  }

  @Override public void onCarrierDetect(final Signal detectedSignal) {
    // Before queuing the new signal, tasks still waiting in the executor are cancelled, so a newer
    // carrier takes the place of decodes that have not started yet.
    clearPendingAndDoneTasks();

    Future<?> task = decoderExecutor.submit(() -> {
      crashnado.prepareStack();
      decodeSignalInBackground(detectedSignal);
    });
    pendingTasks.add(task);
  }

  private void clearPendingAndDoneTasks() {
    for (ListIterator<Future<?>> futures = pendingTasks.listIterator(); futures.hasNext(); ) {
      Future<?> future = futures.next();
      // Short-circuit: cancel is only tried on tasks that are not yet done, and a task stays in
      // the list only when cancel returns false.
      if (future.isDone() || future.cancel(false)) {
        futures.remove();
      }
    }
  }

  private void decodeSignalInBackground(Signal signal) {
    // RuntimeExceptions are caught here, including the unexpected-packet-type one from
    // handleR4Signal. In that case no decision is applied and no event is logged.
    try {
      decodeInBackgroundThrowing(signal);
    } catch (RuntimeException e) {
      String swipeDetails = getStackTraceString(e);
      Timber.d("Error decoding: %s", swipeDetails);
      RemoteLog.w(e, "Error processing swipe");
    }
  }

  public static String getStackTraceString(Throwable t) {
    // Returns an empty string for null, or when any cause in the chain is an UnknownHostException;
    // otherwise it returns the full printed stack trace.
    if (t == null) {
      return "";
    }
    // don't report exceptions from no connectivity
    Throwable check = t;
    while (check != null) {
      if (check instanceof UnknownHostException) {
        return "";
      }
      check = check.getCause();
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  private void decodeInBackgroundThrowing(Signal signal) {
    // The wall-clock time stamps the R4 signal for comparison with the previous one. The monotonic
    // time is only used to measure decision latency.
    long wallClockNow = System.currentTimeMillis();
    long monotonicNow = System.nanoTime();

    // A newly detected signal cancels any pending delayed failure right away, before decoding even
    // finishes.
    mainThread.execute(this::cancelDelayedSwipeFailedPost);

    final DemodResult result = decode(signal);
    boolean isEarlyPacket = signal.eventBuilder.carrier_detect_info.is_early_packet;
    SignalFound.Decision decision =
        decide(wallClockNow, result, signal.signalFoundBuilder, isEarlyPacket);
    applyDecision(decision, result);
    // Nanoseconds divided by 1000 give microseconds; for example, 2,500,000 ns gives 2500 us.
    int decisionLatencyUs = (int) ((System.nanoTime() - monotonicNow) / 1000L);
    logEvent(signal, decision, decisionLatencyUs);
  }

  protected DemodResult decode(Signal signal) {
    DemodResult result = decoder.decode(signal);
    // zeroize is called right after decoding; after this point the class reads only the signal's
    // builders.
    signal.zeroize();

    // Tell sampleProcessor about the reader type early in the swipe session.
    if (shouldSetLegacyReaderType && result.isSuccessfulDemod()) {
      sampleProcessor.setLegacyReaderType(signal.signalFoundBuilder.reader_type);
      shouldSetLegacyReaderType = false; // No reason to do this more than once per audio session.
    }
    return result;
  }

  /**
   * @param timestamp timestamp at which the signal was received, in milliseconds (from System.currentTimeMillis)
   * @param earlyPacket true if the carrier detect info marks this as an early packet
   */
  private SignalFound.Decision decide(long timestamp, DemodResult result,
      SignalFound.Builder signalEvent, boolean earlyPacket) {
    // R6 readers are always ignored, whatever the demodulation result.
    if (readerType.getReaderType() == CardData.ReaderType.R6) {
      return SignalFound.Decision.IGNORED_NO_ACTION;
    }

    // A failed demodulation is only treated as noise when the result also marks it as probably
    // noise; other failures go on to be classified.
    if (!result.isSuccessfulDemod() && result.isProbablyNoise()) {
      return SignalFound.Decision.IGNORED_NOISE;
    }

    // An explicit link type wins; the classified one is used only when the link type is
    // UNKNOWN_SIGNAL.
    SignalFound.LinkType linkType = (signalEvent.link_type
        != SignalFound.LinkType.UNKNOWN_SIGNAL)
        ? signalEvent.link_type
        : signalEvent.classified_link_type;

    if (linkType == SignalFound.LinkType.R4_FAST || linkType == SignalFound.LinkType.R4_SLOW) {
      return handleR4Signal(timestamp, result, signalEvent, linkType);
    }

    previousR4Signal = null;

    // The first matching test wins. For example, a successful demodulation with a card that is
    // actively ignored gives IGNORED_NO_ACTION, and an O1 flash error gives DEAD_READER only when
    // neither earlier test matched.
    return earlyPacket &&
        signalEvent.packet_type == SignalFound.PacketType.O1_GENERAL_ERROR ? SignalFound.Decision.IGNORED_NO_ACTION
        : result.isSuccessfulDemod() && result.isActivelyIgnored() ? SignalFound.Decision.IGNORED_NO_ACTION
        : signalEvent.packet_type == SignalFound.PacketType.O1_FLASH_ERROR ? SignalFound.Decision.DEAD_READER
        : result.isSuccessfulDemod() && result.hasCard() ? SignalFound.Decision.SWIPE_SUCCESS
        : SignalFound.Decision.SWIPE_FAILED;
  }

  private SignalFound.Decision handleR4Signal(long timestamp, DemodResult result, SignalFound.Builder signalEvent, SignalFound.LinkType linkType) {
    SqLinkSignal previous = previousR4Signal;
    // The new signal is compared with the previous one, then stored even when it is ignored, so
    // the next signal is always compared with this one.
    SqLinkSignal current = new SqLinkSignal(result, signalEvent, linkType, timestamp);
    boolean shouldBeIgnored = current.shouldBeIgnored(previous);

    previousR4Signal = current;

    if (shouldBeIgnored) {
      // An ignored R4_FAST failure becomes DELAYED_FAILED; any other ignored signal, including a
      // failed R4_SLOW, becomes IGNORED_NO_ACTION.
      return (!result.isSuccessfulDemod() && linkType == SignalFound.LinkType.R4_FAST)
          ? SignalFound.Decision.DELAYED_FAILED : SignalFound.Decision.IGNORED_NO_ACTION;
    }

    if (!result.isSuccessfulDemod()) {
      return SignalFound.Decision.SWIPE_FAILED;
    }
    if (result.isActivelyIgnored()) {
      return SignalFound.Decision.IGNORED_NO_ACTION;
    }

    switch (signalEvent.packet_type) {
      case R4_CARD_DATA:
        return result.hasCard() ? SignalFound.Decision.SWIPE_SUCCESS : SignalFound.Decision.SWIPE_FAILED;
      case R4_DEAD:
        return SignalFound.Decision.DEAD_READER;
      case R4_AWAKE:
        return SignalFound.Decision.IGNORED_NO_ACTION;
      case R4_BLANK:
        return SignalFound.Decision.IGNORED_NO_ACTION;
      // Other packet types throw; decodeSignalInBackground catches the exception, so the signal
      // has no effect.
      default:
        throw new IllegalStateException("Unexpected packet type: " + signalEvent.packet_type);
    }
  }

  /**
   * Posts the effect of the decision on the main thread, if a reader is connected.
   *
   * @param decision The decision made for the signal.
   * @param result The demodulated data created by {@link SignalDecoder#decode(Signal)}.
   */
  private void applyDecision(SignalFound.Decision decision,
      final DemodResult result) {

    mainThread.execute(() -> {
      // Reads the headset state when the runnable runs, not when the decision was made.
      if (!headsetConnectionState.isReaderConnected()) {
        Timber.d("Demodulated signal with %s, but headset not attached. Ignoring.", decision);
        return;
      }

      switch (decision) {
        case SWIPE_SUCCESS:
          Card card = result.getCard();
          boolean hasTrack1 = result.hasTrack1Data();
          boolean hasTrack2 = result.hasTrack2Data();
          swipeBus.post(new SwipeEvents.SuccessfulSwipe(cardReaderId, card, hasTrack1, hasTrack2));
          break;

        case SWIPE_FAILED:
          swipeBus.post(SwipeEvents.FailedSwipe.fromDemodResult(result));
          break;

        case DELAYED_FAILED:
          // Post a failed swipe later unless a following signal cancels it first.
          delayedSwipeFailedPost = () -> swipeBus.post(SwipeEvents.FailedSwipe.fromDemodResult(DemodResult.failedDemod()));
          mainThread.executeDelayed(delayedSwipeFailedPost, 1885L);
          // This event goes on the general bus, not the swipe bus, and is posted at once, while
          // the failure is only scheduled.
          bus.post(new SwipeEvents.WaitingForR4SlowSignal());
          break;

        case IGNORED_NO_ACTION:
          break;

        case IGNORED_NOISE:
          // Do nothing.
          break;

        case DEAD_READER:
          // A dead reader posts a support prompt rather than a failed swipe.
          bus.post(new SwipeEvents.ContactSupport());
          break;

        default:
          throw new IllegalArgumentException("Unknown decision: " + decision);
      }
    });
  }

  private void logEvent(Signal signal,
      SignalFound.Decision decision, int decisionLatencyUs) {
    // Specifically ignore blanks for logging
    if (signal.signalFoundBuilder.packet_type == SignalFound.PacketType.R4_BLANK) {
      return;
    }
    ReaderCarrierDetectEvent event = buildEventLog(signal, decision, decisionLatencyUs);
    logger.logReaderCarrierDetectEvent(event);
  }

  /**
   * Finalize an event, once the reader signal decision has been made.
   *
   * @param signal The signal which has just been processed.
   * @param decision the decision made for the signal.
   * @param decisionLatencyUs latency in microseconds in making a decision within the application decoder.
   * @return fully built ReaderCarrierDetectEvent.
   */
  protected ReaderCarrierDetectEvent buildEventLog(Signal signal,
      SignalFound.Decision decision, int decisionLatencyUs) {
    SignalFound.Builder signalFoundBuilder = signal.signalFoundBuilder;

    int numSamplesInSignal = signal.eventBuilder.carrier_detect_info.num_samples;
    // Sample count over sample rate, in microseconds: 22050 samples at 44100 Hz give 500000 us.
    float swipeLengthUs = numSamplesInSignal * 1e6f / signalFoundBuilder.sample_rate;

    // Adds a fixed 50us overhead.
    int e2EatusUs = (int) swipeLengthUs + 50 + decisionLatencyUs;
    signalFoundBuilder.signal_start_to_decision_duration_in_us = e2EatusUs;
    signalFoundBuilder.decision = decision;

    ReaderCarrierDetectEvent.Builder builder = signal.eventBuilder;

    // The SignalFound message is built only after the duration and decision are written into its
    // builder, so both appear in the event.
    builder.signal_found = signalFoundBuilder.build();
    return builder.build();
  }

  // For tests
  void testApplyDecision(SignalFound.Decision decision, DemodResult result) {
    applyDecision(decision, result);
  }

}
