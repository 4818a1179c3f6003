/*
 * Builds a two-level Mortar scope tree with a CrmScopeApiCardOnFileParentComponent added to the
 * root as a scope service. It then asks CrmScope.ComponentFactory for the component of a new API
 * CRM scope, starting from the child scope. The parent is a lambda that records the module it
 * receives and returns a fixed FakeApiComponent. That lets the test check both that the factory
 * found the parent from the child and that it passed a module in.
 */
package com.squareup.ui.crm.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.ui.activity.SelectRefundTenderScreen;
import com.squareup.ui.crm.cards.CustomerSaveCardScreen;
import com.squareup.ui.crm.cards.DippedCardSpinnerScreen;
import com.squareup.ui.crm.cards.SaveCardCustomerEmailScreen;
import com.squareup.ui.crm.cards.SaveCardSpinnerScreen;
import com.squareup.ui.crm.cards.SaveCardVerifyPostalCodeScreen;
import com.squareup.ui.main.CrmScopeApiCardOnFileParentComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.mortar.MortarScope;

/**
 * The SDK's save-card request opens the customer scope of type ADD_CARD_TO_CUSTOMER: its
 * component comes from the main activity component's apiCrmScope, and the scope is named after
 * the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmScopeApiCardOnFileTest {
  @Test public void apiScopeComponentComesFromTheMainActivityComponent() {
    CrmScope.ApiCardOnFileBootstrapComponent apiComponent = new FakeApiComponent();
    // A one-slot array lets the lambda, which may capture only effectively final locals, record
    // the module it was given.
    CrmScope.ApiCardOnFileBootstrapModule[] modulePassed =
        new CrmScope.ApiCardOnFileBootstrapModule[1];
    CrmScopeApiCardOnFileParentComponent mainActivityComponent = module -> {
      modulePassed[0] = module;
      return apiComponent;
    };
    MortarScope.Builder rootBuilder = MortarScope.buildRootScope();
    Components.addAsScopeService(rootBuilder, mainActivityComponent);
    MortarScope root = rootBuilder.build("main-activity");
    // The factory is handed this child scope, not the root where the service was added.
    MortarScope container = root.buildChild().build("container");

    Contact contact = new Contact.Builder().contact_token("c-42").display_name("Ada").build();
    // The screen is built with null; only the scope's type, name and component are checked.
    CrmScope scope = CrmScope.newApiCrmScope(new SelectRefundTenderScreen(null), contact);

    assertEquals(CrmScopeType.ADD_CARD_TO_CUSTOMER, scope.type);
    assertSame(apiComponent, new CrmScope.ComponentFactory().create(container, scope));
    assertNotNull(modulePassed[0]);
    // The name ends with a slash and the contact token, as in "/c-42", rather than the display
    // name.
    assertTrue(scope.getName().endsWith("/c-42"));
  }

  /**
   * Each accessor returns null; the test only checks that this very object comes back from the
   * factory.
   */
  private static final class FakeApiComponent implements CrmScope.ApiCardOnFileBootstrapComponent {
    @Override public ReaderSdkCrmRunner getReaderSdkCrmRunner() {
      return null;
    }

    @Override public DippedCardSpinnerScreen.Component dippedCardSpinnerScreen() {
      return null;
    }

    @Override public CustomerSaveCardScreen.Component customerSaveCardScreen() {
      return null;
    }

    @Override public SaveCardCustomerEmailScreen.Component saveCardCustomerEmailScreen() {
      return null;
    }

    @Override public SaveCardSpinnerScreen.Component saveCardSpinnerScreen() {
      return null;
    }

    @Override public SaveCardVerifyPostalCodeScreen.Component saveCardVerifyPostalCodeScreen() {
      return null;
    }

    @Override public CrmScope.BaseRunner baseRunner() {
      return null;
    }
  }
}
