/*
 * Fills the five injected fields of ReceiptTabletView from providers. injectMembers asks each
 * provider for one instance and assigns them in a fixed order: presenter, phone scrubber, curated
 * image, features, res. Each static inject method sets a single field and can be called alone.
 */
package com.squareup.ui.buyer.receiptlegacy;

import com.squareup.merchantimages.CuratedImage;
import com.squareup.settings.server.Features;
import com.squareup.text.InsertingScrubber;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ReceiptTabletView_MembersInjector
    implements MembersInjector<ReceiptTabletView> {
  /**
   * Providers are stored, not instances; get() runs on each injectMembers call, so whether a view
   * gets a shared or a fresh object depends on each provider.
   */
  private final Provider<ReceiptTabletPresenter> presenterProvider;

  private final Provider<InsertingScrubber> phoneNumberScrubberProvider;

  private final Provider<CuratedImage> curatedImageProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<Res> resProvider;

  public ReceiptTabletView_MembersInjector(
      Provider<ReceiptTabletPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<CuratedImage> curatedImageProvider,
      Provider<Features> featuresProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.phoneNumberScrubberProvider = phoneNumberScrubberProvider;
    this.curatedImageProvider = curatedImageProvider;
    this.featuresProvider = featuresProvider;
    this.resProvider = resProvider;
  }

  /**
   * Static factory that only forwards to the constructor with the same five providers.
   */
  public static MembersInjector<ReceiptTabletView> create(
      Provider<ReceiptTabletPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<CuratedImage> curatedImageProvider,
      Provider<Features> featuresProvider,
      Provider<Res> resProvider) {
    return new ReceiptTabletView_MembersInjector(
        presenterProvider,
        phoneNumberScrubberProvider,
        curatedImageProvider,
        featuresProvider,
        resProvider);
  }

  /**
   * Fields are assigned in a fixed order, one provider get() per field.
   */
  @Override
  public void injectMembers(ReceiptTabletView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPhoneNumberScrubber(instance, phoneNumberScrubberProvider.get());
    injectCuratedImage(instance, curatedImageProvider.get());
    injectFeatures(instance, featuresProvider.get());
    injectRes(instance, resProvider.get());
  }

  /**
   * Accepts Object and casts, so an argument that is not a ReceiptTabletPresenter fails with
   * ClassCastException at run time.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptTabletView.presenter")
  public static void injectPresenter(ReceiptTabletView instance, Object presenter) {
    ((ReceiptTabletView) instance).presenter = (ReceiptTabletPresenter) presenter;
  }

  /**
   * The annotation names the target field as a fully qualified string, matching the
   * phoneNumberScrubber field.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptTabletView.phoneNumberScrubber")
  public static void injectPhoneNumberScrubber(ReceiptTabletView instance,
      InsertingScrubber phoneNumberScrubber) {
    ((ReceiptTabletView) instance).phoneNumberScrubber = phoneNumberScrubber;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptTabletView.curatedImage")
  public static void injectCuratedImage(ReceiptTabletView instance, CuratedImage curatedImage) {
    ((ReceiptTabletView) instance).curatedImage = curatedImage;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptTabletView.features")
  public static void injectFeatures(ReceiptTabletView instance, Features features) {
    ((ReceiptTabletView) instance).features = features;
  }

  /**
   * Sets the res field that the view uses for its email autocomplete adapter.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.receiptlegacy.ReceiptTabletView.res")
  public static void injectRes(ReceiptTabletView instance, Res res) {
    ((ReceiptTabletView) instance).res = res;
  }
}
