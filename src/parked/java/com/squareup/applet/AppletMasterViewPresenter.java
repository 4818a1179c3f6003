/*
 * Keeps the master view's action bar in step with the selected applet: on load it rebuilds the
 * action bar, with the fixed up-button text, for each applet AppletSelection emits.
 */
package com.squareup.applet;

import android.os.Bundle;

import com.squareup.util.rx2.Rx2Views;

import shadow.mortar.ViewPresenter;

/**
 * Builds the action bar of the applet master view for the currently selected applet.
 */
public class AppletMasterViewPresenter extends ViewPresenter<AppletMasterView> {

  private final ActionBarNavigationHelper actionBarNavigationHelper;
  private final String upButtonText;
  private final AppletSelection appletSelection;

  public AppletMasterViewPresenter(ActionBarNavigationHelper actionBarNavigationHelper,
      String upButtonText, AppletSelection appletSelection) {
    this.actionBarNavigationHelper = actionBarNavigationHelper;
    this.upButtonText = upButtonText;
    this.appletSelection = appletSelection;
  }

  @Override
  protected void onLoad(Bundle savedInstanceState) {
    // Because the selection relay replays its latest value, a newly loaded view gets its action
    // bar right away when an applet is already selected; the subscription ends when the view
    // detaches.
    Rx2Views.disposeOnDetach(getView(), () ->
        appletSelection.selectedApplet().subscribe(applet ->
            actionBarNavigationHelper.makeActionBarForAppletActivationScreen(
                getView().getActionBar(),
                upButtonText,
                applet)));
  }
}
