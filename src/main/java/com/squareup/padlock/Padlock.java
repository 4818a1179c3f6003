/*
 * Draws a twelve-key pad in one view and turns a finger lifted over a key into a listener call.
 * The constructor creates a ButtonInfo for each digit and for the left and right keys, and
 * onSizeChanged cuts the view into a four-by-three grid of their rectangles. onDraw paints each
 * label, dimmed when its key is off, and onTouchEvent finds the key under the lift and hands it to
 * press. The left and right state enums pick both those keys' labels, in updateLabels, and the
 * callback press makes.
 */
package com.squareup.padlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import java.util.EnumMap;
import java.util.Map;

/**
 * A keypad drawn as one view: digits 1 to 9 in three rows, then the left button, 0 and the right
 * button. For a PIN the digit pressed is not handed out, only where the buyer touched.
 */
public class Padlock extends View {
  /** The keys; a digit key's ordinal is its digit. */
  public enum Key {
    /**
     * UNKNOWN never gets a ButtonInfo, so getButtonInfo(UNKNOWN) returns null and that key is
     * never drawn or pressed.
     */
    ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, LEFT, RIGHT, UNKNOWN;

    /** The key of this ordinal. */
    public static Key valueOf(int ordinal) {
      // Indexes values() directly, so valueOf(7) is SEVEN and an ordinal outside 0 to 12 throws
      // ArrayIndexOutOfBoundsException.
      return values()[ordinal];
    }
  }

  /** The left button cancels the PIN entry or clears what was typed. */
  public enum PinPadLeftButtonState {
    CANCEL, CLEAR
  }

  /** The right button skips the PIN, or submits it once it is valid. */
  public enum PinPadRightButtonState {
    SKIP_ENABLED, CHECK_INVALID, CHECK_VALID
  }

  public interface OnKeyPressListener {
    /**
     * Gets the digit 0 to 9, because press passes the key's ordinal; press calls it just before
     * onPinDigitEntered.
     */
    void onDigitClicked(int digit);

    /** A digit key was touched at (x, y). */
    void onPinDigitEntered(float x, float y);

    void onSubmitClicked();

    void onBackspaceClicked();

    void onDecimalClicked();

    void onClearClicked();

    void onClearLongpressed();

    void onSkipClicked();

    void onCancelClicked();
  }

  /** A listener that ignores every key; override the keys of interest. */
  public abstract static class OnKeyPressListenerAdapter implements OnKeyPressListener {
    @Override public void onDigitClicked(int digit) {
    }

    @Override public void onPinDigitEntered(float x, float y) {
    }

    @Override public void onSubmitClicked() {
    }

    @Override public void onBackspaceClicked() {
    }

    @Override public void onDecimalClicked() {
    }

    @Override public void onClearClicked() {
    }

    @Override public void onClearLongpressed() {
    }

    @Override public void onSkipClicked() {
    }

    @Override public void onCancelClicked() {
    }
  }

  /** Where a key is drawn, its label and whether it takes touches. */
  public final class ButtonInfo {
    /**
     * These fields are package-visible so that Padlock's setters and updateLabels can change
     * description and isEnabled in place.
     */
    final Key key;
    /**
     * Stays empty until onSizeChanged sets it, so contains matches nothing before the first
     * layout.
     */
    final Rect location = new Rect();
    String description;
    boolean isEnabled = true;

    ButtonInfo(Key key, String description) {
      this.key = key;
      this.description = description;
    }

    public boolean contains(float x, float y) {
      // Truncates the touch to whole pixels; Rect.contains counts left and top as inside and right
      // and bottom as outside, so keys sharing an edge never both match.
      return location.contains((int) x, (int) y);
    }

    public boolean isEnabled() {
      return isEnabled;
    }

    public String getDescription() {
      return description;
    }

    public Rect getLocation() {
      return location;
    }

    public float centerX() {
      return location.exactCenterX();
    }

    public float centerY() {
      return location.exactCenterY();
    }

    /** Presses this key as a touch at (x, y) would. */
    public void click(float x, float y) {
      // Goes through the same press as a real touch, so a missing listener, a disabled key or a
      // right key in CHECK_INVALID still does nothing.
      press(this, x, y);
    }
  }

  private static final Key[][] ROWS = {
      { Key.ONE, Key.TWO, Key.THREE },
      { Key.FOUR, Key.FIVE, Key.SIX },
      { Key.SEVEN, Key.EIGHT, Key.NINE },
      { Key.LEFT, Key.ZERO, Key.RIGHT },
  };

  /**
   * EnumMap iterates in Key order, ZERO to NINE and then LEFT and RIGHT, and that sets the order
   * in which onDraw paints the keys and onTouchEvent tests them.
   */
  private final Map<Key, ButtonInfo> buttons = new EnumMap<>(Key.class);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private OnKeyPressListener listener;
  /**
   * Gates only the submit callback in press; it does not change how the right key looks.
   */
  private boolean submitEnabled = true;
  private PinPadLeftButtonState leftState = PinPadLeftButtonState.CANCEL;
  private PinPadRightButtonState rightState = PinPadRightButtonState.CHECK_INVALID;
  private String cancelLabel;
  private String clearLabel;
  private String skipLabel;
  private String submitLabel;

