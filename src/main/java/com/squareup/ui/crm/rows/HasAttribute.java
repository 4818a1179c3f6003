/*
 * Lets attribute rows report their current value, or null when they have none.
 */
package com.squareup.ui.crm.rows;

import androidx.annotation.Nullable;

import com.squareup.protos.client.rolodex.AttributeSchema.Attribute;

public interface HasAttribute {
  @Nullable Attribute getAttribute();
}
