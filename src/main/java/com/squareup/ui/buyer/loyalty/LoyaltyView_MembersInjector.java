/*
 * Fills the five injectable fields of a LoyaltyView (presenter, phone number scrubber, curated
 * image, resources and device) from Dagger providers. The five providers are fixed at
 * construction. Each injectMembers call then pulls one value from each provider and hands it to
 * the matching static setter. The static setters can also be called on their own to set a single
 * field.
 */
package com.squareup.ui.buyer.loyalty;

import com.squareup.merchantimages.CuratedImage;
import com.squareup.text.InsertingScrubber;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoyaltyView_MembersInjector implements MembersInjector<LoyaltyView> {
  private final Provider<LoyaltyPresenter> presenterProvider;

  private final Provider<InsertingScrubber> phoneNumberScrubberProvider;

  private final Provider<CuratedImage> curatedImageProvider;

  private final Provider<Res> resProvider;

  private final Provider<Device> deviceProvider;

  /**
   * Stores the providers only; none is queried until injectMembers runs, so a binding that cannot
   * be satisfied fails at injection time rather than here.
   */
  public LoyaltyView_MembersInjector(Provider<LoyaltyPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<CuratedImage> curatedImageProvider, Provider<Res> resProvider,
      Provider<Device> deviceProvider) {
    this.presenterProvider = presenterProvider;
    this.phoneNumberScrubberProvider = phoneNumberScrubberProvider;
    this.curatedImageProvider = curatedImageProvider;
    this.resProvider = resProvider;
    this.deviceProvider = deviceProvider;
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<LoyaltyView> create(Provider<LoyaltyPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<CuratedImage> curatedImageProvider, Provider<Res> resProvider,
      Provider<Device> deviceProvider) {
    return new LoyaltyView_MembersInjector(presenterProvider, phoneNumberScrubberProvider, curatedImageProvider, resProvider, deviceProvider
    );
  }

  /**
   * Calls get() on every provider exactly once per call, in the order presenter, scrubber, image,
   * res, device; whether a call yields a fresh or shared object depends on how each provider is
   * bound.
   */
  @Override
  public void injectMembers(LoyaltyView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPhoneNumberScrubber(instance, phoneNumberScrubberProvider.get());
    injectCuratedImage(instance, curatedImageProvider.get());
    injectRes(instance, resProvider.get());
    injectDevice(instance, deviceProvider.get());
  }

  /**
   * Takes the presenter as Object and casts it, so passing anything that is not a LoyaltyPresenter
   * throws ClassCastException before the field is written.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.loyalty.LoyaltyView.presenter")
  public static void injectPresenter(LoyaltyView instance, Object presenter) {
    instance.presenter = (LoyaltyPresenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.loyalty.LoyaltyView.phoneNumberScrubber")
  public static void injectPhoneNumberScrubber(LoyaltyView instance,
      InsertingScrubber phoneNumberScrubber) {
    instance.phoneNumberScrubber = phoneNumberScrubber;
  }

  /**
   * Plain field assignment; the remaining setters work the same way for their own field and do no
   * checks.
   */
  @InjectedFieldSignature("com.squareup.ui.buyer.loyalty.LoyaltyView.curatedImage")
  public static void injectCuratedImage(LoyaltyView instance, CuratedImage curatedImage) {
    instance.curatedImage = curatedImage;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.loyalty.LoyaltyView.res")
  public static void injectRes(LoyaltyView instance, Res res) {
    instance.res = res;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.loyalty.LoyaltyView.device")
  public static void injectDevice(LoyaltyView instance, Device device) {
    instance.device = device;
  }
}
