/*
 * Binds a warning layout to a WarningWorkflow. attach looks up the views, sends back presses to
 * the workflow, and subscribes twice to the workflow's screenData stream, and both subscriptions
 * end when the view detaches. The first subscription redraws the cancel button, both configurable
 * buttons, the glyph, the message and the title on every state. The second starts a timer for
 * states that carry a timeout and reports the state's timeout behavior back to the workflow.
 * Clicks are debounced and forwarded with the behavior type from the button config, so the
 * workflow decides what each press does.
 */
package com.squareup.ui.main.errors;

import android.view.View;
import android.widget.Button;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.Debouncers;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Preconditions;
import com.squareup.util.RxTuples;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Shows a splash screen, in which:
 * * Can display a glyph
 * * A title
 * * And a body of text
 *
 * A warning can be discarded by pressing the 'x' button, which may be present or invisible.
 * A warning can be discarded with a back key press.
 * A warning can be discarded with timeout (time out can be modified using the WarningScreenData)
 *
 * Also has a button at the bottom and the top of the screen, which can be configured
 * using the WarningScreenData. (include behaviours, enabled, disabled and so, with text or
 * text id.)
 *
 * see {@link SwipeDipTapWarningScreen}.
 */
public class WarningCoordinator extends Coordinator {
  /**
   * Timers run on this scheduler, so onTimeout is called on it.
   */
  private final Scheduler mainScheduler;
  private final WarningWorkflow workflow;
  /**
   * These view fields are assigned only in bindViews and stay null until attach runs.
   */
  private SquareGlyphView cancelButton;
  private Button bottomDefaultButton;
  private Button topAlternativeButton;
  private MarinGlyphMessage glyphText;

  public WarningCoordinator(WarningWorkflow workflow,
      Scheduler mainScheduler) {
    this.workflow = workflow;
    this.mainScheduler = mainScheduler;
  }

  @Override
  public void attach(final View view) {
    // Must run before the subscriptions below, because their callbacks use the bound view fields.
    bindViews(view);
    HandlesBack.Helper.setBackHandler(view, workflow::onBackPressed);
    RxViews.unsubscribeOnDetach(view, () -> workflow.screenData().subscribe(warningState -> {
      updateCancelButton(warningState.cancellable);
      updateDefaultButton(warningState.defaultButton);
      updateTopAlternativeButton(warningState.topAlternativeButton);
      if (warningState.glyph != null) {
        glyphText.setGlyph(warningState.glyph);
      } else  {
        // With no glyph, the vector id is drawn instead.
        glyphText.setVector(warningState.vectorId);
      }
      // A localized message takes priority over the resource id; if both are null, the message
      // already shown is left as it is.
      if (warningState.localizedMessage != null) {
        glyphText.setMessage(warningState.localizedMessage);
      } else if (warningState.messageId != null) {
        glyphText.setMessage(warningState.messageId);
      }
      if (warningState.localizedTitle != null) {
        glyphText.setTitle(warningState.localizedTitle);
      } else  {
        // Without a localized title, titleId must be positive; a titleId of 0 makes this check
        // throw.
        Preconditions.checkState(warningState.titleId > 0,
            "WarningCoordinator::attach titleId is invalid");
        glyphText.setTitle(warningState.titleId);
      }
    }));
    // Because the filter runs before switchMap, only a state with a timeout replaces a pending
    // timer. For example, a 3000 ms state followed 1000 ms later by another 3000 ms state fires
    // once, 4000 ms after the first. A state with a null timeout never cancels a timer that is
    // already running.
    RxViews.unsubscribeOnDetach(view, () -> workflow.screenData()
        .filter(warningState -> warningState.timeout != null)
        .switchMap(warningState -> Observable.combineLatest(
            Observable.timer(warningState.timeout, TimeUnit.MILLISECONDS, mainScheduler),
            Observable.just(warningState.timeoutBehavior),
            RxTuples.toPair()))
        .subscribe(RxTuples.expandPair((time, behavior) -> {
          // timeout detected - so lets send notification
          workflow.onTimeout(behavior);
        })));
  }

  /**
   * The click listener is set only when the button is shown.
   */
  private void updateCancelButton(boolean cancellable) {
    if (!cancellable) {
      cancelButton.setVisibility(View.GONE);
    } else {
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setOnClickListener(Debouncers.debounceRunnable(workflow::onCancelPressed));
    }
  }

  /**
   * A null config or visible=false hides the button. Otherwise localizedText takes priority over
   * textId, and the listener is replaced on each state, so a press uses the behavior type from the
   * latest config.
   */
  private void updateDefaultButton(WarningScreenButtonConfig buttonConfig) {
    if (buttonConfig != null && buttonConfig.visible) {
      bottomDefaultButton.setVisibility(View.VISIBLE);
      bottomDefaultButton.setEnabled(buttonConfig.enabled);
      if (buttonConfig.localizedText != null) {
        bottomDefaultButton.setText(buttonConfig.localizedText);
      } else  {
        bottomDefaultButton.setText(buttonConfig.textId);
      }
      bottomDefaultButton.setOnClickListener(new DebouncedOnClickListener() {
        @Override
        public void doClick(View view) {
          workflow.onDefaultButtonPressed(buttonConfig.buttonBehaviorType);
        }
      });
    } else  {
      bottomDefaultButton.setVisibility(View.GONE);
    }
  }

  /**
   * Uses the same visibility, text and listener rules as the bottom button.
   */
  private void updateTopAlternativeButton(WarningScreenButtonConfig buttonConfig) {
    if (buttonConfig != null && buttonConfig.visible) {
      topAlternativeButton.setVisibility(View.VISIBLE);
      topAlternativeButton.setEnabled(buttonConfig.enabled);
      if (buttonConfig.localizedText != null) {
        topAlternativeButton.setText(buttonConfig.localizedText);
      } else  {
        topAlternativeButton.setText(buttonConfig.textId);
      }
      topAlternativeButton.setOnClickListener(new DebouncedOnClickListener() {
        @Override
        public void doClick(View view) {
          workflow.onTopAlternativeButtonPressed(buttonConfig.buttonBehaviorType);
        }
      });
    } else  {
      topAlternativeButton.setVisibility(View.GONE);
    }
  }

  /**
   * The layout must contain all four ids; the render callback uses each field without a null
   * check.
   */
  private void bindViews(View view) {
    cancelButton = Views.findById(view, R.id.cancel_button);
    bottomDefaultButton = Views.findById(view, R.id.reader_warning_bottom_default_button);
    topAlternativeButton = Views.findById(view, R.id.reader_warning_top_alternative_button);
    glyphText = Views.findById(view, R.id.reader_warning_glyph_text);
  }
}
