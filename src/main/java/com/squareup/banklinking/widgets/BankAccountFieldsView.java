package com.squareup.banklinking.widgets;

import com.squareup.CountryCode;
import javax.inject.Inject;

/**
 * The bank account number and routing fields.
 */
public final class BankAccountFieldsView {
  /** The country whose bank fields are shown. */
  @Inject CountryCode _countryCode;

  private BankAccountFieldsView() {
  }

  /** The fields a country's bank account form may hold. */
  public enum FieldType {
    ROUTING,
    ACCOUNT
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
