package com.squareup.ui.crm.cards;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ContactSet;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import io.reactivex.Observable;
import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Merge progress dialog. Unlike the other screens here, it takes its parent key directly rather
 * than going through InCrmScope.
 */
@SuppressLint("ParcelCreator")
@DialogScreen(MergingCustomersScreen.Factory.class)
@WithComponent(MergingCustomersScreen.Component.class)
public class MergingCustomersScreen extends RegisterTreeKey
    implements PaymentExempt, MaybePersistent {

  /**
   * Always reports itself as not persistent.
   */
  @Override public boolean isPersistent() {
    return false;
  }

  private final RegisterTreeKey parentKey;

  public MergingCustomersScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  /**
   * Returns the key passed to the constructor unchanged.
   */
  @Override public Object getParentKey() {
    return parentKey;
  }

  @Override
  public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_MERGING_CUSTOMERS;
  }

  public static final class Factory implements DialogFactory {

    @Override public Single<Dialog> create(Context context) {
      return Single.just(new MergingCustomersDialog(context));
    }
  }

  /**
   * Callbacks the merge presenter relies on. The mapping stream is subscribed only when
   * supportsLoyaltyDirectoryIntegration() is true, and only the first merge result is reported.
   */
  public interface Runner {
    /** Returns the contact set to be merged. */
    ContactSet getContactSet();
    /** Emits the target loyalty account mapping to pass along with the merge. */
    Observable<LoyaltyAccountMapping> getTargetLoyaltyAccountMapping();
    /** Called after contacts successfully got merged. */
    void successMergedContact(Contact contact);
    /** Called when the merging dialog should close. */
    void closeMergingCustomersScreen();
    /** Indicates whether merging contacts with loyalty accts should pass loyalty mapping. */
    boolean supportsLoyaltyDirectoryIntegration();
  }

  /**
   * Shares the screen's scope, so the dialog is injected with the same presenter that runs the
   * merge.
   */
  @Subcomponent
  @SingleIn(MergingCustomersScreen.class)
  public interface Component {
    void inject(MergingCustomersDialog dialog);
  }
}
