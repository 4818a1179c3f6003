/*
 * Turns recorder state events from the event bus into navigation. When the scope is entered, each
 * Recorder.State is paired with the container's latest next screen and passed to setRecorderState.
 * SAMPLE_RATE_UNSET and BLOCKED open a warning dialog or the audio permission card. READY,
 * STOPPED, BLOCKED_NO_READER and MISROUTED_AUDIO remove either dialog from the Flow history again.
 * Removal matches history frames against the two static dialog constants, so those constants tie
 * the show and dismiss paths together. showCardReaderCard and showAudioPermissionCard can also be
 * called from outside.
 */
package com.squareup.ui.main;

import android.app.Application;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.event.v1.AudioBlockingDialogEvent;
import com.squareup.api.ApiReaderSettingsController;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.container.CalculatedKey;
import com.squareup.container.Command;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.FullSheet;
import com.squareup.register.widgets.WarningDialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.ui.settings.paymentdevices.CardReadersCardScreen;
import com.squareup.ui.settings.paymentdevices.ReaderState;
import com.squareup.ui.systempermissions.AudioPermissionCardScreen;
import com.squareup.util.Objects;
import com.squareup.util.Rx2Tuples;
import com.squareup.wavpool.swipe.Recorder;
import com.squareup.widgets.warning.WarningIds;

import dagger.Lazy;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Listens for state changes from the {@link Recorder}, and shows/dismisses
 * error UI as needed - most often for permission.
 */
public class ReaderStatusMonitor implements Scoped {
  /**
   * Dialog shown when recording is blocked even though microphone permission is held or ignored;
   * dismissAnyRecorderErrorDialog finds it in the history by equals, so this same constant must be
   * used for showing and dismissing.
   */
  private static final WarningDialogScreen BLOCKED_AUDIO_DIALOG =
      new WarningDialogScreen(new WarningIds(R.string.blocked_audio_title,
          R.string.blocked_audio_message), false,
          WarningDialogScreen.class.getSimpleName() + "-BLOCKED_AUDIO");
  /**
   * Dialog for the SAMPLE_RATE_UNSET recorder state, matched by equals in the same way when
   * dismissing.
   */
  private static final WarningDialogScreen SAMPLE_RATE_UNSET_DIALOG =
      new WarningDialogScreen(new WarningIds(R.string.sample_rate_unset_title,
          R.string.sample_rate_unset_message), true,
          WarningDialogScreen.class.getSimpleName() + "-SAMPLE_RATE_UNSET");

  private final Analytics analytics;
  private final ApiReaderSettingsController apiReaderSettingsController;
  private final Application application;
  private final BadBus badBus;
  private final CardReaderHubUtils cardReaderHubUtils;
  private final CardReaderOracle cardReaderOracle;
  private final Features features;
  /**
   * Flow is resolved lazily, on the first navigation call through get().
   */
  private final Lazy<Flow> flow;
  private final PosContainer posContainer;

  @Inject
  public ReaderStatusMonitor(Analytics analytics,
      ApiReaderSettingsController apiReaderSettingsController, BadBus badBus,
      CardReaderHubUtils cardReaderHubUtils, CardReaderOracle cardReaderOracle,
      Features features, Lazy<Flow> flow,
      PosContainer posContainer, Application application) {
    this.analytics = analytics;
    this.apiReaderSettingsController = apiReaderSettingsController;
    this.application = application;
    this.badBus = badBus;
    this.cardReaderHubUtils = cardReaderHubUtils;
    this.cardReaderOracle = cardReaderOracle;
    this.features = features;
    this.flow = flow;
    this.posContainer = posContainer;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // Pairs each recorder state event with the most recent next screen from the container;
    // withLatestFrom drops states that arrive before the container has emitted any screen. The
    // subscription is handed to the scope for disposal on exit, which is why onExitScope is empty.
    MortarScopes.disposeOnExit(scope, badBus.events(Recorder.State.class)
                               .withLatestFrom(PosContainers.nextScreen(posContainer), Rx2Tuples.toPair())
                               .subscribe(Rx2Tuples.expandPair(this::setRecorderState)));
  }

