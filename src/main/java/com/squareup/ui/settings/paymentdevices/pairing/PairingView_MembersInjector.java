/*
 * Sets PairingView's presenter and cardReaderMessages fields from their providers. injectMembers
 * calls get() once on each provider, presenter first, and passes the values to the static setters.
 * The setters write the fields directly, so those fields must be visible within this package.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PairingView_MembersInjector implements MembersInjector<PairingView> {
  private final Provider<PairingPresenter> presenterProvider;

  private final Provider<CardReaderMessages> cardReaderMessagesProvider;

  public PairingView_MembersInjector(
      Provider<PairingPresenter> presenterProvider,
      Provider<CardReaderMessages> cardReaderMessagesProvider) {
    this.presenterProvider = presenterProvider;
    this.cardReaderMessagesProvider = cardReaderMessagesProvider;
  }

  public static MembersInjector<PairingView> create(
      Provider<PairingPresenter> presenterProvider,
      Provider<CardReaderMessages> cardReaderMessagesProvider) {
    return new PairingView_MembersInjector(presenterProvider, cardReaderMessagesProvider);
  }

  /**
   * Whether each call returns a new instance or a shared one depends on how the providers are
   * scoped.
   */
  @Override
  public void injectMembers(PairingView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectCardReaderMessages(instance, cardReaderMessagesProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.settings.paymentdevices.pairing.PairingView.presenter")
  public static void injectPresenter(PairingView instance, PairingPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.settings.paymentdevices.pairing.PairingView.cardReaderMessages")
  public static void injectCardReaderMessages(PairingView instance, CardReaderMessages cardReaderMessages) {
    instance.cardReaderMessages = cardReaderMessages;
  }
}
