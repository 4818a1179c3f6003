package com.squareup.ui.crm.rows;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Protos;
import com.squareup.util.ProtosPure;
import com.squareup.util.RxViews;

import kotlin.Unit;

import rx.Observable;

/**
 * Read-only row for a date custom attribute that the user taps to edit elsewhere. showAttribute
 * takes a DateAttribute along with an already formatted value string. The row keeps the attribute
 * and hands it back unchanged from getAttribute. DateAttribute pairs a definition, an optional
 * attribute and an index, and can be saved to and restored from a Bundle under a key prefix.
 */
public class EditDateAttributeRow extends SmartLineRow implements HasAttribute {

  private Observable<Unit> onClicked;
  @Nullable private AttributeSchema.Attribute attribute;

  public EditDateAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // onClicked is created only once inflation finishes and is null before that.
    onClicked = RxViews.debouncedOnClicked(this);
  }

  public static class DateAttribute {
    public final AttributeSchema.AttributeDefinition definition;
    @Nullable public final AttributeSchema.Attribute attribute;
    public final int index;

    public DateAttribute(AttributeSchema.AttributeDefinition definition,
        AttributeSchema.Attribute attribute,
        int index) {
      this.definition = definition;
      this.attribute = attribute;
      this.index = index;
    }

    /**
     * Reads entries written by save under the same key. For key "k", these are "k.isNull",
     * "k.definition", "k.attribute" and "k.index". When the record was saved, "k.isNull" was never
     * written and Bundle.getBoolean defaults to false, so the record is rebuilt.
     */
    public static DateAttribute load(Bundle bundle, String key) {
      if (bundle.getBoolean(key + ".isNull")) {
        return null;
      }

      return new DateAttribute(
          Protos.loadProto(AttributeSchema.AttributeDefinition.ADAPTER, bundle, key + ".definition"),
          Protos.loadProto(AttributeSchema.Attribute.ADAPTER, bundle, key + ".attribute"),
          bundle.getInt(key + ".index"));
    }

    public static void save(DateAttribute record, Bundle bundle, String key) {
      if (record == null) {
        // A null record is stored only as a flag, so load can return null without reading the
        // other entries.
        bundle.putBoolean(key + ".isNull", true);
        return;
      }

      bundle.putByteArray(key + ".definition", ProtosPure.encodeOrNull(record.definition));
      bundle.putByteArray(key + ".attribute", ProtosPure.encodeOrNull(record.attribute));
      bundle.putInt(key + ".index", record.index);
    }
  }

  public void showAttribute(DateAttribute attribute, String value) {
    this.attribute = attribute.attribute;
    setTitleText(attribute.definition.name);
    // The value line shows only when an attribute exists, so an unset date shows just the title.
    setValueVisible(this.attribute != null);
    setValueText(value);
    setVisibility(attribute.definition.is_visible_in_profile ? VISIBLE : GONE);
    setEnabled(!attribute.definition.is_read_only);
    // Read-only definitions disable the row and hide the chevron, so it no longer looks tappable.
    setChevronVisibility(attribute.definition.is_read_only ? ChevronVisibility.GONE
        : ChevronVisibility.VISIBLE);
  }

  public Observable<Unit> onClicked() {
    return onClicked;
  }

  @Override @Nullable public AttributeSchema.Attribute getAttribute() {
    return attribute;
  }
}
