/*
 * Defines a dialog screen that lets the user pick a state or province for a given country and
 * passes the chosen abbreviation to AddressLayoutRunner. The screen holds only the CountryCode and
 * saves it in a Parcel as its enum ordinal. When the dialog is shown, Factory gets the current
 * screen from the Context and hands its country to DialogBuilder. DialogBuilder injects its
 * dependencies in its constructor and only then builds the list from parallel name and
 * abbreviation arrays.
 */
package com.squareup.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.CountryCode;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import javax.inject.Inject;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(StatePickerScreen.Factory.class)
public class StatePickerScreen extends RegisterTreeKey implements Parcelable {
  private final CountryCode countryCode;

  public StatePickerScreen(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Written after the superclass data and restored through CountryCode.values(), so the enum
    // order must be the same when the parcel is read as when it was written.
    dest.writeInt(countryCode.ordinal());
  }

  public static final Parcelable.Creator<StatePickerScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        CountryCode countryCode = CountryCode.values()[parcel.readInt()];
        return new StatePickerScreen(countryCode);
      });

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // The cast assumes the key attached to this Context is a StatePickerScreen, which holds when
      // this factory is reached through the @DialogScreen annotation.
      StatePickerScreen screen = (StatePickerScreen) RegisterTreeKey.get(context);
      return Single.just(new DialogBuilder(context, screen.countryCode).build());
    }
  }

  public static class DialogBuilder {
    @Inject AddressLayoutRunner runner;
    @Inject Res res;

    private final Context context;
    private final CountryCode countryCode;

    public DialogBuilder(Context context, CountryCode countryCode) {
      this.context = context;
      this.countryCode = countryCode;

      // Injection happens in the constructor so that runner and res are set before build() can be
      // called.
      Components.componentInParent(context, Component.class).inject(this);
    }

    public Dialog build() {
      CountryStates countryStates = CountryStates.forCountryCode(countryCode, res);
      // The list shows full names, but the click handler reports the abbreviation at the same
      // index. For example, tapping item 0 passes abbreviations[0], so the two arrays must be the
      // same length and order.
      return new ThemedAlertDialog.Builder(context)
          .setItems(countryStates.states, (dialog, which) ->
              runner.onPickState(countryStates.abbreviations[which]))
          .create();
    }
  }

  private static class CountryStates {
    private final String[] states;
    private final String[] abbreviations;

    private CountryStates(String[] states, String[] abbreviations) {
      this.states = states;
      this.abbreviations = abbreviations;
    }

    /**
     * Only CA and US are supported; any other code throws, so callers must open this dialog only
     * for those two countries.
     */
    static CountryStates forCountryCode(CountryCode countryCode, Res res) {
      switch (countryCode) {
        case CA:
          return new CountryStates(res.getStringArray(R.array.ca_provinces),
              res.getStringArray(R.array.ca_province_abbrevs));

        case US:
          return new CountryStates(res.getStringArray(R.array.us_states),
              res.getStringArray(R.array.us_state_abbrevs));

        default:
          throw new AssertionError("Unsupported country code: " + countryCode);
      }
    }
  }

  /**
   * Extends the address layout's component so the parent scope can provide both the runner and
   * Res.
   */
  public interface Component extends AddressLayout.Component {
    void inject(DialogBuilder builder);
  }
}
