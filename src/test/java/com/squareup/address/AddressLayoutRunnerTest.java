package com.squareup.address;

import com.squareup.CountryCode;
import com.squareup.server.address.PostalCodeResponse;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;

/**
 * Only a US ZIP code goes to the address service: any other entry answers at once with no cities,
 * and the same code entered twice in a row is looked at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressLayoutRunnerTest {
  @Test public void nonUsCodeAnswersEmptyWithoutLookup() {
    AddressLayoutRunner runner = new AddressLayoutRunner(postalCode -> {
      fail("looked up " + postalCode);
      return null;
    }, Schedulers.trampoline(), CountryCode.CA, null);
    TestObserver<PostalCodeResponse> responses = runner.onPostalCodeChanged().test();

    runner.onPostalCodeEntered("K1A 0B1");
    runner.onPostalCodeEntered("K1A 0B1");

    responses.assertValueCount(1);
    responses.assertValue(response -> response.getAllResults().isEmpty());
  }
}
