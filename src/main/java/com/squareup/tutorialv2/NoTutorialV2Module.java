/*
 * Binds TutorialCore to an inert anonymous implementation whose two streams never emit or
 * complete. Every post, exit and scope callback does nothing. With this module installed,
 * subscribers wait forever rather than seeing false or an empty state.
 */
package com.squareup.tutorialv2;

import dagger.Provides;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import shadow.mortar.MortarScope;

/**
 * Provides a no-op {@link TutorialCore} that never has an active tutorial.
 */
@dagger.Module
public abstract class NoTutorialV2Module {
  @Provides static TutorialCore provideTutorialCore() {
    return new TutorialCore() {
      @NotNull
      @Override
      public Observable<Boolean> hasActiveTutorial() {
        // Observable.never() emits no item and never completes, so a subscriber waiting for a
        // first value never gets one.
        return Observable.never();
      }

      @NotNull
      @Override
      public Observable<TutorialState> state() {
        return Observable.never();
      }

      // Exit requests, posted events and cancelable actions are all dropped, and the pending
      // action passed to postCancelable is never invoked.
      @Override
      public void postExitRequest() {
      }

      @Override
      public void post(@NotNull String tutorialId) {
      }

      @Override
      public void post(@NotNull String tutorialId, @Nullable Object event) {
      }

      @Override
      public void postCancelable(
          @NotNull String tutorialId, @NotNull Function0<Unit> pendingActionAsCancelableEvent) {
      }

      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
      }
    };
  }
}
