/*
 * Displays the approved state for EmvApprovedScreen. The constructor injects the presenter and
 * inflates the spinner glyph without attaching it. onFinishInflate binds the child views, places
 * the glyph in its container and only then hands the view to the presenter. The presenter then
 * drives it through transitionToCheck, setText, setTotal and setSubtitle. Detaching drops the
 * view, and back presses are forwarded to the presenter.
 */
package com.squareup.ui.buyer.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.MarinSpinnerGlyph;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/** Shows the approved state after an EMV payment is authorized. */
public class EmvApprovedView extends LinearLayout implements HandlesBack {

  @Inject EmvApprovedScreen.Presenter presenter;

  private BuyerNohoActionBar buyerActionBar;
  private TextView titleView;

  private MessageView messageView;
  private MarinSpinnerGlyph spinnerGlyph;

  public EmvApprovedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, EmvApprovedScreen.Component.class).inject(this);
    // Inflated with a null parent, so it is not yet in the tree; bindViews adds it to the glyph
    // container after inflation finishes.
    spinnerGlyph =
        (MarinSpinnerGlyph) inflate(context, R.layout.auth_spinner_glyph, null);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    // Must come after bindViews, because the presenter's onLoad calls the setters that use the
    // bound fields.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Drops the view before the superclass detaches it, so the presenter stops using it first.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setTotal(CharSequence title) {
    buyerActionBar.setTitle(new ViewString.TextString(title));
  }

  public void setSubtitle(@Nullable CharSequence subtitle) {
    // A null subtitle is passed on to the action bar as null rather than wrapped.
    ViewString.TextString vsubtitle =
        subtitle == null ? null : new ViewString.TextString(subtitle);
    buyerActionBar.setSubtitle(vsubtitle);
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  void setText(String title, String message) {
    // The title is required and must not be blank; the message is optional.
    Preconditions.nonBlank(title, "title");

    titleView.setText(title);

    // A blank message hides the message view with INVISIBLE, which still keeps its space in the
    // layout; the presenter sends no message on this screen.
    if (!Strings.isBlank(message)) {
      messageView.setVisibility(VISIBLE);
      messageView.setText(message);
    } else {
      messageView.setVisibility(INVISIBLE);
    }
  }

  void transitionToCheck() {
    spinnerGlyph.transitionToSuccess();
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    titleView = Views.findById(this, R.id.glyph_title);
    messageView = Views.findById(this, R.id.glyph_message);
    ViewGroup spinnerContainer = Views.findById(this, R.id.glyph_container);
    spinnerContainer.addView(spinnerGlyph);
  }
}
