/*
 * Coordinates the single running tutorial and the tutorial bar view. Entering the Mortar scope
 * registers each tutorial with it and subscribes to completed screen traversals, which are kept in
 * lastScreen and forwarded to the active tutorial. On view load the first triggered tutorial
 * becomes active, while replaceTutorial and endTutorial swap it directly. Tutorials drive the UI
 * through setContent, hideTutorialBar, prompt and showScreen, and taps on the bar, its close
 * button and dialogs are routed back to the active tutorial.
 */
package com.squareup.register.tutorial;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.squareup.IsReaderSdkApp;
import com.squareup.container.ContainerTreeKey;
import com.squareup.checkoutflow.receipttutorial.ReceiptTutorial;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.util.BrowserLauncher;
import com.squareup.util.Objects;

import dagger.Lazy;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;
import shadow.timber.log.Timber;

@SingleInMainActivity
public class TutorialPresenter extends ViewPresenter<TutorialView> implements ReceiptTutorial {
  private final BrowserLauncher launcher;
  private MortarScope scope;
  /**
   * Most recent screen from a completed traversal, replayed to each newly started tutorial; null
   * until the first traversal.
   */
  private ContainerTreeKey lastScreen;
  private final Lazy<Flow> flow;
  private final TutorialScreenEmitter screenEmitter;
  private final boolean isReaderSdk;
  /**
   * Candidate tutorials in priority order; getFirstTriggeredTutorial returns the first one whose
   * isTriggered() is true.
   */
  private final Lazy<List<RegisterTutorial>> tutorials;

  @Inject TutorialPresenter(
      Lazy<Flow> flow,
      TutorialScreenEmitter screenEmitter,
      @IsReaderSdkApp boolean isReaderSdk,
      Lazy<List<RegisterTutorial>> tutorials,
      BrowserLauncher launcher) {
    this.flow = flow;
    this.screenEmitter = screenEmitter;
    this.isReaderSdk = isReaderSdk;
    this.tutorials = tutorials;
    this.launcher = launcher;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    this.scope = scope;

    for (RegisterTutorial tutorial : tutorials.get()) {
      scope.register(tutorial);
    }

    // The subscription is disposed when the scope exits, so no screen events reach this presenter
    // afterwards.
    MortarScopes.disposeOnExit(scope,
        screenEmitter.traversalCompleting().subscribe(this::onShowScreen));
  }

  @Override protected void onExitScope() {
    // Clearing scope makes maybeLookForNewTutorial return early until the next onEnterScope.
    scope = null;
    super.onExitScope();
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    maybeLookForNewTutorial();
  }

  void onDialogButtonTap(TutorialDialog.Prompt prompt, TutorialDialog.ButtonTap tap) {
    active.handlePromptTap(prompt, tap);
  }

  public boolean hasActiveTutorial() {
    return active != NONE;
  }

  public void maybeLookForNewTutorial() {
    // A running tutorial is never displaced here; replaceTutorial is the path that swaps one out.
    if (isReaderSdk || scope == null || scope.isDestroyed() || hasActiveTutorial()) {
      return;
    }
    if (getView() == null) {
      return;
    }

    RegisterTutorial newTutorial = getFirstTriggeredTutorial();
    // With nothing triggered, NONE is restarted, which hides the bar once a screen has been seen.
    setAndStartTutorial(newTutorial == null ? NONE : newTutorial);
  }

  @Nullable private RegisterTutorial getFirstTriggeredTutorial() {
    for (RegisterTutorial tutorial : tutorials.get()) {
      if (tutorial.isTriggered()) {
        return tutorial;
      }
    }
    return null;
  }

  private void onShowScreen(ContainerTreeKey screen) {
    lastScreen = screen;
    active.onShowScreen(screen);
  }

  private void setAndStartTutorial(RegisterTutorial tutorial) {
    if (tutorial != NONE) {
      Timber.d("starting tutorial %s", Objects.getHumanClassName(tutorial));
    }
    // The old tutorial ends before the new one starts, and the last screen is replayed so the new
    // tutorial can react to the current screen without waiting for the next traversal.
    active.onEnd();
    active = tutorial;
    active.onStart();
    if (lastScreen != null) {
      active.onShowScreen(lastScreen);
    }
  }

  public void replaceTutorial(RegisterTutorial tutorial){
    setAndStartTutorial(tutorial);
  }

  public void endTutorial(){
    setAndStartTutorial(NONE);
  }

  public void setContent(CharSequence content) {
    setContent(content, null);
  }

  /**
   * A null tutorialBackground makes the view fall back to its default background; with no attached
   * view the call does nothing.
   */
  public void setContent(CharSequence content, @Nullable @DrawableRes Integer tutorialBackground) {
    TutorialView view = getView();
    if (view == null) {
      return;
    }

    view.showTutorialBar();
    view.setBarContent(content, tutorialBackground);
  }

  public void hideTutorialBar() {
    TutorialView view = getView();
    if (view == null) {
      return;
    }

    view.hideTutorialBar();
  }

  public void prompt(TutorialDialog.Prompt prompt, boolean darkBorders) {
    flow.get().set(new TutorialDialogScreen(prompt, darkBorders));
  }

  public void showScreen(ContainerTreeKey screen) {
    flow.get().set(screen);
  }

  public void launchBrowser(String url) {
    if (hasView()) {
      launcher.launchBrowser(url);
    }
  }

  void onExitTutorial() {
    active.onRequestExitTutorial();
  }

  void onBarClicked() {
    active.onBarTapped();
  }

  public void onShowingThanks() {
    active.onShowingThanks();
  }

  /**
   * Sentinel meaning no tutorial is running: it reports triggered, ignores prompts, exit requests
   * and thanks, and hides the bar on each shown screen. hasActiveTutorial compares against this
   * instance by identity.
   */
  private final RegisterTutorial NONE = new RegisterTutorial.BaseRegisterTutorial() {
    @Override public void onShowScreen(ContainerTreeKey screen) {
      hideTutorialBar();
    }

    @Override public boolean isTriggered() {
      return true;
    }

    @Override public void handlePromptTap(TutorialDialog.Prompt prompt,
        TutorialDialog.ButtonTap button) {
    }

    @Override public void onRequestExitTutorial() {
    }

    @Override public void onShowingThanks() {

    }

    @Override public String toString() {
      return "None Tutorial";
    }
  };

  /**
   * NONE is declared above, so it is already initialized when this initializer reads it.
   */
  private RegisterTutorial active = NONE;
}
