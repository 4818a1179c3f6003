/*
 * Fills the presenter field of a QuickTipEditor from a provider: injectMembers fetches one
 * presenter per call and hands it to injectPresenter, which casts its Object argument to the
 * presenter type before assigning it.
 */
package com.squareup.ui.activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class QuickTipEditor_MembersInjector implements MembersInjector<QuickTipEditor> {
  private final Provider<QuickTipEditorPresenter> presenterProvider;

  public QuickTipEditor_MembersInjector(Provider<QuickTipEditorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<QuickTipEditor> create(
      Provider<QuickTipEditorPresenter> presenterProvider) {
    return new QuickTipEditor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(QuickTipEditor instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.QuickTipEditor.presenter")
  public static void injectPresenter(QuickTipEditor instance, Object presenter) {
    instance.presenter = (QuickTipEditorPresenter) presenter;
  }
}
