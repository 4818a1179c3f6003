/*
 * Fills GroupEditView's presenter field from a provider: injectMembers asks the provider for one
 * presenter per call and hands it to injectPresenter.
 */
package com.squareup.ui.crm.cards.group;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GroupEditView_MembersInjector implements MembersInjector<GroupEditView> {
  private final Provider<GroupEditPresenter> presenterProvider;

  public GroupEditView_MembersInjector(Provider<GroupEditPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GroupEditView> create(Provider<GroupEditPresenter> presenterProvider) {
    return new GroupEditView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GroupEditView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.group.GroupEditView.presenter")
  public static void injectPresenter(GroupEditView instance, Object presenter) {
    instance.presenter = (GroupEditPresenter) presenter;
  }
}
