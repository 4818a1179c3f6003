package com.squareup.register.tutorial;

import com.squareup.container.ContainerTreeKey;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * A tutorial of the register that may be started in the main activity. It lives in the main
 * activity's scope; the tutorial presenter starts at most one at a time and tells it the screens
 * shown and the taps on its bar and prompts.
 */
public interface RegisterTutorial extends Scoped {
  /** Whether the tutorial wants to run now. */
  boolean isTriggered();

  void onStart();

  void onEnd();

  /** A traversal to this screen completed while the tutorial is active. */
  void onShowScreen(ContainerTreeKey screen);

  void handlePromptTap(TutorialDialog.Prompt prompt, TutorialDialog.ButtonTap tap);

  /** The close button of the tutorial bar was tapped. */
  void onRequestExitTutorial();

  /** The tutorial bar itself was tapped. */
  void onBarTapped();

  /** The receipt screen shows its thanks. */
  void onShowingThanks();

  /** Does nothing on the scope's and the tutorial's life events and on bar taps. */
  abstract class BaseRegisterTutorial implements RegisterTutorial {
    @Override public void onEnterScope(MortarScope scope) {
    }

    @Override public void onExitScope() {
    }

    @Override public void onStart() {
    }

    @Override public void onEnd() {
    }

    @Override public void onBarTapped() {
    }
  }
}
