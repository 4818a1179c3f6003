/*
 * Shows the order-ticket name field, a cardholder-name status line and a progress indicator, and
 * is injected from TenderOrderTicketNameScreen's component. TenderOrderTicketNamePresenter drives
 * the view. On attach the view binds its child views and wires three actions to the presenter: a
 * tap on the status line, the keyboard Done action and, on tablets, the next button. It then hands
 * itself to the presenter with takeView, and on detach it calls dropView. The presenter reads and
 * writes the field, status and progress through the package-private methods, and back presses are
 * forwarded to it.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Device;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class TenderOrderTicketNameView extends LinearLayout implements HandlesBack {
  @Inject Device device;
  @Inject TenderOrderTicketNamePresenter presenter;

  private ActionBarView actionBarView;
  /**
   * Found with maybeFindById, so it is null in layouts without the next button; the tablet
   * branches below dereference it and nextButtonWrapper, so tablet layouts must contain both ids.
   */
  @Nullable private TextView nextView;
  private EditText orderTicketName;
  private MarketTextView cardholderNameStatus;
  private View progressView;
  @Nullable private View nextButtonWrapper;

  public TenderOrderTicketNameView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Layout previews have no Dagger component, so injection is skipped and device and presenter
    // stay null.
    if (isInEditMode()) return;

    TenderOrderTicketNameScreen.Component component = Components.component(context,
        TenderOrderTicketNameScreen.Component.class);
    component.inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Children must be bound before any listener is set below, because every later step in this
    // method uses the bound fields.
    bindViews();

    Views.findById(this, R.id.order_name_cardholder_name_status).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(View v) {
            presenter.onCardholderStatusClicked();
          }
        });

    // Labels the keyboard action button Save for IME_ACTION_DONE, the same action id the listener
    // below handles.
    orderTicketName.setImeActionLabel(getResources().getString(R.string.save),
        EditorInfo.IME_ACTION_DONE);
    orderTicketName.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          presenter.onCommitOrderName();
          // Returning true consumes Done so the editor skips its default handling; any other
          // action id returns false and falls through.
          return true;
        }
        return false;
      }
    });

    SquareGlyphDrawable glyphDrawable = new SquareGlyphDrawable.Builder(getResources())
        .glyph(GlyphTypeface.Glyph.RECEIPT)
        .colorId(R.color.marin_dark_gray)
        .build();
    orderTicketName.setCompoundDrawables(glyphDrawable, null, null, null);

    if (device.isTablet()) {
      // The tablet next button commits through onCommitOrderName, the same call as the Done key,
      // so both paths save the name the same way.
      nextView.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          presenter.onCommitOrderName();
        }
      });
      Views.expandTouchArea(nextButtonWrapper, nextView);
    }

    // takeView comes last so the presenter works with bound views and wired listeners when it
    // starts filling them in.
    presenter.takeView(this);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // On tablets, pad the right side so the text does not run under the next button.
    if (device.isTablet()) {
      // Runs after super.onMeasure because the wrapper's measured width is set during that pass;
      // the right padding equals that width, so a 48 px wrapper gives 48 px of right padding.
      orderTicketName.setPadding(orderTicketName.getPaddingLeft(),
          orderTicketName.getPaddingTop(), nextButtonWrapper.getMeasuredWidth(),
          orderTicketName.getPaddingBottom());
    }
  }

  @Override protected void onDetachedFromWindow() {
    // Pairs with takeView in onAttachedToWindow so the presenter does not keep a view that has
    // left the window.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  String getOrderTicketName() {
    return orderTicketName.getText().toString();
  }

  void selectAllText() {
    orderTicketName.selectAll();
  }

  void setOrderTicketName(String restoredOrderName) {
    orderTicketName.setText(restoredOrderName);
    // Puts the cursor after the restored text, so "Table 4" (7 chars) leaves it at index 7; the
    // name must be non-null because length() is called on it.
    orderTicketName.setSelection(restoredOrderName.length());
  }

  void requestInitialFocus() {
    // Posting defers focus and the keyboard until the field's message queue runs, after the
    // current attach and layout work.
    orderTicketName.post(new Runnable() {
      @Override public void run() {
        orderTicketName.requestFocus();
        Views.showSoftKeyboard(orderTicketName);
      }
    });
  }

  void setCardholderNameStatus(String status) {
    cardholderNameStatus.setText(status);
  }

  void setCardholderClickable(boolean clickable) {
    // The clickable state is shown by medium weight and blue text, and the other state by default
    // weight and medium gray; setClickable then turns tap handling on or off to match.
    if (clickable) {
      cardholderNameStatus.setWeight(MarketFont.Weight.MEDIUM);
      cardholderNameStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.marin_blue));
    } else {
      cardholderNameStatus.setWeight(MarketFont.Weight.DEFAULT);
      cardholderNameStatus.setTextColor(ContextCompat.getColor(getContext(),
          R.color.marin_medium_gray));
    }
    cardholderNameStatus.setClickable(clickable);
  }

  void setProgressVisible(boolean progressIsVisible) {
    Views.setVisibleOrGone(progressView, progressIsVisible);
  }

  public MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  private void bindViews() {
    actionBarView = Views.findById(this, R.id.stable_action_bar);
    nextView = Views.maybeFindById(this, R.id.order_ticket_next);
    orderTicketName = Views.findById(this, R.id.order_ticket_name_field);
    cardholderNameStatus = Views.findById(this, R.id.order_name_cardholder_name_status);
    progressView = Views.findById(this, R.id.order_name_fetch_progress);
    nextButtonWrapper = Views.maybeFindById(this, R.id.next_button_wrapper);
  }
}
