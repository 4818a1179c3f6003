/*
 * Sends Minesweeper frames to the server and relays the replies, keeping the saved sealed ticket
 * current. It also routes Minesweeper log events and initialization failures to OhSnapLogger and
 * RemoteLog. passDataToServer attaches the stored ticket, when usable, to each outgoing frame. The
 * asynchronous response may replace the stored ticket and may carry a frame back into the same
 * Minesweeper instance.
 */
package com.squareup.ms;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterErrorName;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.protos.client.flipper.GetTicketRequest;
import com.squareup.protos.client.flipper.SealedTicket;
import com.squareup.protos.logging.events.minesweeper.AndroidMinesweeperError;
import com.squareup.receiving.SuccessOrFailureLogger;
import com.squareup.util.Clock;
import com.squareup.util.Logs;

import javax.inject.Inject;

import shadow.okio.ByteString;

/**
 * Contains the network handling and logging components necessary to use Minesweeper.
 */
@SingleIn(AppScope.class)
public class MinesweeperHelper implements Minesweeper.DataListener, Minesweeper.MinesweeperLogger {
  private final OhSnapLogger ohSnapLogger;
  private final MinesweeperService minesweeperService;
  private final MinesweeperTicket minesweeperTicket;
  private final Analytics analytics;
  private final Clock clock;

  @Inject public MinesweeperHelper(
      MinesweeperService minesweeperService, MinesweeperTicket minesweeperTicket,
      OhSnapLogger ohSnapLogger, Analytics analytics, Clock clock) {
    this.minesweeperService = minesweeperService;
    this.minesweeperTicket = minesweeperTicket;
    this.ohSnapLogger = ohSnapLogger;
    this.analytics = analytics;
    this.clock = clock;
  }

  @Override public void passDataToServer(byte[] data, final Minesweeper minesweeper) {
    GetTicketRequest.Builder builder = new GetTicketRequest.Builder().ms_frame(ByteString.of(data));

    // With no saved ticket, the request is sent with only the frame.
    SealedTicket ticket = minesweeperTicket.getTicket();
    if (ticket != null) {
      // If you use MinesweeperTicket, and you are missing a ciphertext, you have a bug.
      if (ticket.ciphertext == null) {
        // A ticket without ciphertext is reported to analytics and left off the request.
        analytics.logError(RegisterErrorName.FLIPPER_INVALID_SAVED_TICKET);
      } else {
        builder.current_ticket(ticket);
      }
    }

    // The response is handled later in the subscription. A failure is only logged under the tag
    // PassData, so no frame goes back to Minesweeper.
    minesweeperService.sendMinesweeperFrame(builder.build())
        .successOrFailure()
        .subscribe(result -> result.handle(getTicketResponse -> {
          if (getTicketResponse.new_ticket != null) {
            // Only the server ticket's lifetime is kept, and it is rebased onto the device clock.
            // For example, server creation 1000 and expiration 61000 give 60000 ms; with a local
            // time of 5000 the stored ticket runs from 5000 to 65000.
            long ticketDuration = getTicketResponse.new_ticket.expiration
                - getTicketResponse.new_ticket.creation;
            long currentTime = clock.getCurrentTimeMillis();
            SealedTicket updatedTicket = new SealedTicket.Builder()
                .creation(currentTime)
                .expiration(currentTime + ticketDuration)
                .ciphertext(getTicketResponse.new_ticket.ciphertext)
                .key_index(getTicketResponse.new_ticket.key_index)
                .build();
            minesweeperTicket.setTicket(updatedTicket);
          }

          if (getTicketResponse.ms_frame != null) {
            // The reply frame goes back to the Minesweeper that was passed in with the outgoing
            // data.
            minesweeper.passDataToMinesweeper(getTicketResponse.ms_frame.toByteArray());
          }

        }, error -> SuccessOrFailureLogger.logFailure(error, "PassData")));
  }

  @Override public void logMinesweeperEvent(String msg) {
    ohSnapLogger.log(OhSnapLogger.EventType.MINESWEEPER, msg);
  }

  @Override
  public void onMinesweeperFailureToInitialize(AndroidMinesweeperError.ErrorType type,
      Throwable throwable) {
    // The error type and full stack trace form one message, which is written to OhSnapLogger and
    // also sent as a RemoteLog warning.
    String message = String.format("Minesweeper error: %s\n%s", type,
        Logs.getStackTraceString(throwable));
    ohSnapLogger.log(OhSnapLogger.EventType.MINESWEEPER, message);
    RemoteLog.w(throwable, message);
  }
}
