package com.squareup.ui.crm.rows;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.squareup.accessibility.AccessibilityScrubber;
import com.squareup.crm.util.CustomerColorUtilsKt;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.marin.widgets.MarinCheckBox;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import java.util.Locale;

/**
 * Renders one customer in a list, with a name, an optional contact line, and either an initial
 * circle or a multi-select check circle. getViewDataFromContact turns a rolodex Contact into an
 * immutable ViewData. It derives the name, the contact line, the initials with an italic fallback,
 * and the circle color. setViewData then binds a ViewData to the child views looked up in the
 * constructor. The two accessibility scrubber wrappers get the same content description, which is
 * built from the row's position rather than from the customer's details.
 */
public class CustomerUnitRow extends LinearLayout {
  private TextView name;
  private TextView contactInfo;
  private InitialCircleView initialCircleView;
  private MarinCheckBox checkCircle;
  private AccessibilityScrubber piiDisplayNameScrubber;
  private AccessibilityScrubber piiContactLineScrubber;

  public CustomerUnitRow(Context context) {
    super(context);
    inflate(context, R.layout.crm_v2_customer_unit_row, this);

    piiDisplayNameScrubber = Views.findById(this, R.id.crm_customer_display_name_pii_wrapper);
    piiContactLineScrubber = Views.findById(this, R.id.crm_customer_contact_line_pii_wrapper);
    name = Views.findById(this, R.id.crm_customer_display_name);
    contactInfo = Views.findById(this, R.id.crm_customer_contact_info);
    initialCircleView = Views.findById(this, R.id.crm_customer_initial_circle);
    checkCircle = Views.findById(this, R.id.crm_customer_check_circle);
  }

  public void setViewData(ViewData viewData) {
    // The index is zero-based, so the description uses index + 1. The row at index 0 is announced
    // as position 1.
    CharSequence accessibilityText =
        Phrase.from(this, R.string.crm_customer_name_row_content_description)
        .put("index", viewData.index + 1)
        .format();
    piiDisplayNameScrubber.setContentDescription(accessibilityText);
    piiContactLineScrubber.setContentDescription(accessibilityText);

    name.setText(viewData.name);
    contactInfo.setText(viewData.contactInfo);
    // The contact text view and its scrubber wrapper hide together when there is no contact info,
    // so an empty line takes no space.
    Views.setVisibleOrGone(contactInfo, !Strings.isEmpty(viewData.contactInfo));
    Views.setVisibleOrGone(piiContactLineScrubber, !Strings.isEmpty(viewData.contactInfo));
    // The initial circle and the check circle are exclusive: multi-select mode shows only the
    // check circle, and normal mode shows only the initials.
    Views.setVisibleOrGone(initialCircleView, !viewData.inMultiSelectMode);
    Views.setVisibleOrGone(checkCircle, viewData.inMultiSelectMode);
    checkCircle.setChecked(viewData.multiSelected);
    initialCircleView.setText(viewData.initialCircleString, viewData.initialCircleItalic);
    initialCircleView.setBackgroundColor(viewData.circleColor);
  }

  public static ViewData getViewDataFromContact(
      Contact contact, int index, Res res, PhoneNumberHelper phoneNumberHelper, Locale locale,
      boolean inMultiSelectMode, boolean multiSelected) {
    // The highlighted flag is always built as false here; the remaining fields come from the
    // helpers below and from the caller's arguments.
    return new ViewData(
        RolodexContactHelper.getFullName(contact, res),
        getContactInfo(contact, res, phoneNumberHelper),
        index,
        getInitialCircleValue(contact, res, locale),
        getInitialCircleIsItalic(contact, locale),
        CustomerColorUtilsKt.getCircleColor(contact, res),
        false,
        inMultiSelectMode,
        multiSelected);
  }

  /**
   * Returns null when there is no profile or neither field is set, and returns the one field that
   * is present alone. When both are present, they are combined through the format string with the
   * phone number formatted.
   */
  private static String getContactInfo(Contact contact, Res res,
      PhoneNumberHelper phoneNumberHelper) {
    if (contact.profile == null) {
      return null;
    } else if (Strings.isEmpty(contact.profile.phone_number)
        && Strings.isEmpty(contact.profile.email_address)) {
      return null;
    } else if (Strings.isEmpty(contact.profile.phone_number)) {
      return contact.profile.email_address;
    } else if (Strings.isEmpty(contact.profile.email_address)) {
      return phoneNumberHelper.format(contact.profile.phone_number);
    }

    return Phrase.from(res.getString(R.string.customer_unit_contact_info_format))
        .put("phone", phoneNumberHelper.format(contact.profile.phone_number))
        .put("email", contact.profile.email_address)
        .format().toString();
  }

  public static String getInitials(Contact contact, Locale locale) {
    // Each initial is the first character of the name, upper-cased in the given locale, or empty
    // when the name is null. For example, first "ada" and last "lovelace" give "AL", and a null
    // first name with last "lovelace" gives "L".
    String firstNameInitial =
        RolodexContactHelper.getFirstName(contact) != null
            ? RolodexContactHelper.getFirstName(contact).substring(0, 1).toUpperCase(locale)
            : "";
    String lastNameInitial =
        RolodexContactHelper.getLastName(contact) != null
            ? RolodexContactHelper.getLastName(contact).substring(0, 1).toUpperCase(locale)
            : "";

    return firstNameInitial + lastNameInitial;
  }

  static private String getInitialCircleValue(Contact contact, Res res, Locale locale) {
    String initials = getInitials(contact, locale);

    // With no usable name the circle shows a default string resource instead of blank text.
    if (Strings.isEmpty(initials)) {
      return res.getString(R.string.crm_contact_default_display_initials);
    }

    return initials;
  }

  static private boolean getInitialCircleIsItalic(Contact contact, Locale locale) {
    String initials = getInitials(contact, locale);

    // Italic exactly when the default string replaced the initials, so the fallback is visually
    // marked.
    return Strings.isEmpty(initials);
  }

  /**
   * Immutable bundle of display values for one row. contactInfo may be null, and circleColor is a
   * resolved color int rather than a resource id.
   */
  public static class ViewData {
    public final String name;
    public final @Nullable String contactInfo;
    public final int index;
    public final String initialCircleString;
    public final boolean initialCircleItalic;
    public final @ColorInt int circleColor;
    public final boolean highlighted;
    public final boolean inMultiSelectMode;
    public final boolean multiSelected;

    public ViewData(String name, @Nullable String contactInfo, int index,
        String initialCircleString, boolean initialCircleItalic, @ColorInt int circleColor,
        boolean highlighted, boolean inMultiSelectMode, boolean multiSelected) {
      this.name = name;
      this.contactInfo = contactInfo;
      this.index = index;
      this.initialCircleString = initialCircleString;
      this.initialCircleItalic = initialCircleItalic;
      this.circleColor = circleColor;
      this.highlighted = highlighted;
      this.inMultiSelectMode = inMultiSelectMode;
      this.multiSelected = multiSelected;
    }
  }
}
