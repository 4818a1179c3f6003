/*
 * Injects the four fields a ReceiptPhoneView needs: presenter, phone number scrubber, curated
 * image and resources. injectMembers takes one value from each held Provider, in that order, and
 * passes it to a static setter that writes the view's field directly. Each setter can also be
 * called on its own with a value that is already at hand. The views need these fields set before
 * they use them.
 */
package com.squareup.ui.buyer.receiptlegacy;

import com.squareup.merchantimages.CuratedImage;
import com.squareup.text.InsertingScrubber;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ReceiptPhoneView_MembersInjector implements MembersInjector<ReceiptPhoneView> {
  private final Provider<ReceiptPhonePresenter> presenterProvider;

  private final Provider<InsertingScrubber> phoneNumberScrubberProvider;

  private final Provider<CuratedImage> curatedImageProvider;

  private final Provider<Res> resProvider;

  /**
   * Keeps the four providers and does not call them here, so nothing is resolved until
   * injectMembers runs.
   */
  public ReceiptPhoneView_MembersInjector(Provider<ReceiptPhonePresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider, Provider<CuratedImage> curatedImageProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.phoneNumberScrubberProvider = phoneNumberScrubberProvider;
    this.curatedImageProvider = curatedImageProvider;
    this.resProvider = resProvider;
  }

  /**
   * Static factory that does the same as the constructor, with the providers in the same order.
   */
  public static MembersInjector<ReceiptPhoneView> create(
      Provider<ReceiptPhonePresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<CuratedImage> curatedImageProvider, Provider<Res> resProvider) {
    return new ReceiptPhoneView_MembersInjector(presenterProvider, phoneNumberScrubberProvider,
        curatedImageProvider, resProvider);
  }

  @Override
  public void injectMembers(ReceiptPhoneView instance) {
    // Each get() is called once per injectMembers call, so injecting the same view twice
    // overwrites every field with newly provided values.
    injectPresenter(instance, presenterProvider.get());
    injectPhoneNumberScrubber(instance, phoneNumberScrubberProvider.get());
    injectCuratedImage(instance, curatedImageProvider.get());
    injectRes(instance, resProvider.get());
  }

  /**
   * The signature string names the target field. The parameter is typed Object, and the cast
   * throws ClassCastException unless a ReceiptPhonePresenter is passed.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptPhoneView.presenter")
  public static void injectPresenter(ReceiptPhoneView instance, Object presenter) {
    instance.presenter = (ReceiptPhonePresenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptPhoneView.phoneNumberScrubber")
  public static void injectPhoneNumberScrubber(ReceiptPhoneView instance,
      InsertingScrubber phoneNumberScrubber) {
    instance.phoneNumberScrubber = phoneNumberScrubber;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptPhoneView.curatedImage")
  public static void injectCuratedImage(ReceiptPhoneView instance, CuratedImage curatedImage) {
    instance.curatedImage = curatedImage;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptPhoneView.res")
  public static void injectRes(ReceiptPhoneView instance, Res res) {
    instance.res = res;
  }
}
