package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.ListPhrase;
import com.squareup.util.RxViews;

import java.util.List;

import kotlin.Unit;

import rx.Observable;

/**
 * Read-only row for a multi-choice (enum) custom attribute that the user taps to edit elsewhere.
 * showAttribute shows the definition's name and the chosen values joined into one line. It keeps
 * the attribute so that getAttribute can return it unchanged. onClicked is created once inflation
 * finishes.
 */
public class EditEnumAttributeRow extends SmartLineRow implements HasAttribute {

  private Observable<Unit> onClicked;
  @Nullable private AttributeSchema.Attribute attribute;

  public EditEnumAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    onClicked = RxViews.debouncedOnClicked(this);
  }

  public void showAttribute(AttributeSchema.AttributeDefinition attributeDefinition,
      @Nullable AttributeSchema.Attribute attribute) {
    this.attribute = attribute;
    setTitleText(attributeDefinition.name);
    // An absent attribute hides the value line, so only the title shows.
    setValueVisible(attribute != null);
    setValueText(attribute != null ? formatEnumValues(attribute.data.enum_values) : null);
    setVisibility(attributeDefinition.is_visible_in_profile ? VISIBLE : GONE);
    setEnabled(!attributeDefinition.is_read_only);
    // Read-only definitions disable the row and hide the chevron, so it no longer offers editing.
    setChevronVisibility(attributeDefinition.is_read_only ? ChevronVisibility.GONE
        : ChevronVisibility.VISIBLE);
  }

  /**
   * Joins the selected values into one localized list using the long-list pattern resource. A null
   * list becomes an empty string.
   */
  private String formatEnumValues(@Nullable List<String> values) {
    if (values != null) {
      return ListPhrase
          .from(getResources(), R.string.list_pattern_long_nonfinal_separator)
          .format(values)
          .toString();
    }

    return "";
  }

  public Observable<Unit> onClicked() {
    return onClicked;
  }

  @Override @Nullable public AttributeSchema.Attribute getAttribute() {
    return attribute;
  }
}
