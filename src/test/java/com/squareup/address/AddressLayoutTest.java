/*
 * Builds a StackedAddressLayout inside a root Mortar scope whose component hands it a runner set
 * up for the US. It then sets a British address and reads back the state field.
 */
package com.squareup.address;

import com.squareup.CountryCode;
import com.squareup.dagger.Components;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadow.mortar.MortarScope;

import static org.junit.Assert.assertEquals;

/** An address is shown under its own country's rules, whatever country the layout had before. */
@RunWith(RobolectricTestRunner.class)
public class AddressLayoutTest {
  @Test public void stateOfAnotherCountryIsKeptWhole() {
    AddressLayoutRunner runner =
        new AddressLayoutRunner(null, Schedulers.trampoline(), CountryCode.US, null);
    MortarScope.Builder builder = MortarScope.buildRootScope();
    // The scope service is how the layout gets its runner: the component writes the runner into
    // the layout's field.
    Components.addAsScopeService(builder,
        (AddressLayout.Component) addressLayout -> addressLayout.runner = runner);
    AddressLayout layout = new StackedAddressLayout(
        builder.build("root").createContext(RuntimeEnvironment.getApplication()), null);

    layout.setAddress(new Address("10 Downing Street", "", "London", "Greater London", "SW1A 2AA",
        CountryCode.GB));

    assertEquals("Greater London", layout.getState().getText().toString());
  }
}
