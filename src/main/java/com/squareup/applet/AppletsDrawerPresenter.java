/*
 * Builds the drawer's items on each load, in the order Applets lists them. Every item's visibility
 * and badge, the selection highlight and the runner's toggle requests are tied to subscriptions
 * held in viewDisposables. Those subscriptions are cleared before each rebuild and when the
 * current view is dropped.
 */
package com.squareup.applet;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.settings.server.Features;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

/**
 * Fills the main nav drawer with one item per applet, keeps each item's badge and the selected
 * item up to date, activates an applet when its item is tapped, and opens or closes the drawer as
 * the {@link AppletsDrawerRunner} asks, telling it each time the drawer opens or closes.
 */
@SingleInMainActivity
public class AppletsDrawerPresenter extends ViewPresenter<AppletsDrawerLayout> {
  private final Analytics analytics;
  private final Applets applets;
  private final Lazy<PosContainer> posContainer;
  private final AppletSelection appletSelection;
  private final AppletsDrawerRunner appletsDrawerRunner;
  private final Features features;
  /** What the current view shows; dropped with the view. */
  private final CompositeDisposable viewDisposables = new CompositeDisposable();

  @Inject AppletsDrawerPresenter(Analytics analytics, Applets applets,
      Lazy<PosContainer> posContainer, AppletSelection appletSelection,
      AppletsDrawerRunner appletsDrawerRunner, Features features) {
    this.analytics = analytics;
    this.applets = applets;
    this.posContainer = posContainer;
    this.appletSelection = appletSelection;
    this.appletsDrawerRunner = appletsDrawerRunner;
    this.features = features;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    final AppletsDrawerLayout view = getView();
    // Clearing the old subscriptions and items first stops a repeat load from leaving earlier
    // subscriptions driving items that are no longer shown.
    viewDisposables.clear();
    view.clearDrawer();

    final List<Applet> list = applets.getApplets();
    for (final Applet applet : list) {
      final AppletsDrawerItem item = view.addItem(false);
      item.setTitle(applet.getText(view.getResources()));
      item.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View clicked) {
          // The drawer closes before the applet activates, so a tap always shuts the drawer as
          // well as switching applets.
          closeDrawer();
          applet.activate();
        }
      });
      // An applet that is hidden takes no space (GONE), and it comes back when its visibility
      // emits true.
      viewDisposables.add(applet.visibility().subscribe(visible ->
          item.setVisibility(visible ? View.VISIBLE : View.GONE)));
      viewDisposables.add(applet.badge().subscribe(badge -> {
        if (badge instanceof Applet.Badge.Visible) {
          Applet.Badge.Visible visible = (Applet.Badge.Visible) badge;
          // The notification-center applet gets its own badge style, which takes only the text and
          // not the priority.
          if (applet.isNotificationCenterApplet()) {
            item.showNotificationCenterBadge(visible.getText());
          } else {
            item.showBadge(visible.getText(), visible.getPriority());
          }
        } else {
          item.hideBadge();
        }
      }));
    }

    viewDisposables.add(appletSelection.selectedApplet().subscribe(selected -> {
      // Items were added in list order, so the selected applet's index in list is its item's
      // position.
      view.setSelectedItem(list.indexOf(selected));
      view.announceAppletNameForAccessibility(selected.getText(view.getResources()));
    }));

    // With no applet to choose, the drawer stays locked closed.
    if (list.isEmpty()) {
      view.lockDrawer();
    } else {
      view.unlockDrawer();
    }

    // Each emission flips the start-edge drawer: an open drawer closes and a closed one opens.
    viewDisposables.add(appletsDrawerRunner.toggleDrawerPublisher().subscribe(ignored -> {
      if (view.isDrawerOpen(GravityCompat.START)) {
        view.closeDrawer(GravityCompat.START);
      } else {
        view.openDrawer(GravityCompat.START);
      }
    }));
  }

  @Override public void dropView(AppletsDrawerLayout view) {
    // Dropping a view other than the current one leaves the current view's subscriptions alone.
    if (view == getView()) viewDisposables.clear();
    super.dropView(view);
  }

  /**
   * The view argument is not used; the runner only hears the new state.
   */
  void onDrawerOpened(AppletsDrawerLayout view) {
    appletsDrawerRunner.drawerStateChanged(AppletsDrawerRunner.DrawerState.OPEN);
  }

  void onDrawerClosed() {
    appletsDrawerRunner.drawerStateChanged(AppletsDrawerRunner.DrawerState.CLOSED);
  }

  void closeDrawer() {
    // Without a view there is no drawer to close, so the call does nothing.
    if (hasView()) getView().closeDrawer(GravityCompat.START);
  }
}
