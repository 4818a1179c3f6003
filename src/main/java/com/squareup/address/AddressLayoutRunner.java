/*
 * Supports an AddressLayout by turning postal codes entered in the form into lookups on
 * AddressService and relaying a picked state back to it. initFor, called on each attach, replaces
 * the relays when the screen's Path changes, so subscribers must subscribe after it. A lookup's
 * result, or an empty response on failure or for a code that is not a US ZIP code, is delivered on
 * the main scheduler.
 */
package com.squareup.address;

import androidx.annotation.StringRes;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.CountryCode;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.address.AddressService;
import com.squareup.server.address.PostalCodeResponse;
import com.squareup.text.PostalCodes;
import com.squareup.thread.Main;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.flow.Flow;
import shadow.flow.path.Path;

/**
 * The services needed to provide context for an {@link AddressLayout} that is connected to
 * user data.
 */
@AddressLayoutRunner.SharedScope
public class AddressLayoutRunner {
  private final AddressService addressService;
  private final Scheduler mainScheduler;
  private final CountryCode countryCode;
  private final Flow flow;

  private static final String NO_POSTAL_CODE = "";
  private static final PostalCodeResponse EMPTY_POSTAL_RESPONSE =
      new PostalCodeResponse(Collections.emptyList());

  private Path parentKey;
  /**
   * The last code passed on, so entering the same code again starts no second lookup; reset clears
   * it.
   */
  private String previousPostcode;

  private BehaviorRelay<String> state;
  private BehaviorRelay<String> postalCode;
  private Observable<PostalCodeResponse> postalCodeResponse;

  @Inject public AddressLayoutRunner(
      AddressService addressService,
      @Main Scheduler mainScheduler,
      CountryCode currentCountryCode,
      Flow flow) {
    this.addressService = addressService;
    this.mainScheduler = mainScheduler;
    this.countryCode = currentCountryCode;
    this.flow = flow;
    reset();
  }

  Observable<AddressViewData> viewData() {
    return Observable.just(new AddressViewData(countryCode));
  }

  public Observable<String> onStateChanged() {
    return state;
  }

  public Observable<PostalCodeResponse> onPostalCodeChanged() {
    return postalCodeResponse;
  }

  public void pickState(CountryCode code) {
    flow.set(new StatePickerScreen(code));
  }

  public void onPickState(String pickedState) {
    state.accept(pickedState);
  }

  public void onPostalCodeEntered(String postalCode) {
    if (postalCode.equals(previousPostcode)) {
      return;
    }
    previousPostcode = postalCode;
    // Codes that are not US ZIP codes map to the empty string, which reset answers with an empty
    // response and no service call.
    if (PostalCodes.isUsZipCode(postalCode)) {
      this.postalCode.accept(postalCode);
    } else {
      this.postalCode.accept(NO_POSTAL_CODE);
    }
  }

  public void initFor(Path context) {
    // Compared by reference, so a different Path object, even an equal one, resets the relays and
    // the previous postal code.
    if (parentKey != context) {
      parentKey = context;
      reset();
    }
  }

  private void reset() {
    previousPostcode = null;
    state = BehaviorRelay.create();
    postalCode = BehaviorRelay.create();
    // switchMapSingle drops a lookup still in flight when a new code arrives, so only the newest
    // code's result is emitted, and any failure becomes an empty response. Because postalCode is a
    // BehaviorRelay, each new subscriber replays the latest code and runs its own lookup.
    postalCodeResponse = postalCode.switchMapSingle(pc -> {
      if (NO_POSTAL_CODE.equals(pc)) {
        return Single.just(EMPTY_POSTAL_RESPONSE).observeOn(mainScheduler);
      }
      return addressService.lookUp(pc)
          .successOrFailure()
          .map(result -> {
            if (result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
              StandardReceiver.SuccessOrFailure.HandleSuccess<PostalCodeResponse> handleSuccess =
                  (StandardReceiver.SuccessOrFailure.HandleSuccess<PostalCodeResponse>) result;
              return handleSuccess.getResponse();
            }
            return EMPTY_POSTAL_RESPONSE;
          })
          .observeOn(mainScheduler);
    });
  }

  @Scope public @interface SharedScope {
  }

  static class AddressViewData {
    final CountryCode countryCode;
    @StringRes final int stateHint;
    @StringRes final int postalHint;
    @StringRes final int apartmentHint;

    AddressViewData(CountryCode countryCode) {
      this.countryCode = countryCode;
      stateHint = CountryResources.stateHint(countryCode);
      postalHint = CountryResources.postalHint(countryCode);
      apartmentHint = CountryResources.apartmentHint(countryCode);
    }
  }
}
