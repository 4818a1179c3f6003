/*
 * Edits one text-valued contact attribute, using the definition's name as the hint, and hands back
 * the typed text as an Attribute. The change listener is attached once in onFinishInflate, so the
 * setText inside showAttribute also emits on onTextChanged. showAttribute must run before
 * getAttribute, which builds from the stored definition.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute;
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute.Data;
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.XableEditText;
import com.squareup.util.Strings;

import kotlin.Unit;

import rx.Observable;

public class EditTextAttributeRow extends XableEditText implements HasAttribute {
  private PublishRelay<Unit> onTextChanged = PublishRelay.create();
  private AttributeDefinition attributeDefinition;

  public EditTextAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Every text change emits a Unit, with no payload, to the relay's current subscribers.
    addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        onTextChanged.call(Unit.INSTANCE);
      }
    });
  }

  public void showAttribute(AttributeDefinition definition, @Nullable Attribute attribute) {
    this.attributeDefinition = definition;
    setHint(definition.name);
    String textValue = attribute != null ? attribute.data.text : null;
    setText(textValue);
    setVisibility(definition.is_visible_in_profile ? VISIBLE : GONE);
    // Read-only definitions make the field unable to take focus, and definitions not visible in
    // the profile hide the row.
    setFocusable(!definition.is_read_only);
  }

  public Observable<Unit> onTextChanged() {
    return onTextChanged;
  }

  @Nullable @Override public Attribute getAttribute() {
    String text = getText().toString();
    // Blank text yields null instead of an attribute with empty text.
    if (Strings.isBlank(text)) {
      return null;
    }

    return RolodexContactHelper.toAttributeBuilder(attributeDefinition)
        .data(new Data.Builder().text(text).build())
        .build();
  }
}
