package com.squareup.ui.crm.rows;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.util.Protos;
import com.squareup.util.ProtosPure;

import java.util.ArrayList;

/**
 * An enum attribute of a contact being chosen: its definition, the values chosen so far and the
 * attribute's position among the contact's attributes.
 */
public class EnumAttribute {
  public final AttributeSchema.AttributeDefinition definition;
  public final ArrayList<String> selections;
  public final int index;

  public EnumAttribute(AttributeSchema.AttributeDefinition definition,
      ArrayList<String> selections, int index) {
    this.definition = definition;
    this.selections = selections;
    this.index = index;
  }

  /** Writes the attribute under key; a null attribute writes nothing. */
  public static void save(@Nullable EnumAttribute attribute, Bundle outState, String key) {
    if (attribute == null) return;
    outState.putByteArray(key + ".definition", ProtosPure.encodeOrNull(attribute.definition));
    outState.putStringArrayList(key + ".selections", attribute.selections);
    outState.putInt(key + ".index", attribute.index);
  }

  /** Reads what {@link #save} wrote under key, or null when nothing was written. */
  @Nullable public static EnumAttribute load(Bundle savedState, String key) {
    AttributeSchema.AttributeDefinition definition =
        Protos.loadProto(AttributeSchema.AttributeDefinition.ADAPTER, savedState,
            key + ".definition");
    if (definition == null) return null;
    return new EnumAttribute(definition, savedState.getStringArrayList(key + ".selections"),
        savedState.getInt(key + ".index"));
  }
}
