package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.marketfont.MarketEditText;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;

import kotlin.Unit;

import rx.Observable;

/**
 * Text field that edits one numeric custom attribute. showAttribute loads the stored number text
 * and applies the definition's name as hint, its visibility and its read-only flag. getAttribute
 * wraps the current text into an attribute built from that definition. Changes are exposed through
 * a debounced observable created when inflation finishes.
 */
public class EditNumberAttributeRow extends MarketEditText implements HasAttribute {

  private Observable<Unit> onTextChanged;
  private AttributeSchema.AttributeDefinition attributeDefinition;

  public EditNumberAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    onTextChanged = RxViews.debouncedOnChanged(this);
  }

  public void showAttribute(AttributeSchema.AttributeDefinition attributeDefinition,
      @Nullable AttributeSchema.Attribute attribute) {
    this.attributeDefinition = attributeDefinition;

    setHint(attributeDefinition.name);
    // The value is stored and shown as raw text; nothing here parses or validates it as a number.
    setText(attribute != null ? attribute.data.number_text : null);
    setVisibility(attributeDefinition.is_visible_in_profile ? VISIBLE : GONE);
    // A read-only definition makes the field unfocusable, so the value is visible but cannot be
    // edited.
    setFocusable(!attributeDefinition.is_read_only);
  }

  public Observable<Unit> onTextChanged() {
    return onTextChanged;
  }

  @Override @Nullable public AttributeSchema.Attribute getAttribute() {
    String numberText = getText().toString();
    // Blank text yields no attribute. Any other text is sent as entered, for example "12.5"
    // becomes number_text "12.5".
    if (Strings.isBlank(numberText)) {
      return null;
    }

    return RolodexContactHelper.toAttributeBuilder(attributeDefinition)
        .data(new AttributeSchema.Attribute.Data.Builder()
            .number_text(numberText)
            .build())
        .build();
  }
}
