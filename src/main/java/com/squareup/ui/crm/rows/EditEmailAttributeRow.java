package com.squareup.ui.crm.rows;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.text.EmailScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.ui.XableAutoCompleteEditText;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.widgets.EmailAutoCompleteFilterAdapter;

import kotlin.Unit;

import rx.Observable;

/**
 * Email text field that edits one email custom attribute. showAttribute fills in the current email
 * and attaches a watcher that scrubs typed text and then emits onEmailChanged. It also sets an
 * email auto-complete adapter and applies the definition's name, visibility and read-only flag.
 * getAttribute reads the current text back into an attribute built from the stored definition.
 */
public class EditEmailAttributeRow extends XableAutoCompleteEditText implements HasAttribute {

  private PublishRelay<Unit> onEmailChanged = PublishRelay.create();
  private AttributeSchema.AttributeDefinition attributeDefinition;

  public EditEmailAttributeRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showAttribute(AttributeSchema.AttributeDefinition attributeDefinition,
      @Nullable AttributeSchema.Attribute attribute) {
    this.attributeDefinition = attributeDefinition;

    // The text is set before this call's watcher is added, so loading the stored value does not
    // emit through it.
    setText(attribute != null ? attribute.data.email : null);
    addTextChangedListener(new ScrubbingTextWatcher(new EmailScrubber(), this) {
      @Override public void afterTextChanged(Editable editable) {
        // The superclass call scrubs the text first, so observers see the text only after
        // EmailScrubber has run.
        super.afterTextChanged(editable);
        onEmailChanged.call(Unit.INSTANCE);
      }
    });
    setAutoCompleteAdapter(
        new EmailAutoCompleteFilterAdapter(getContext(), new Res.RealRes(getResources())));
    setHint(attributeDefinition.name);
    setVisibility(attributeDefinition.is_visible_in_profile ? VISIBLE : GONE);
    // A read-only definition makes the field unfocusable instead of hiding it, so the value stays
    // visible.
    setFocusable(!attributeDefinition.is_read_only);
  }

  public Observable<Unit> onEmailChanged() {
    return onEmailChanged;
  }

  @Override @Nullable public AttributeSchema.Attribute getAttribute() {
    String emailText = getText().toString();
    // Blank text, including text that is all whitespace, yields no attribute rather than an empty
    // email.
    if (Strings.isBlank(emailText)) {
      return null;
    }

    return RolodexContactHelper.toAttributeBuilder(attributeDefinition)
        .data(new AttributeSchema.Attribute.Data.Builder()
            .email(emailText)
            .build())
        .build();
  }
}
