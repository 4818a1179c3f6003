/*
 * Binds the loyalty phone edit card. It fills the number field from the Runner's account mapping,
 * reformats valid entries as the user types and passes the field's text to the Runner on save.
 * Three places set whether the primary button is enabled: the initial text, the save-in-progress
 * stream and the text watcher, so whichever ran last decides. The validPhone relay feeds values
 * from the watcher back into the field, and every Rx subscription here ends when the view
 * detaches.
 */
package com.squareup.ui.crm.cards;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.debounce.DebouncedTextWatcher;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;

public class UpdateLoyaltyPhoneCoordinator extends Coordinator {

  private final ErrorsBarPresenter errorsBar;
  private final PhoneNumberHelper phoneHelper;
  private final PointsTermsFormatter pointsTermsFormatter;
  private final Res res;
  private final UpdateLoyaltyPhoneScreen.Runner runner;

  /**
   * Holds the last valid number the watcher saw, and its subscriber writes the partially formatted
   * form back into the field.
   */
  private final BehaviorRelay<String> validPhone = BehaviorRelay.create();

  @Inject public UpdateLoyaltyPhoneCoordinator(UpdateLoyaltyPhoneScreen.Runner runner, Res res,
      PhoneNumberHelper phoneHelper, ErrorsBarPresenter errorsBar,
      PointsTermsFormatter pointsTermsFormatter) {
    this.runner = runner;
    this.res = res;
    this.phoneHelper = phoneHelper;
    this.errorsBar = errorsBar;
    this.pointsTermsFormatter = pointsTermsFormatter;
  }

  @Override public void attach(View view) {
    super.attach(view);

    EditText numberView = Views.findById(view, R.id.loyalty_phone_number);
    MessageView hintView = Views.findById(view, R.id.loyalty_phone_update_hint);
    ProgressBar progressBar = Views.findById(view, R.id.crm_progress_bar);

    hintView.setText(
        pointsTermsFormatter.plural(R.string.crm_update_loyalty_phone_hint)
    );

    MarinActionBar actionBar = ActionBarView.findIn(view);
    actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
        res.getString(R.string.crm_update_loyalty_phone_title));
    actionBar.showUpButton(runner::closeUpdateLoyaltyPhoneScreen);
    actionBar.setPrimaryButtonText(res.getString(R.string.save));
    // Sets the starting state from whatever text the field already holds, before any stream or the
    // watcher reports.
    actionBar.setPrimaryButtonEnabled(!numberView.getText().toString().isEmpty());
    actionBar.showPrimaryButton(() -> runner.saveLoyaltyPhone(numberView.getText().toString()));

    RxViews.unsubscribeOnDetach(view, () -> runner.saveLoyaltyPhoneInProgress().subscribe(pending -> {
      Views.setVisibleOrGone(progressBar, pending);
      // While a save is pending the button stays disabled. Afterwards it is enabled for any
      // non-empty text, without the validity check that the watcher applies.
      actionBar.setPrimaryButtonEnabled(!pending && numberView.length() > 0);
    }));

    // Fills the field with the account mapping's raw_id, partially formatted, each time the
    // mapping stream emits.
    RxViews.unsubscribeOnDetach(view, () -> runner.getLoyaltyAccountMapping()
        .map(mapping -> phoneHelper.formatPartial(mapping.raw_id))
        .subscribe(numberView::setText));

    RxViews.unsubscribeOnDetach(view, () -> validPhone.map(phoneHelper::formatPartial)
        .subscribe(numberView::setText));

    numberView.addTextChangedListener(new DebouncedTextWatcher() {
      @Override public void doAfterTextChanged(Editable s) {
        super.doAfterTextChanged(s);
        if (s.length() > 0 && phoneHelper.isValid(s.toString())) {
          actionBar.setPrimaryButtonEnabled(true);
          // Writing the formatted text back into the field triggers this watcher again. The
          // equality check ends that loop once the field's text matches the value the relay
          // already holds; without it, each valid change would be pushed and set again.
          if (!s.toString().equals(validPhone.getValue())) {
            validPhone.call(s.toString());
          }
        } else {
          actionBar.setPrimaryButtonEnabled(false);
        }
      }
    });

    RxViews.unsubscribeOnDetach(view, () -> runner.onUpdateLoyaltyError().subscribe(hasError -> {
      if (hasError) {
        // Both calls use the same key, so a false emission clears the message that a true emission
        // added.
        errorsBar.addError("", res.getString(R.string.crm_update_loyalty_phone_error));
      } else {
        errorsBar.removeError("");
      }
    }));
  }
}
