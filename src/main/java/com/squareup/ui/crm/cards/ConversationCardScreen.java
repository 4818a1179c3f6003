/*
 * Shows one customer conversation as a full card within the CRM flow. The screen key parcels its
 * parent key. The Presenter configures ConversationCardView's action bar and hands the
 * conversation token to the embedded ConversationView. It then turns that view's streams into
 * title text, up-button enablement and navigation calls on the Runner.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.ConversationView;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(ConversationCardScreen.Component.class)
public class ConversationCardScreen extends InCrmScope implements LayoutScreen {
  public static final Parcelable.Creator<ConversationCardScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        // Reads back the parcelable that doWriteToParcel writes from crmPath and uses it as the
        // parent key.
        RegisterTreeKey key = parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new ConversationCardScreen(key);
      });

  public ConversationCardScreen(RegisterTreeKey key) {
    super(key);
  }

  @Override public int screenLayout() {
    return R.layout.crm_conversation_card_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CONVERSATION;
  }

  /**
   * Navigation the Presenter delegates to: the up button closes the screen, the token is read on
   * each onLoad, and the coupon and bill-history clicks open their screens.
   */
  public interface Runner {
    void closeConversationScreen();

    String getConversationTokenForConversationScreen();

    void showAddCouponScreen();

    void showBillHistoryScreen(BillHistory historyId);
  }

  @SingleIn(ConversationCardScreen.class)
  static class Presenter extends ViewPresenter<ConversationCardView> {
    private final Runner runner;

    @Inject Presenter(Runner runner) {
      this.runner = runner;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final ConversationCardView conversationView = getView();

      conversationView.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphNoText(GlyphTypeface.Glyph.BACK_ARROW, null)
          .showUpButton(runner::closeConversationScreen)
          .build());

      // Read on each load, so a reattached view shows whatever conversation token the runner holds
      // at that moment.
      conversationView.setConversationToken(runner.getConversationTokenForConversationScreen());

      Rx2Views.disposeOnDetach(conversationView, () -> conversationView.conversationView()
          .conversation()
          .subscribe(conversation -> {
            // The back arrow gets the contact's name as its text only when a contact is present
            // and its name is not blank; otherwise it keeps no text.
            if (conversation.contact != null && !Strings.isBlank(conversation.contact.name)) {
              conversationView.setActionBarUpButtonTextBackArrow(conversation.contact.name);
            }
          }));

      RxViews.unsubscribeOnDetach(conversationView,
          () -> conversationView.conversationView().busy().subscribe(busy -> {
            // Keeps the up button disabled while the conversation view reports that it is busy.
            conversationView.setActionBarUpButtonEnabled(!busy);
          }));

      RxViews.unsubscribeOnDetach(conversationView,
          () -> conversationView.conversationView().onAddCouponClicked().subscribe(unit -> {
            runner.showAddCouponScreen();
          }));

      RxViews.unsubscribeOnDetach(conversationView,
          () -> conversationView.conversationView().onBillHistoryClicked()
              .subscribe(runner::showBillHistoryScreen));
    }
  }

  /**
   * Extends ConversationView's and ErrorsBarView's components and carries their shared scopes, so
   * those child views can inject from this screen's subcomponent.
   */
  @Subcomponent @SingleIn(ConversationCardScreen.class)
  @ErrorsBarPresenter.SharedScope
  @ConversationView.SharedScope
  public interface Component extends ConversationView.Component, ErrorsBarView.Component {
    void inject(ConversationCardView conversationCardView);
  }
}
