/*
 * Sets the res field of FrequentItemsSectionView from a Provider. injectMembers fetches one Res on
 * each call and passes it to injectRes.
 */
package com.squareup.ui.crm.v2.profile;

import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FrequentItemsSectionView_MembersInjector
    implements MembersInjector<FrequentItemsSectionView> {
  private final Provider<Res> resProvider;

  public FrequentItemsSectionView_MembersInjector(Provider<Res> resProvider) {
    this.resProvider = resProvider;
  }

  public static MembersInjector<FrequentItemsSectionView> create(Provider<Res> resProvider) {
    return new FrequentItemsSectionView_MembersInjector(resProvider);
  }

  @Override
  public void injectMembers(FrequentItemsSectionView instance) {
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.FrequentItemsSectionView.res")
  public static void injectRes(FrequentItemsSectionView instance, Res res) {
    instance.res = res;
  }
}
