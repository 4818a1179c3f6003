/*
 * Fills the presenter and rewardRecyclerViewHelper fields of LoyaltySectionView from two
 * Providers. injectMembers fetches one instance from each and sets presenter first, then the
 * helper. The static inject methods write the package-visible fields directly and can also be
 * called on their own.
 */
package com.squareup.ui.crm.v2.profile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoyaltySectionView_MembersInjector
    implements MembersInjector<LoyaltySectionView> {
  private final Provider<LoyaltySectionPresenter> presenterProvider;

  private final Provider<RewardRecyclerViewHelper> rewardRecyclerViewHelperProvider;

  /**
   * Only stores the Providers; nothing is fetched until injectMembers runs.
   */
  public LoyaltySectionView_MembersInjector(
      Provider<LoyaltySectionPresenter> presenterProvider,
      Provider<RewardRecyclerViewHelper> rewardRecyclerViewHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.rewardRecyclerViewHelperProvider = rewardRecyclerViewHelperProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<LoyaltySectionView> create(
      Provider<LoyaltySectionPresenter> presenterProvider,
      Provider<RewardRecyclerViewHelper> rewardRecyclerViewHelperProvider) {
    return new LoyaltySectionView_MembersInjector(presenterProvider, rewardRecyclerViewHelperProvider);
  }

  @Override
  public void injectMembers(LoyaltySectionView instance) {
    // One get per Provider on each call, so a new instance may be fetched each time, depending on
    // how the Provider is scoped.
    injectPresenter(instance, presenterProvider.get());
    injectRewardRecyclerViewHelper(instance, rewardRecyclerViewHelperProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.LoyaltySectionView.presenter")
  public static void injectPresenter(LoyaltySectionView instance, LoyaltySectionPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.LoyaltySectionView.rewardRecyclerViewHelper")
  public static void injectRewardRecyclerViewHelper(LoyaltySectionView instance,
      RewardRecyclerViewHelper rewardRecyclerViewHelper) {
    // Same direct field write as injectPresenter, depending on the field staying non-private in
    // this package.
    instance.rewardRecyclerViewHelper = rewardRecyclerViewHelper;
  }
}