  public Padlock(Context context, AttributeSet attrs) {
    super(context, attrs);
    for (Key key : Key.values()) {
      // A digit key takes its ordinal as its label, e.g. SEVEN shows "7"; LEFT and RIGHT start
      // empty until updateRes fills them.
      if (key.ordinal() <= Key.NINE.ordinal()) {
        buttons.put(key, new ButtonInfo(key, Integer.toString(key.ordinal())));
      }
    }
    buttons.put(Key.LEFT, new ButtonInfo(Key.LEFT, ""));
    buttons.put(Key.RIGHT, new ButtonInfo(Key.RIGHT, ""));
    textPaint.setColor(Color.BLACK);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // Runs last, so updateLabels finds LEFT and RIGHT already in the map.
    updateRes(new Res.RealRes(context.getResources()));
  }

  public void setOnKeyPressListener(OnKeyPressListener listener) {
    this.listener = listener;
  }

  public void setTypeface(Typeface typeface) {
    textPaint.setTypeface(typeface);
    invalidate();
  }

  public ButtonInfo getButtonInfo(Key key) {
    return buttons.get(key);
  }

  public void setSubmitEnabled(boolean enabled) {
    submitEnabled = enabled;
    invalidate();
  }

  public void setDigitsEnabled(boolean enabled) {
    for (int digit = 0; digit <= 9; digit++) {
      // Touches only the ten digit keys and leaves LEFT and RIGHT as they were.
      buttons.get(Key.valueOf(digit)).isEnabled = enabled;
    }
    invalidate();
  }

  public void setAllButtonsEnabled(boolean enabled) {
    for (ButtonInfo button : buttons.values()) {
      button.isEnabled = enabled;
    }
    invalidate();
  }

  /** Makes the left key the clear key, taking touches only when [enabled]. */
  public void setClearEnabled(boolean enabled) {
    // Switches the left key to CLEAR whatever enabled is; going back to CANCEL takes
    // setPinPadLeftButtonState.
    leftState = PinPadLeftButtonState.CLEAR;
    buttons.get(Key.LEFT).isEnabled = enabled;
    updateLabels();
  }

  public void setPinPadLeftButtonState(PinPadLeftButtonState state) {
    leftState = state;
    updateLabels();
  }

  public void setPinPadRightButtonState(PinPadRightButtonState state) {
    rightState = state;
    updateLabels();
  }

  /** Reads the button labels again, e.g. after the buyer's language changed. */
  public void updateRes(Res res) {
    cancelLabel = res.getString(R.string.padlock_cancel);
    clearLabel = res.getString(R.string.padlock_clear);
    skipLabel = res.getString(R.string.padlock_skip);
    submitLabel = res.getString(R.string.padlock_submit);
    updateLabels();
  }

  private void updateLabels() {
    // CANCEL shows the cancel label and CLEAR the clear label; on the right, SKIP_ENABLED shows
    // skip and both CHECK states show submit.
    buttons.get(Key.LEFT).description =
        leftState == PinPadLeftButtonState.CANCEL ? cancelLabel : clearLabel;
    buttons.get(Key.RIGHT).description =
        rightState == PinPadRightButtonState.SKIP_ENABLED ? skipLabel : submitLabel;
    invalidate();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Uses integer division: a 300 by 400 view gives 100 by 100 keys, with FIVE at (100, 100, 200,
    // 200); at 301 pixels wide, the last pixel column belongs to no key.
    int rowHeight = h / ROWS.length;
    int columnWidth = w / ROWS[0].length;
    for (int row = 0; row < ROWS.length; row++) {
      for (int column = 0; column < ROWS[row].length; column++) {
        buttons.get(ROWS[row][column]).location.set(column * columnWidth, row * rowHeight,
            (column + 1) * columnWidth, (row + 1) * rowHeight);
      }
    }
    // Makes the label a third of a row high, about 33.3 pixels for those 100-pixel rows.
    textPaint.setTextSize(rowHeight / 3f);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (ButtonInfo button : buttons.values()) {
      // In CHECK_INVALID the right key looks disabled even while isEnabled is true, in line with
      // press, which sends nothing in that state.
      boolean enabled = button.isEnabled
          && (button.key != Key.RIGHT || rightState != PinPadRightButtonState.CHECK_INVALID);
      textPaint.setAlpha(enabled ? 255 : 97);
      // ascent is negative, so this baseline puts the text's vertical middle on the key's centre.
      float baseline = button.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
      canvas.drawText(button.description, button.centerX(), baseline, textPaint);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Claiming the down event keeps the gesture's later events, including the up that presses a
    // key, coming to this view.
    if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
    if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
    for (ButtonInfo button : buttons.values()) {
      if (button.contains(event.getX(), event.getY())) {
        press(button, event.getX(), event.getY());
        return true;
      }
    }
    // A lift over no key, such as in pixels left over by the integer grid, is not consumed.
    return false;
  }

  private void press(ButtonInfo button, float x, float y) {
    // A missing listener or a disabled key swallows the press, though onTouchEvent has still
    // consumed the touch.
    if (listener == null || !button.isEnabled) return;
    if (button.key == Key.LEFT) {
      if (leftState == PinPadLeftButtonState.CANCEL) {
        listener.onCancelClicked();
      } else {
        listener.onClearClicked();
      }
    } else if (button.key == Key.RIGHT) {
      if (rightState == PinPadRightButtonState.SKIP_ENABLED) {
        listener.onSkipClicked();
      } else if (rightState == PinPadRightButtonState.CHECK_VALID && submitEnabled) {
        listener.onSubmitClicked();
      }
    } else {
      // A digit key sends both callbacks, the digit first and then the touch position.
      listener.onDigitClicked(button.key.ordinal());
      listener.onPinDigitEntered(x, y);
    }
  }
}
