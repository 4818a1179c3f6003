/*
 * Edits one phone-valued contact attribute as a clearable text field. showAttribute takes the
 * starting value from an optional Attribute, and getAttribute turns the typed text back into an
 * Attribute. showAttribute must run before getAttribute, because it stores the definition that
 * getAttribute builds from.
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
import com.squareup.text.InsertingScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.ui.XableEditText;
import com.squareup.util.Strings;

import kotlin.Unit;

import rx.Observable;

public class EditPhoneAttributeRow extends XableEditText implements HasAttribute {
  /**
   * A PublishRelay emits only to subscribers present at the moment of the change and replays
   * nothing to later ones.
   */
  private PublishRelay<Unit> onPhoneChanged = PublishRelay.create();
  private AttributeDefinition attributeDefinition;

  public EditPhoneAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showAttribute(
      AttributeDefinition definition,
      @Nullable Attribute attribute,
      InsertingScrubber scrubber
  ) {
    this.attributeDefinition = definition;
    ScrubbingTextWatcher watcher = new ScrubbingTextWatcher(scrubber, this) {
      @Override public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        onPhoneChanged.call(Unit.INSTANCE);
      }
    };
    // The watcher is attached before setText, so the initial value also passes through it and
    // emits a change event.
    addTextChangedListener(watcher);
    setHint(definition.name);
    String phoneValue = attribute != null ? attribute.data.phone : null;
    setText(phoneValue);
    // The row is hidden when the definition isn't shown in the profile, and read-only definitions
    // get a field that can't take focus.
    setVisibility(definition.is_visible_in_profile ? VISIBLE : GONE);
    setFocusable(!definition.is_read_only);
  }

  public Observable<Unit> onPhoneChanged() {
    return onPhoneChanged;
  }

  @Override @Nullable public Attribute getAttribute() {
    String value = getText().toString();
    // Blank text, such as "" or "   ", yields null instead of an attribute; any other text goes
    // into the phone data as typed.
    if (Strings.isBlank(value)) {
      return null;
    }

    return RolodexContactHelper.toAttributeBuilder(attributeDefinition)
        .data(new Data.Builder().phone(value).build())
        .build();
  }
}
