/*
 * Shows a card where the user writes a direct message to a contact, optionally adds a coupon, and
 * sends it. The screen key carries only its CRM path through parceling. The nested Presenter does
 * the work: on load it sets up the action bar and wires relays that enable the buttons and show
 * the coupon state. On send it creates a conversation, then a coupon if a discount is chosen, and
 * finally asks the Runner to close with the new conversation. One UUID, made on a fresh load and
 * restored from saved state, is passed to both service calls.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.api.items.Discount;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.DialogueServiceHelper;
import com.squareup.crm.events.CrmEvent;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.money.Shorter;
import com.squareup.protos.client.dialogue.Conversation;
import com.squareup.protos.client.dialogue.CreateConversationResponse;
import com.squareup.protos.client.dialogue.CreateCouponResponse;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.shared.catalog.utils.Dineros;
import com.squareup.text.Formatter;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.coupon.AddCouponState;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import dagger.Subcomponent;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.UUID;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(SendMessageScreen.Component.class)
public class SendMessageScreen extends InCrmScope implements LayoutScreen, HasSpot {

  /**
   * Supplied by the enclosing flow, which owns navigation. The presenter reads the contact once
   * when building the title and again on each send.
   */
  public interface Runner {

    void closeSendMessageScreen();

    void closeSendMessageScreen(Conversation conversation);

    Contact getContactForSendMessageScreen();

    String getMessageForSendMessageScreen();

    void showAddCouponScreen(String message);
  }

  /**
   * Reads back the single parcelable that doWriteToParcel writes after the superclass data, so the
   * two must stay in the same order.
   */
  public static final Parcelable.Creator<SendMessageScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey path = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new SendMessageScreen(path);
      });

  public SendMessageScreen(RegisterTreeKey path) {
    super(path);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_SEND_MESSAGE;
  }

  @Override public int screenLayout() {
    return R.layout.crm_send_message_view;
  }

  @Override public @NonNull Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  /**
   * Scoped to this screen, so it lives across view reattachments and is the one instance that the
   * view's injector receives.
   */
  @SingleIn(SendMessageScreen.class)
  static class Presenter extends ViewPresenter<SendMessageView> {
    private static final String KEY_UNIQUE_KEY = "uniqueKey";

    private final Analytics analytics;
    private final AddCouponState addCouponState;
    private final DialogueServiceHelper dialogue;
    private final ErrorsBarPresenter errorBarPresenter;
    private final Res res;
    private final Formatter<Money> shortMoneyFormatter;
    private final Runner runner;
    private final Features features;

    /**
     * Starts false. It becomes true when a send chain is subscribed and goes back to false only in
     * showErrorBar. On success the screen closes instead of clearing it.
     */
    private final BehaviorRelay<Boolean> busy = BehaviorRelay.create(false);
    /**
     * The action bar's Send button pushes here rather than sending directly, so the click can be
     * paired with the latest discount in onLoad.
     */
    private final PublishRelay<Unit> onSendClicked = PublishRelay.create();

    /**
     * Starts as an empty placeholder so it is never null and can be checked and disposed before
     * the first send.
     */
    private Disposable sendMessageDisposable = Disposables.empty();
    /**
     * Set in onLoad, either freshly or from saved state. onSave dereferences it, so it relies on
     * onLoad having run.
     */
    private UUID uniqueKey;

    @Inject Presenter(
        AddCouponState addCouponState,
        Analytics analytics,
        Runner runner,
        DialogueServiceHelper dialogue,
        ErrorsBarPresenter errorBarPresenter,
        @Shorter Formatter<Money> shortMoneyFormatter, Res res,
        Features features) {
      this.addCouponState = addCouponState;
      this.analytics = analytics;
      this.runner = runner;
      this.errorBarPresenter = errorBarPresenter;
      this.dialogue = dialogue;
      this.shortMoneyFormatter = shortMoneyFormatter;
      this.res = res;
      this.features = features;

      // Limits the shared error bar to one message.
      errorBarPresenter.setMaxMessages(1);
    }

    /**
     * Cancels any send still in flight and resets the shared coupon state to NO_DISCOUNT, so the
     * chosen coupon does not outlive this screen.
     */
    @Override protected void onExitScope() {
      if (!sendMessageDisposable.isDisposed()) sendMessageDisposable.dispose();
      addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);
      super.onExitScope();
    }

    @Override protected void onEnterScope(MortarScope scope) {
      analytics.logView(RegisterViewName.CRM_MESSAGING_CREATE_CONVERSATION);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      SendMessageView view = getView();

      // The coupon controls appear only when this feature is on. showAddCouponContainer also hides
      // the plain warning text.
      if (features.isEnabled(Features.Feature.CRM_ALLOWS_COUPONS_IN_DIRECT_MESSAGE)) {
        view.showAddCouponContainer();
      }

      // The title puts the contact's non-empty display name into the phrase. The X button closes
      // without passing a conversation.
      view.setActionBarConfig(
          new MarinActionBar.Config.Builder().setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, res.phrase(
              R.string.crm_send_message_title).put("name",
              RolodexContactHelper.getNonEmptyDisplayName(runner.getContactForSendMessageScreen()))
              .format())
              .showUpButton(() -> {
                Views.hideSoftKeyboard(view);
                runner.closeSendMessageScreen();
              })
              .setPrimaryButtonText(res.getString(R.string.crm_send_message_send))
              .showPrimaryButton(() -> onSendClicked.call(Unit.INSTANCE))
              .build());

      // A single busy flag drives the up button, the text field and the progress bar.
      // distinctUntilChanged keeps the fade from rerunning when the same value is emitted twice.
      RxViews.unsubscribeOnDetach(view, () -> busy.distinctUntilChanged().subscribe(busy -> {
        AndroidMainThreadEnforcer.checkMainThread();
        view.setActionBarUpButtonEnabled(!busy);
        view.setEnabled(!busy);
        view.showProgress(busy);
      }));

      // Send is enabled only when not busy and the text is not blank. For example, busy=false and
      // blank=true gives disabled, and busy=false and blank=false gives enabled.
      RxViews.unsubscribeOnDetach(view,
          () -> Observable.combineLatest(busy, view.messageIsBlank(), (busy, messageIsBlank) ->
              !busy && !messageIsBlank)
              .distinctUntilChanged()
              .subscribe(enabled -> {
                AndroidMainThreadEnforcer.checkMainThread();
                view.setActionBarPrimaryButtonEnabled(enabled);
              }));

      // Each click picks up whatever discount is current at that moment. Under withLatestFrom, a
      // click is dropped if discount() has not yet emitted.
      RxViews.unsubscribeOnDetach(view, () -> onSendClicked.withLatestFrom(addCouponState.discount(),
          (ignored, discount) -> discount).subscribe(discount -> {
            AndroidMainThreadEnforcer.checkMainThread();
            analytics.logAction(RegisterActionName.CRM_MESSAGING_CREATE_CONVERSATION_SEND);
            analytics.logEvent(new CrmEvent(RegisterActionName.CRM_MESSAGING_CREATE_CONVERSATION_SEND));
            onSendPressed(view, view.getMessage(), discount);
          }));

      // Any value other than the NO_DISCOUNT instance, compared by reference, shows the coupon row
      // with the amount formatted by the short money formatter. NO_DISCOUNT shows the add button.
      RxViews.unsubscribeOnDetach(view, () -> addCouponState.discount().subscribe(discount -> {
        AndroidMainThreadEnforcer.checkMainThread();
        if (discount != AddCouponState.NO_DISCOUNT) {
          String formattedAmount = res.phrase(R.string.crm_add_coupon_amount)
              .put("amount", shortMoneyFormatter.format(Dineros.toMoney(discount.amount)))
              .format()
              .toString();
          view.showCouponRow(formattedAmount);
        } else {
          view.showAddCouponButton();
        }
      }));

      // On a fresh start it makes a new key, focuses the field and fills in the runner's message.
      // On a restore it reuses the saved key, so a send after recreation passes the same key to
      // the service.
      if (savedInstanceState == null) {
        uniqueKey = UUID.randomUUID();

        view.setInitialFocus();
        view.showMessage(runner.getMessageForSendMessageScreen());
      } else {
        uniqueKey = UUID.fromString(savedInstanceState.getString(KEY_UNIQUE_KEY));
      }
    }

    /**
     * Saves the key that onLoad reads back when it receives a non-null bundle.
     */
    @Override protected void onSave(Bundle outState) {
      outState.putString(KEY_UNIQUE_KEY, uniqueKey.toString());
    }

    void onSendPressed(SendMessageView view, String rawMessage, Discount discount) {
      Views.hideSoftKeyboard(view);

      String contactToken = runner.getContactForSendMessageScreen().contact_token;

      // Disposes any earlier send before starting a new one, so only one chain at a time updates
      // busy or closes the screen.
      if (!sendMessageDisposable.isDisposed()) {
        sendMessageDisposable.dispose();
      }

      // The conversation is created first. On success the chain either wraps the response (no
      // coupon) or creates a coupon for it. On failure it shows the error and returns
      // Single.never, so the subscriber below never runs for that attempt.
      sendMessageDisposable = dialogue.createConversation(contactToken, rawMessage, uniqueKey)
          .flatMap(result -> {
            if (result instanceof HandleSuccess) {
              // Without a coupon, wrap the conversation in a coupon response so both paths match.
              if (discount == AddCouponState.NO_DISCOUNT) {
                return Single.just(
                    new HandleSuccess<>(new CreateCouponResponse.Builder().status(
                        ((HandleSuccess<CreateConversationResponse>) result).getOkayResponse().status)
                        .conversation(((HandleSuccess<CreateConversationResponse>) result).getOkayResponse()
                            .conversation)
                        .build()));
              }
              // The coupon is attached to the token of the conversation just created and uses the
              // same uniqueKey as that call.
              return dialogue.createCoupon(((HandleSuccess<CreateConversationResponse>) result).getOkayResponse()
                  .conversation.token, discount, uniqueKey);
            } else {
              showErrorBar();
              return Single.never();
            }
          })
          .toObservable()
          .doOnSubscribe(disposable -> busy.call(true))
          .subscribe(
              result -> {
                if (result instanceof HandleSuccess) {
                  Views.hideSoftKeyboard(view);
                  analytics.logAction(RegisterActionName.CRM_MESSAGING_SHOW_CONVERSATION_SEND);
                  analytics.logEvent(new CrmEvent(RegisterActionName.CRM_MESSAGING_SHOW_CONVERSATION_SEND));
                  runner.closeSendMessageScreen(((HandleSuccess<CreateCouponResponse>) result).getOkayResponse()
                      .conversation);
                } else {
                  showErrorBar();
                }
              });
    }

    /**
     * Clears busy first so the input and buttons come back with the error. The error is added with
     * an empty first argument.
     */
    private void showErrorBar() {
      busy.call(false);
      String message = res.getString(R.string.crm_send_message_error);
      errorBarPresenter.addError("", message);
    }

    /**
     * Passes the current draft text to the runner along with the request for the coupon screen.
     */
    void onAddCouponClicked() {
      runner.showAddCouponScreen(getView().getMessage());
    }

    /**
     * Clearing the shared state makes the discount subscription in onLoad swap the coupon row back
     * to the add button.
     */
    void onRemoveCouponClicked() {
      addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);
    }
  }

  /**
   * Shares the error bar scope with ErrorsBarView's component and injects SendMessageView with
   * this screen's Presenter.
   */
  @SingleIn(SendMessageScreen.class)
  @Subcomponent
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    void inject(SendMessageView view);
  }
}