  public void showAudioPermissionCard() {
    flow.get().set(AudioPermissionCardScreen.createAudioPermissionNoTitleText());
  }

  public void showCardReaderCard() {
    // For an API reader settings request the whole history is replaced, so the card sits on a
    // blank screen instead of the previous stack; this is the same history
    // RegisterApiReaderSettingsScreenFactory builds.
    if (apiReaderSettingsController.isApiReaderSettingsRequest()) {
      flow.get().setHistory(History.emptyBuilder()
          .push(BlankScreen.INSTANCE)
          .push(CardReadersCardScreen.INSTANCE)
          .build(), Direction.FORWARD);
    } else {
      flow.get().set(CardReadersCardScreen.INSTANCE);
    }
  }

  /**
   * key is the next screen paired in onEnterScope; it decides whether the permission card may be
   * shown for BLOCKED.
   */
  private void setRecorderState(Recorder.State state, ContainerTreeKey key) {
    switch (state) {
      case SAMPLE_RATE_UNSET:
        flow.get().set(SAMPLE_RATE_UNSET_DIALOG);
        break;
      case BLOCKED:
        // With the permission check disabled by feature or the microphone permission granted, the
        // block is not a permission problem, so the generic blocked-audio dialog is logged and
        // shown.
        if (features.isEnabled(Features.Feature.IGNORE_SYSTEM_PERMISSIONS)
            || SystemPermission.MICROPHONE.hasPermission(application)) {
          analytics.logEvent(AudioBlockingDialogEvent.showing());
          flow.get().set(BLOCKED_AUDIO_DIALOG);
        } else if (!Objects.isAnnotated(key, FullSheet.class)) {
          CardReaderInfo reader = cardReaderHubUtils.maybeGetAudioReader();
          if (reader != null) {
            cardReaderOracle.startEventOverrideForReader(reader,
                ReaderState.Type.READER_MIC_PERMISSION_MISSING);
          }
          showAudioPermissionCard();
        }
        break;
      // These states clear any recorder error dialog still left in the history.
      case READY:
      case STOPPED:
      case BLOCKED_NO_READER:
      case MISROUTED_AUDIO:
        dismissAnyRecorderErrorDialog();
        break;
      default:
        // Any state not listed above fails fast instead of being silently ignored.
        throw new AssertionError("Unhandled recorder state " + state);
    }
  }

  private void dismissAnyRecorderErrorDialog() {
    // The calculated key works from the current history: every frame except the two recorder
    // dialogs is copied, bottom to top, into a new history. Example: frames [Home, Sale,
    // BLOCKED_AUDIO_DIALOG] become [Home, Sale], with one dismissing event logged. If nothing was
    // removed, the unchanged history is set with REPLACE, so no visible navigation happens.
    flow.get().set(new CalculatedKey("dismiss dialogs", history -> {
      History.Builder builder = History.emptyBuilder();

      boolean hadDialog = false;
      for (Object screen : history.framesFromBottom()) {
        if (screen.equals(SAMPLE_RATE_UNSET_DIALOG)) {
          hadDialog = true;
        } else if (screen.equals(BLOCKED_AUDIO_DIALOG)) {
          analytics.logEvent(AudioBlockingDialogEvent.dismissing());
          hadDialog = true;
        } else {
          builder.push(screen);
        }
      }

      Direction direction;
      if (hadDialog) {
        // Dialogs were removed, so the filtered history is shown moving backward, as if they had
        // been closed.
        history = builder.build();
        direction = Direction.BACKWARD;
      } else {
        direction = Direction.REPLACE;
      }
      return Command.setHistory(history, direction);
    }));
  }

  @Override public void onExitScope() {
  }

}
