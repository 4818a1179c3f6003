package com.squareup.ui.main.errors;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.Components;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Shows the warning of the reader warning screen whose scope it lives in: the screen's
 * parameters pick the {@link RootScreenHandler}, which says what to show and what leaving does.
 */
@ReaderWarningPresenter.SharedScope
public class ReaderWarningPresenter extends ViewPresenter<ReaderWarningView> {
  /** The scope of the components that share one presenter between the warning's views. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private ReaderWarningScreen screen;
  private RootScreenHandler handler;

  @Inject public ReaderWarningPresenter() {
  }

  @Override protected void onEnterScope(MortarScope scope) {
    screen = ContainerTreeKey.get(scope);
    handler = RootScreenHandler.forWarningType(
        Components.component(scope, RootReaderWarningScreen.Component.class),
        screen.getInitialParameters().warningType);
  }

  @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
    getView().show(handler.screenData(screen.getInitialParameters()));
  }

  void onDefaultButtonClicked() {
    handler.onDefaultButtonClicked();
  }

  boolean onBackPressed() {
    return handler.onBackPressed();
  }
}
