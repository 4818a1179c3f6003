/*
 * Fills the five injected fields of TransactionsHistoryView from providers held by this class.
 * injectMembers resolves each provider once per call and writes the result through one static
 * setter per field; those setters can also be called on their own. The view triggers this from its
 * constructor through the screen component, so every field is set before onFinishInflate runs.
 */
package com.squareup.ui.activity;

import com.squareup.applet.ActionBarNavigationHelper;
import com.squareup.applet.AppletSelection;
import com.squareup.applet.BadgePresenter;
import com.squareup.settings.server.Features;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TransactionsHistoryView_MembersInjector implements MembersInjector<TransactionsHistoryView> {
  /**
   * Each provider is resolved only when injectMembers runs, never when the injector is created.
   */
  private final Provider<BadgePresenter> badgePresenterProvider;

  private final Provider<TransactionsHistoryPresenter> presenterProvider;

  private final Provider<ActionBarNavigationHelper> actionBarNavigationHelperProvider;

  private final Provider<AppletSelection> appletSelectionProvider;

  private final Provider<Features> featuresProvider;

  public TransactionsHistoryView_MembersInjector(Provider<BadgePresenter> badgePresenterProvider,
      Provider<TransactionsHistoryPresenter> presenterProvider,
      Provider<ActionBarNavigationHelper> actionBarNavigationHelperProvider,
      Provider<AppletSelection> appletSelectionProvider, Provider<Features> featuresProvider) {
    this.badgePresenterProvider = badgePresenterProvider;
    this.presenterProvider = presenterProvider;
    this.actionBarNavigationHelperProvider = actionBarNavigationHelperProvider;
    this.appletSelectionProvider = appletSelectionProvider;
    this.featuresProvider = featuresProvider;
  }

  /**
   * Static entry point returning the injector through the MembersInjector interface; it forwards
   * to the constructor with the same argument order.
   */
  public static MembersInjector<TransactionsHistoryView> create(
      Provider<BadgePresenter> badgePresenterProvider,
      Provider<TransactionsHistoryPresenter> presenterProvider,
      Provider<ActionBarNavigationHelper> actionBarNavigationHelperProvider,
      Provider<AppletSelection> appletSelectionProvider, Provider<Features> featuresProvider) {
    return new TransactionsHistoryView_MembersInjector(badgePresenterProvider, presenterProvider, actionBarNavigationHelperProvider, appletSelectionProvider, featuresProvider);
  }

  @Override
  public void injectMembers(TransactionsHistoryView instance) {
    injectBadgePresenter(instance, badgePresenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectActionBarNavigationHelper(instance, actionBarNavigationHelperProvider.get());
    injectAppletSelection(instance, appletSelectionProvider.get());
    injectFeatures(instance, featuresProvider.get());
  }

  /**
   * The annotation records which view field each setter writes; the setters assign package-private
   * fields directly, which is why this class is in the view's package.
   */
  @InjectedFieldSignature("com.squareup.ui.activity.TransactionsHistoryView.badgePresenter")
  public static void injectBadgePresenter(TransactionsHistoryView instance,
      BadgePresenter badgePresenter) {
    instance.badgePresenter = badgePresenter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.TransactionsHistoryView.presenter")
  public static void injectPresenter(TransactionsHistoryView instance,
      TransactionsHistoryPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.TransactionsHistoryView.actionBarNavigationHelper")
  public static void injectActionBarNavigationHelper(TransactionsHistoryView instance,
      ActionBarNavigationHelper actionBarNavigationHelper) {
    instance.actionBarNavigationHelper = actionBarNavigationHelper;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.TransactionsHistoryView.appletSelection")
  public static void injectAppletSelection(TransactionsHistoryView instance,
      AppletSelection appletSelection) {
    instance.appletSelection = appletSelection;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.TransactionsHistoryView.features")
  public static void injectFeatures(TransactionsHistoryView instance, Features features) {
    instance.features = features;
  }
}
