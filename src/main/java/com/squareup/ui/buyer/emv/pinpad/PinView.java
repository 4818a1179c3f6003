/*
 * Hosts the Padlock keypad, the title, the message and the card line, and hands every tap to the
 * injected PinPresenter, which draws back through the setters here. The constructor injects
 * presenter and device and records the display size. onFinishInflate binds the children and then
 * gives the view to the presenter, and detaching from the window takes it back. Key presses reach
 * the presenter through InternalListener, and window focus loss is forwarded too. onMeasure sizes
 * the panel by device type and orientation.
 */
package com.squareup.ui.buyer.emv.pinpad;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.MarinGlyphTextView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTypeface;
import com.squareup.padlock.Padlock;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.Views;
import com.squareup.widgets.ScalingTextView;

import javax.inject.Inject;

/**
 * A keypad for PIN input.
 */
public class PinView extends LinearLayout implements HasSpot {
  @Inject PinPresenter presenter;
  @Inject Device device;

  /**
   * Display size is read once in the constructor; onMeasure uses it for orientation and for the
   * portrait width.
   */
  private final int panelWidth;
  private final int panelHeight;

  private Padlock padlock;
  private MarinGlyphTextView cardInfo;
  private ScalingTextView title;
  private ScalingTextView message;


  public PinView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injects presenter and device from the component found through the context; onFinishInflate
    // and onMeasure depend on both.
    Components.component(context, PinPresenter.Component.class).inject(this);

    // Read the display size
    WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    window.getDefaultDisplay().getSize(size);
    panelWidth = size.x;
    panelHeight = size.y;

  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    padlock = (Padlock) Views.findById(this, R.id.keypad);

    // Set the padlock to have the submit button initially disabled.
    padlock.setSubmitEnabled(false);
    padlock.setOnKeyPressListener(new InternalListener());
    padlock.setTypeface(MarketTypeface.getTypeface(getContext(), MarketFont.Weight.LIGHT, false, false));

    // Cancel button shown as an X glyph.
    SquareGlyphView cancelButton = Views.findById(this, R.id.fake_up_button);
    cancelButton.setGlyph(GlyphTypeface.Glyph.X);
    // Debounced so a quick double tap on the X does not cancel twice.
    cancelButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.pinCancelClicked();
      }
    });

    cardInfo = Views.findById(this, R.id.pin_card_info);
    title = Views.findById(this, R.id.pin_title);
    message = Views.findById(this, R.id.pin_message);

    // Taken last because the presenter may draw into padlock, title, message and card info as soon
    // as it has the view.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Pairs with takeView in onFinishInflate so the presenter holds no detached view.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Only losses are forwarded; regaining focus is ignored.
    if (!hasWindowFocus) {
      presenter.windowFocusLost();
    }
  }

  public Padlock getPadlock() {
    return padlock;
  }

  /**
   * Forwards padlock key presses to the presenter.
   */
  private class InternalListener implements Padlock.OnKeyPressListener {

    /**
     * Digits arrive through onPinDigitEntered with touch coordinates instead.
     */
    @Override public void onDigitClicked(int digit) {
      // no op
    }

    /**
     * Finds the first key, in Key order, whose button area contains the touch and passes its
     * ordinal. A touch outside every key is dropped.
     */
    @Override public void onPinDigitEntered(float x, float y) {
      for (Padlock.Key key : Padlock.Key.values()) {
        if (padlock.getButtonInfo(key).contains(x, y)) {
          presenter.pinDigitEntered(key.ordinal());
          return;
        }
      }
    }

    @Override public void onSubmitClicked() {
      presenter.onSubmit();
    }

    @Override public void onBackspaceClicked() {
      // no op
    }

    @Override public void onDecimalClicked() {
      // no op
    }

    @Override public void onClearClicked() {
      presenter.clearPinSelected();
    }

    /**
     * A long press clears the whole entry, the same as a tap.
     */
    @Override public void onClearLongpressed() {
      presenter.clearPinSelected();
    }

    @Override public void onSkipClicked() {
      presenter.pinSkipClicked();
    }

    @Override public void onCancelClicked() {
      presenter.pinCancelClicked();
    }
  }

  public void setDigitsEnabled(boolean enabled) {
    padlock.setDigitsEnabled(enabled);
  }

  public void setAllButtonsEnabled(boolean enabled) {
    padlock.setAllButtonsEnabled(enabled);
  }

  public void setPinPadRightButtonState(Padlock.PinPadRightButtonState state) {
    padlock.setPinPadRightButtonState(state);
  }

  public void setPinPadLeftButtonState(Padlock.PinPadLeftButtonState state) {
    padlock.setPinPadLeftButtonState(state);
  }

  public void updatePadlock(Res res) {
    padlock.updateRes(res);
  }

  public void setTitle(@StringRes int message, Res res) {
    title.setText(res.getString(message));
  }

  public void setMessage(@StringRes int message, Res res) {
    this.message.setText(res.getString(message));
  }

  /**
   * Text and glyph are set together; visibility is controlled separately by showCardInfo and
   * hideCardInfo.
   */
  public void setCardInfo(GlyphTypeface.Glyph cardIcon, String messagePhrase) {
    cardInfo.setText(messagePhrase);
    cardInfo.setGlyph(cardIcon, 0);
  }

  public void showCardInfo() {
    cardInfo.setVisibility(VISIBLE);
  }

  public void hideCardInfo() {
    cardInfo.setVisibility(GONE);
  }

  @Override @NonNull public Spot getSpot(Context context) {
    return Spots.RIGHT;
  }

  /**
   * Tablets get the fixed pin_width by pin_height. Landscape handhelds get the fixed width and the
   * parent's full height. Portrait handhelds get the display width and a wrap-content height
   * within the parent's limit, so a 1080 by 1920 phone is portrait and measures 1080 wide.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Judged from the size read at construction, not from the incoming specs.
    boolean isLandscape = panelWidth > panelHeight;
    int width = getResources().getDimensionPixelSize(R.dimen.pin_width);
    int height = getResources().getDimensionPixelSize(R.dimen.pin_height);

    // On tablets, use the fixed pin dimensions
    if (device.isTablet()) {
      int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      super.onMeasure(widthSpec, heightSpec);

      // On landscape handheld devices, use the fixed width and the full available height
    } else if (isLandscape) {
      int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
          MeasureSpec.EXACTLY);
      super.onMeasure(widthSpec, heightSpec);

      // On portrait handheld devices, we stretch the view to full width, constrain height
    } else {
      int fullWidth = MeasureSpec.makeMeasureSpec(panelWidth, MeasureSpec.EXACTLY);
      // Turns the parent's height spec into an AT_MOST or UNSPECIFIED spec for wrap content.
      int wrapContent = getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT);
      super.onMeasure(fullWidth, wrapContent);
    }
  }
}
