package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.widgets.list.ToggleButtonRow;

/**
 * Toggle row that edits one boolean custom attribute of a customer profile. showAttribute records
 * the definition and loads the current value, visibility and editability. getAttribute turns the
 * toggle state back into an attribute. That relies on the stored definition, so it needs
 * showAttribute to have run first.
 */
public class EditBooleanAttributeRow extends ToggleButtonRow implements HasAttribute {

  private AttributeSchema.AttributeDefinition attributeDefinition;

  public EditBooleanAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showAttribute(AttributeSchema.AttributeDefinition attributeDefinition,
      @Nullable AttributeSchema.Attribute attribute) {
    this.attributeDefinition = attributeDefinition;
    setText(attributeDefinition.name);
    // A missing attribute shows as unchecked.
    setChecked(attribute != null ? attribute.data.boolean_ : false);
    setVisibility(attributeDefinition.is_visible_in_profile ? VISIBLE : GONE);
    setButtonEnabled(!attributeDefinition.is_read_only);
  }

  @Override @Nullable public AttributeSchema.Attribute getAttribute() {
    // Unchecked produces no attribute at all, so only a true value is ever returned, never an
    // explicit false.
    if (!isChecked()) {
      return null;
    }

    return RolodexContactHelper.toAttributeBuilder(attributeDefinition)
        .data(new AttributeSchema.Attribute.Data.Builder().boolean_(true).build())
        .build();
  }
}
