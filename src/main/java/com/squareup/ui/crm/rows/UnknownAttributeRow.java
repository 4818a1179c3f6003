/*
 * Shows the fallback value of an attribute as text, under the definition's name as the hint.
 * Anything typed is ignored: getAttribute returns the same Attribute object that was passed to
 * showAttribute, or null if none was passed.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.marketfont.MarketEditText;
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute;
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition;

/**
 * Handles AttributeDefinitions with an unknown presentation type.
 */
public class UnknownAttributeRow extends MarketEditText implements HasAttribute {

  private Attribute unknownAttribute;

  public UnknownAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showAttribute(
      AttributeDefinition definition, @Nullable Attribute unknownAttribute) {
    // The attribute object is kept exactly as given, so it is returned unchanged.
    this.unknownAttribute = unknownAttribute;
    setHint(definition.name);
    String textValue = unknownAttribute != null ? unknownAttribute.fallback_value : null;
    setText(textValue);
    setVisibility(definition.is_visible_in_profile ? VISIBLE : GONE);
  }

  @Nullable @Override public Attribute getAttribute() {
    return unknownAttribute;
  }
}
