/*
 * A FrameLayout that inflates a caller-supplied layout holding a text field, an inline glyph
 * button and a touch region laid over that button, then styles them from GlyphButtonEditText
 * attributes. Almost every public method forwards to one of those three children. Text, hint,
 * selection, listeners and IME settings go to the text field, while click listeners and enablement
 * go to the touch region and the button. The layout passed in must contain views with the ids
 * glyph_edit_text_field, inline_button and touch_region, and the text field must be a T. Text and
 * focus survive view-state saving through SavedState, and focus is requested again on a posted
 * message after restore.
 */
package com.squareup.ui.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.HasSelectableText;
import com.squareup.text.SelectionWatcher;
import com.squareup.util.Views;
import com.squareup.widgets.CheatSheet;
import com.squareup.widgets.EmailSuggestionHandler;

/**
 * Basic GlyphButtonEditText that can be extended to handle different EditText views.
 */
public class BaseGlyphButtonEditText<T extends EditText & HasSelectableText> extends FrameLayout
    implements HasSelectableText, EmailSuggestionHandler.SuggestionListener {

  /**
   * The inner editor; subclasses use it directly, and outside callers reach it through
   * getEditText.
   */
  protected final T textField;
  private final SquareGlyphView inlineButtonView;
  /**
   * Invisible view over the inline button that widens its tap target; it, not the button, gets
   * click listeners and the cheat-sheet hint.
   */
  private final View touchRegion;

  /**
   * Order matters here: the layout is inflated first so the three children exist before any
   * attribute is applied, and the typed array is recycled only after its last read.
   */
  public BaseGlyphButtonEditText(Context context, AttributeSet attrs, @LayoutRes int layoutRes) {
    super(context, attrs);
    inflate(context, layoutRes, this);
    textField = Views.findById(this, R.id.glyph_edit_text_field);
    inlineButtonView = Views.findById(this, R.id.inline_button);
    touchRegion = Views.findById(this, R.id.touch_region);
    Views.expandTouchArea(this, textField);

    final TypedArray attributes =
        context.obtainStyledAttributes(attrs, R.styleable.GlyphButtonEditText);
    // Goes through setText below, so text from XML starts with the cursor after its last
    // character; with no android:text the value is null, the field is empty and the cursor sits at
    // 0.
    setText(attributes.getText(R.styleable.GlyphButtonEditText_android_text));
    setHint(attributes.getText(R.styleable.GlyphButtonEditText_android_hint));

    // The internal textField is always visible by default.
    textField.setVisibility(VISIBLE);
    // Falls back to IME_ACTION_NONE and TYPE_CLASS_TEXT when the attributes are absent.
    setImeOptions(attributes.getInt(R.styleable.GlyphButtonEditText_android_imeOptions,
        EditorInfo.IME_ACTION_NONE));
    setInputType(
        attributes.getInt(R.styleable.GlyphButtonEditText_android_inputType, InputType.TYPE_CLASS_TEXT));

    // RIGHT_CARET is used when buttonGlyph is unset.
    final GlyphTypeface.Glyph buttonGlyph =
        Views.getEnum(attributes, R.styleable.GlyphButtonEditText_buttonGlyph, GlyphTypeface.Glyph.ALL_GLYPHS,
            GlyphTypeface.Glyph.RIGHT_CARET);
    // Holds a color resource id, not a resolved color, and is white when unset.
    final @ColorRes int glyphColorRes =
        attributes.getResourceId(R.styleable.GlyphButtonEditText_buttonGlyphColor,
            android.R.color.white);
    final Drawable glyphBg = attributes.getDrawable(R.styleable.GlyphButtonEditText_buttonGlyphBackground);
    // A buttonGlyphBackground from the attributes wins; otherwise the inline selector drawable is
    // used.
    final Drawable buttonBg =
        (glyphBg == null) ? getResources().getDrawable(R.drawable.marin_selector_glyph_button_inline) : glyphBg;
    inlineButtonView.setGlyph(buttonGlyph);
    inlineButtonView.setGlyphColorRes(glyphColorRes);
    // Padding is read before the background is set, because setting a background drawable can
    // replace the view's padding with the drawable's own.
    int left = inlineButtonView.getPaddingLeft();
    int right = inlineButtonView.getPaddingRight();
    inlineButtonView.setBackgroundDrawable(buttonBg);
    // Keep the horizontal padding, reset the vertical padding to zero.
    inlineButtonView.setPadding(left, 0, right, 0);

    // The long-press hint is attached to the touch region because that view, not the button,
    // receives touches over the button.
    CheatSheet.setup(touchRegion, attributes.getText(R.styleable.GlyphButtonEditText_buttonGlyphHint));

    // Optional leading icon: the default is null, so with no glyph attribute no compound drawable
    // is set.
    final GlyphTypeface.Glyph drawableGlyph =
        Views.getEnum(attributes, R.styleable.GlyphButtonEditText_glyph, GlyphTypeface.Glyph.ALL_GLYPHS,
            null);
    if (drawableGlyph != null) {
      ColorStateList color = attributes.getColorStateList(R.styleable.GlyphButtonEditText_sq_glyphColor);
      if (color == null) {
        // Without sq_glyphColor the icon uses one dark gray for every state.
        color = ColorStateList.valueOf(getResources().getColor(R.color.marin_dark_gray));
      }
      Drawable drawable = new SquareGlyphDrawable.Builder(getResources())
          .glyph(drawableGlyph)
          .colorStateList(color)
          .build();
      // Only the left slot gets the icon; the top, right and bottom drawables are cleared.
      textField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    attributes.recycle();
  }

  public void setInputType(final int type) {
    textField.setInputType(type);
  }

  @Override public void setOnFocusChangeListener(OnFocusChangeListener listener) {
    textField.setOnFocusChangeListener(listener);
  }

  /**
   * Clicks register only on the touch region over the button, not on the text field or the rest of
   * this view.
   */
  @Override public void setOnClickListener(OnClickListener listener) {
    touchRegion.setOnClickListener(listener);
  }

  public void setOnEditorActionListener(DebouncedOnEditorActionListener listener) {
    textField.setOnEditorActionListener(listener);
  }

  @Override public void addSelectionWatcher(SelectionWatcher watcher) {
    ((HasSelectableText) textField).addSelectionWatcher(watcher);
  }

  @Override public void removeSelectionWatcher(SelectionWatcher watcher) {
    ((HasSelectableText) textField).removeSelectionWatcher(watcher);
  }

  @Override public void addTextChangedListener(TextWatcher watcher) {
    textField.addTextChangedListener(watcher);
  }

  public T getEditText() {
    return textField;
  }

  public void setHint(String hint) {
    textField.setHint(hint);
  }

  @Override public void removeTextChangedListener(TextWatcher watcher) {
    textField.removeTextChangedListener(watcher);
  }

  @Override public int getSelectionStart() {
    return textField.getSelectionStart();
  }

  @Override public int getSelectionEnd() {
    return textField.getSelectionEnd();
  }

  @Override public void setSelection(int start, int stop) {
    textField.setSelection(start, stop);
  }

  /** Enable or disable the button in this view, with this method. */
  public void setButtonEnabled(boolean enabled) {
    // Both the overlay and the visible button change, so what can be tapped and what is drawn as
    // enabled stay in step.
    touchRegion.setEnabled(enabled);
    inlineButtonView.setEnabled(enabled);
  }

  /**
   * In some cases it is not sufficient to just enable/disable the button. Reaching out and touching
   * |textField| does not work as expected either.
   * This calls passes through to the parent view PLUS the |touchRegion|, which is the
   * invisible button that overlays the button in order to improve the touch area of that button.
   * Enabling or disabling the entire view (including both |touchRegion| and |textField|)
   * helps to ensure the entire view functions as expected.
   */
  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
    setButtonEnabled(enabled);
  }

  @Override public void setText(CharSequence text) {
    textField.setText(text);
    // Set the cursor to the end of the text.
    int end = textField.getText().length();
    // For the text "abc", end is 3 and the selection collapses to 3,3.
    textField.setSelection(end, end);
  }

  @Override public Editable getText() {
    return textField.getText();
  }

  @Override public void postRestartInput() {
    ((HasSelectableText) textField).postRestartInput();
  }

  @Override public KeyListener getKeyListener() {
    return textField.getKeyListener();
  }

  @Override public void setKeyListener(KeyListener keyListener) {
    textField.setKeyListener(keyListener);
  }

  public void append(CharSequence charSequence) {
    textField.append(charSequence);
  }

  /**
   * Unlike setText(CharSequence), this leaves the cursor wherever the text field puts it.
   */
  public void setText(int resId) {
    textField.setText(resId);
  }

  public void setHint(int resId) {
    textField.setHint(resId);
  }

  public void setHint(CharSequence hint) {
    textField.setHint(hint);
  }

  public void setImeOptions(int imeOptions) {
    textField.setImeOptions(imeOptions);
  }

  public void setButtonVisibility(int visibility) {
    inlineButtonView.setVisibility(visibility);
  }

  public void requestEditFocus() {
    textField.requestFocus();
  }

  /**
   * Only the text as a plain String (toString drops any spans) and the inner field's focus state
   * are saved.
   */
  @Override protected Parcelable onSaveInstanceState() {
    return new SavedState(super.onSaveInstanceState(), textField.getText().toString(), textField.isFocused());
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    // Expects the SavedState built by onSaveInstanceState; any other Parcelable throws
    // ClassCastException.
    final SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    // Calls textField.setText directly, so unlike setText the cursor is not moved to the end.
    textField.setText(savedState.text);

    if (savedState.isFocused) {
      // Focus is requested on a posted runnable, so it runs after the current restore pass instead
      // of during it.
      post(() -> {
        textField.requestFocus();
      });
    }
  }

  /**
   * The parcel holds the super state, then the text, then focus as 1 or 0; the Parcel constructor
   * must read in the same order writeToParcel writes.
   */
  private static class SavedState extends BaseSavedState {
    private final String text;

    private final boolean isFocused;

    private SavedState(Parcelable parcelable, String text, boolean isFocused) {
      super(parcelable);
      this.text = text;
      this.isFocused = isFocused;
    }

    private SavedState(Parcel in) {
      super(in);
      text = in.readString();
      isFocused = in.readInt() == 1;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeString(text);
      parcel.writeInt(isFocused ? 1 : 0);
    }

    /**
     * Required by Parcelable so the framework can rebuild this state from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
