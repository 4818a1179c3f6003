/*
 * Drives a messaging conversation screen. A token passed to setConversationToken loads the
 * conversation, and the conversation's payment token in turn loads a bill; both land in behavior
 * relays that the attached ConversationView renders from. Chains started in onEnterScope live as
 * long as the scope, while onLoad binds widgets to those relays and to the shared busy flag, which
 * gates editing, sending and the progress bar. Sending optionally creates a coupon first and then
 * posts the comment, both tagged with uniqueKey. The returned conversation is pushed back into the
 * relay, which redraws the rows. Nothing loads until setConversationToken is called.
 */
package com.squareup.ui.crm;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.api.items.Discount;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.crm.DialogueServiceHelper;
import com.squareup.crm.events.CrmEvent;
import com.squareup.money.Shorter;
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse;
import com.squareup.protos.client.dialogue.Comment;
import com.squareup.protos.client.dialogue.Commenter;
import com.squareup.protos.client.dialogue.Conversation;
import com.squareup.protos.client.dialogue.CreateCommentResponse;
import com.squareup.protos.client.dialogue.CreateCouponResponse;
import com.squareup.protos.client.dialogue.Message;
import com.squareup.protos.client.dialogue.Sentiment;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.time.DateTime;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.Features;
import com.squareup.shared.catalog.utils.Dineros;
import com.squareup.text.Formatter;
import com.squareup.text.MediumForm;
import com.squareup.text.MediumFormNoYear;
import com.squareup.text.TimeFormat;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.crm.coupon.AddCouponState;
import com.squareup.ui.crm.rows.ConversationCouponRightRow;
import com.squareup.ui.crm.rows.ConversationMessageLeftRow;
import com.squareup.ui.crm.rows.ConversationMessageRightRow;
import com.squareup.util.Optional;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import rx.Observable;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@ConversationView.SharedScope
class ConversationPresenter extends ViewPresenter<ConversationView> {
  /**
   * Latest conversation token; because it is a behavior relay, the send path can read the current
   * token with take(1) without asking for a new one.
   */
  private final BehaviorRelay<String> conversationToken = BehaviorRelay.create();
  /**
   * RxJava 1 relay seeded with false, so the combineLatest bindings in onLoad get a first value at
   * once; it is true while a load or send is in flight.
   */
  private final com.jakewharton.rxrelay.BehaviorRelay<Boolean> busy =
      com.jakewharton.rxrelay.BehaviorRelay.create(false);
  /**
   * Latest bill for the conversation's payment; the bill history button title and its click stream
   * read from it.
   */
  private final BehaviorRelay<BillHistory> bill = BehaviorRelay.create();
  /**
   * Current conversation, fed both by loads and by successful sends; each new value redraws all
   * rows.
   */
  private final BehaviorRelay<Conversation> conversation = BehaviorRelay.create();

  private static final String KEY_UNIQUE_KEY = "uniqueKey";
  /**
   * Sent with createCoupon and createComment. It survives failed sends and state restores and is
   * replaced only after a successful comment, so retrying the same message reuses it.
   */
  private UUID uniqueKey;

  private final AddCouponState addCouponState;
  private final Analytics analytics;
  /**
   * Medium date form with year, used only for the bill button title; the no-year form lives in
   * mediumDateFormatter.
   */
  private final DateFormat dateFormatter;
  private final DateFormat timeFormatter;
  private final DialogueServiceHelper dialogue;
  private final ErrorsBarPresenter errorBarPresenter;
  private final Formatter<Money> moneyFormatter;
  private final Formatter<Money> shortMoneyFormatter;
  private final Res res;
  private final VoidCompSettings voidCompSettings;
  private final BillListServiceHelper billListService;
  private final Locale locale;
  private final Features features;
  /**
   * Medium date form without year, used in every message timestamp.
   */
  private final DateFormat mediumDateFormatter;

  /**
   * Replaced on each send; disposing it cancels that send's pending requests.
   */
  private Disposable sendMessageDisposable = Disposables.empty();

  @Inject ConversationPresenter(
      Analytics analytics,
      AddCouponState addCouponState,
      @MediumForm DateFormat mediumDateFormatter,
      @TimeFormat DateFormat timeFormatter,
      DialogueServiceHelper dialogue,
      ErrorsBarPresenter errorBarPresenter,
      Locale locale,
      Formatter<Money> moneyFormatter,
      @Shorter Formatter<Money> shortMoneyFormatter,
      Res res,
      VoidCompSettings voidCompSettings,
      BillListServiceHelper billListService,
      Features features,
      @MediumFormNoYear DateFormat mediumDateFormatterNoYear
  ) {
    this.analytics = analytics;
    this.addCouponState = addCouponState;
    this.dialogue = dialogue;
    this.errorBarPresenter = errorBarPresenter;
    this.moneyFormatter = moneyFormatter;
    this.shortMoneyFormatter = shortMoneyFormatter;
    this.res = res;
    this.dateFormatter = mediumDateFormatter;
    this.timeFormatter = timeFormatter;
    this.locale = locale;
    this.voidCompSettings = voidCompSettings;
    this.billListService = billListService;
    this.features = features;
    this.mediumDateFormatter = mediumDateFormatterNoYear;

    // Limits the bar to one message; every error here is added under the same empty key.
    this.errorBarPresenter.setMaxMessages(1);
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Logged once per scope entry, not on each view attach.
    analytics.logView(RegisterViewName.CRM_MESSAGING_SHOW_CONVERSATION);
    // busy turns on once, when this chain is subscribed, and turns off after every result, success
    // or failure. switchMap drops an earlier request when a newer token arrives, so only the
    // latest token's response sets the conversation.
    MortarScopes.disposeOnExit(
        scope, conversationToken
            .switchMap(token -> dialogue.getConversation(token).toObservable())
            .doOnSubscribe(__ -> busy.call(true))
            .subscribe(result -> {
              if (result instanceof HandleSuccess) {
                conversation.accept(result.getOkayResponse().conversation);
              } else {
                // A failed load leaves any earlier conversation in the relay.
                showLoadConversationError();
              }

              busy.call(false);
            }));

    MortarScopes.disposeOnExit(
      scope,
        conversation.switchMapMaybe(conversationObservation -> {
          // No payment token yields an empty Optional instead of a request.
          if (Strings.isBlank(conversationObservation.payment_token)) {
            return Maybe.just(Optional.<BillHistory>empty());
          } else {
            // Failed lookups are filtered out, so the Maybe completes empty and bill keeps its
            // previous value.
            return billListService.getBill(conversationObservation.payment_token)
                .filter(it -> it instanceof HandleSuccess)
                .map(response -> response instanceof HandleSuccess
                    ? convertServerResponse((HandleSuccess<GetBillByTenderServerIdResponse>) response)
                    : Optional.<BillHistory>empty());
          }
        })
            .compose(OptionalExtensionsKt.<BillHistory>mapIfPresentObservable())
            .subscribe(bill)
    );
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    ConversationView view = getView();

    // Redraws on every conversation value, including one already held when the view attaches; a
    // conversation that disallows replies also posts an error.
    Rx2Views.disposeOnDetach(view, () ->
        conversation.subscribe(loadedConversation -> {
          AndroidMainThreadEnforcer.checkMainThread();
          showConversation(view, loadedConversation);
          if (!loadedConversation.allow_merchant_response) {
            showNoResponsesError();
          }
        })
    );

    RxViews.unsubscribeOnDetach(view, () ->
        busy.distinctUntilChanged().subscribe(shouldShow -> {
          AndroidMainThreadEnforcer.checkMainThread();
          view.showProgress(shouldShow);
        })
    );

    // Editing needs the screen idle and replies allowed; combineLatest emits nothing until a
    // conversation has loaded.
    RxViews.unsubscribeOnDetach(view, () ->
        Observable.combineLatest(
            busy,
            RxJavaInterop.toV1Observable(conversation, BackpressureStrategy.ERROR)
                .map(conversation -> conversation.allow_merchant_response),
            (isBusy, allowMerchantResponse) -> !isBusy && allowMerchantResponse)
            .distinctUntilChanged()
            .subscribe(shouldEnable -> {
              AndroidMainThreadEnforcer.checkMainThread();
              view.enableMessageEdit(shouldEnable);
            })
    );

    // For example, busy=false with text "Hi" enables the button, and clearing the text disables it
    // again.
    RxViews.unsubscribeOnDetach(view, () ->
        Observable.combineLatest(
            busy,
            view.messageIsBlank(),
            (isBusy, isBlank) -> !isBusy && !isBlank)
            .distinctUntilChanged()
            .subscribe(shouldEnable -> {
              AndroidMainThreadEnforcer.checkMainThread();
              view.enableSendMessageButton(shouldEnable);
            })
    );

    // startWith(null) gives withLatestFrom a value before any discount is picked, so an early tap
    // still sends, with null treated as no coupon.
    RxViews.unsubscribeOnDetach(view, () ->
        view.onSendMessageClicked()
            .withLatestFrom(addCouponState.discount().startWith((Discount) null),
                (click, discount) -> discount)
            .subscribe(discount -> {
              AndroidMainThreadEnforcer.checkMainThread();
              onSendPressed(
                  view, view.getMessage(), discount);
            })
    );

    RxViews.unsubscribeOnDetach(view, () ->
        view.onRemoveCouponClicked().subscribe(it -> {
          AndroidMainThreadEnforcer.checkMainThread();
          addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);
          view.hideCouponRow();
        })
    );

    // NO_DISCOUNT hides the row; any other discount shows its amount, in short money form, inside
    // the add-coupon phrase.
    RxViews.unsubscribeOnDetach(view, () ->
        addCouponState.discount().subscribe(discount -> {
          AndroidMainThreadEnforcer.checkMainThread();
          if (discount != AddCouponState.NO_DISCOUNT) {
            CharSequence title = res.phrase(R.string.crm_add_coupon_amount)
                .put("amount", shortMoneyFormatter.format(Dineros.toMoney(discount.amount)))
                .format();
            view.showCouponRow(title.toString());
          } else {
            view.hideCouponRow();
          }
        })
    );

    Rx2Views.disposeOnDetach(view, () -> {
      // A bill already present at subscription time is shown without animation.
      AtomicBoolean animate = new AtomicBoolean(false);

      Disposable bindBillDate = bill.subscribe(billHistory -> {
        String buttonTitle = Bills.formatTitleOf(
            billHistory, res, moneyFormatter, dateFormatter, timeFormatter).toString();
        view.showBillHistoryButton(buttonTitle, animate.get());
      });

      // Set only after subscribe returns, so bills arriving later expand with animation.
      animate.set(true);

      return bindBillDate;
    });

    // A fresh key on first load; after a restore, the saved key is reused so an unfinished send
    // keeps the same key.
    if (savedInstanceState == null) {
      uniqueKey = UUID.randomUUID();
    } else {
      uniqueKey = UUID.fromString(savedInstanceState.getString(KEY_UNIQUE_KEY));
    }
  }

  @Override protected void onSave(Bundle outState) {
    // Persists the key read back in onLoad.
    outState.putString(KEY_UNIQUE_KEY, uniqueKey.toString());
  }

  @Override protected void onExitScope() {
    // Cancels any in-flight send, and resets the shared coupon choice so the next scope starts
    // with no discount.
    if (!sendMessageDisposable.isDisposed()) {
      sendMessageDisposable.dispose();
    }
    addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);

    super.onExitScope();
  }

  Observable<BillHistory> onBillHistoryClicked(ConversationView view) {
    // Each tap emits the latest bill; taps before any bill has loaded emit nothing.
    return view.onBillHistoryButtonClicked()
        .withLatestFrom(RxJavaInterop.toV1Observable(bill, BackpressureStrategy.ERROR),
            (click, message) -> message);
  }

  private void onSendPressed(
      ConversationView view, String content, Discount discount) {
    Views.hideSoftKeyboard(view);

    // Only one send runs at a time, so a new press cancels the previous send's requests.
    if (!sendMessageDisposable.isDisposed()) {
      sendMessageDisposable.dispose();
    }

    // take(1) reads the current token, or waits for the first one if none has been set yet.
    sendMessageDisposable = conversationToken.take(1).switchMap(conversationToken -> {
      // Without a coupon, a locally built success holding just the token lets both cases share the
      // comment step below.
      if (discount == null || discount.equals(AddCouponState.NO_DISCOUNT)) {
        return io.reactivex.Observable.just(emptyCreateCouponResponseWithConversationToken(conversationToken));
      }
      return dialogue.createCoupon(conversationToken, discount, uniqueKey).toObservable();
    })
    .switchMap(it -> {
      // The comment is posted to the token carried by the coupon response's conversation.
      if (it instanceof HandleSuccess) {
        String token = it.getOkayResponse().conversation.token;
        return dialogue.createComment(token, content, uniqueKey).toObservable();
      }

      // On coupon failure, busy is cleared here and never() stops the chain before the subscriber,
      // so no comment is sent.
      busy.call(false);
      showSendMessageError();
      return io.reactivex.Observable.never();
    })
    .doOnSubscribe(__ -> busy.call(true))
    .subscribe(it -> {
    busy.call(false);

    // On success the input and coupon are reset, the returned conversation redraws the rows, the
    // shared error is removed, and a new key is drawn for the next message.
    if (it instanceof HandleSuccess) {
      Views.hideSoftKeyboard(view);
      view.clearMessage();
      analytics.logAction(RegisterActionName.CRM_MESSAGING_SHOW_CONVERSATION_SEND);
      analytics.logEvent(new CrmEvent(RegisterActionName.CRM_MESSAGING_SHOW_CONVERSATION_SEND));
      addCouponState.setDiscount(AddCouponState.NO_DISCOUNT);

      Conversation newConversation =
          ((CreateCommentResponse) ((HandleSuccess<?>) it).getResponse()).conversation;
      conversation.accept(newConversation);
      errorBarPresenter.removeError("");
      uniqueKey = UUID.randomUUID();
    } else {
      showSendMessageError();
    }
  });
  }

  /**
   * Builds a success response whose conversation has only the token set; the comment step reads
   * nothing else from it.
   */
  private static HandleSuccess<CreateCouponResponse>
  emptyCreateCouponResponseWithConversationToken(String token) {
    return new HandleSuccess<>(new CreateCouponResponse.Builder()
        .conversation(new Conversation.Builder().token(token).build())
        .build());
  }

  private void showSendMessageError() {
    // All three errors use the empty key that removeError clears after a successful send.
    errorBarPresenter.addError("", res.getString(R.string.crm_send_message_error));
  }

  private void showLoadConversationError() {
    errorBarPresenter.addError("", res.getString(R.string.crm_conversation_loading_error));
  }

  private void showNoResponsesError() {
    errorBarPresenter.addError("", res.getString(R.string.crm_conversation_no_response_error));
  }

  private void bindLeftRow(ConversationMessageLeftRow row, Comment comment) {
    row.showMessage(comment.content);
    row.showCreatorTimestamp(formatCreatorTimestamp(comment.created_at));
  }

  private void bindRightRow(ConversationMessageRightRow row, String content, DateTime createdAt) {
    row.showMessage(content);
    row.showCreatorTimestamp(formatCreatorTimestamp(createdAt));
  }

  private void bindCouponRow(ConversationCouponRightRow row, String content, DateTime createdAt) {
    row.showMessage(content);
    row.showCreatorTimestamp(formatCreatorTimestamp(createdAt));
  }

  private void bindSentimentRow(ConversationMessageLeftRow row, Sentiment sentiment, String content, DateTime createdAt) {
    row.showMessage(content);
    row.showCreatorTimestamp(formatCreatorTimestampWithSentiment(sentiment, createdAt));
  }

  /**
   * Rebuilds every row from scratch for each conversation value.
   */
  private void showConversation(ConversationView view, Conversation newConversation) {
    view.clearRows();

    if (features.isEnabled(Features.Feature.CRM_ALLOWS_COUPONS_IN_DIRECT_MESSAGE)) {
      view.showAddCouponButton();
    }

    Sentiment sentiment = newConversation.sentiment;

    // With no messages, one feedback row is added at the conversation's creation time; it stays
    // blank unless sentiment is POSITIVE or NEGATIVE.
    if (newConversation.messages.isEmpty()) {
      bindFeedbackRowWithNoComment(view.addLeftRow(), sentiment, newConversation.created_at);
      // Replies being allowed also shows the coupon button, even when the feature flag is off.
      if (newConversation.allow_merchant_response) {
        view.showAddCouponButton();
      }
    } else {
      List<Message> messages = newConversation.messages;

      // A rated conversation turns its first buyer comment into the rating row and drops it from
      // the loop. For example, POSITIVE with [buyer "Great", merchant "Thanks"] gives a rating row
      // "Great" and a right row "Thanks". If the first message is not a buyer comment, a
      // no-comment rating row is added and every message follows.
      if (sentiment == Sentiment.POSITIVE || sentiment == Sentiment.NEGATIVE) {
        Message first = messages.get(0);

        if (first.type == Message.Type.COMMENT
            && first.data.comment.commenter.equals(Commenter.BUYER)) {
          bindSentimentRow(view.addLeftRow(), sentiment, first.data.comment.content, first.created_at);
          messages = messages.subList(1, messages.size());
        } else {
          bindFeedbackRowWithNoComment(view.addLeftRow(), sentiment, newConversation.created_at);
        }

        if (newConversation.allow_merchant_response) {
          view.showAddCouponButton();
        }
      }

      // Buyer comments go left, merchant comments right, and coupons become coupon rows showing
      // the discount name; any other message type is skipped.
      for (Message message : messages) {
        if (message.type == Message.Type.COMMENT && message.data.comment.commenter.equals(Commenter.BUYER)) {
          bindLeftRow(view.addLeftRow(), message.data.comment);
        } else if (message.type == Message.Type.COMMENT && message.data.comment.commenter.equals(Commenter.MERCHANT)) {
          bindRightRow(view.addRightRow(), message.data.comment.content, message.data.comment.created_at);
        } else if (message.type == Message.Type.COUPON) {
          bindCouponRow(view.addCouponRow(), message.data.coupon.discount.name, message.created_at);
        }
      }
    }
  }

  private void bindFeedbackRowWithNoComment(ConversationMessageLeftRow leftRow, Sentiment sentiment, DateTime createdAt) {
    // Other sentiments bind nothing, leaving the row empty.
    if (sentiment == Sentiment.POSITIVE) {
      bindSentimentRow(
          leftRow, sentiment, res.getString(R.string.crm_no_comment_positive_feedback), createdAt);
    } else if (sentiment == Sentiment.NEGATIVE) {
      bindSentimentRow(
          leftRow, sentiment, res.getString(R.string.crm_no_comment_negative_feedback), createdAt);
    }
  }

  /**
   * Any sentiment other than POSITIVE picks the negative phrase; the callers here pass only
   * POSITIVE or NEGATIVE.
   */
  private String formatCreatorTimestampWithSentiment(Sentiment sentiment, DateTime dateTime) {
    Date date = ProtoTimes.asDate(dateTime, locale);
    return res.phrase(sentiment == Sentiment.POSITIVE ? R.string.crm_comment_positive_feedback : R.string.crm_comment_negative_feedback)
        .put("date", mediumDateFormatter.format(date))
        .put("time", timeFormatter.format(date))
        .format()
        .toString();
  }

  /**
   * Fills the date_format phrase with the no-year date and the time.
   */
  private String formatCreatorTimestamp(DateTime dateTime) {
    Date date = ProtoTimes.asDate(dateTime, locale);
    return res.phrase(R.string.date_format)
        .put("date", mediumDateFormatter.format(date))
        .put("time", timeFormatter.format(date))
        .format()
        .toString();
  }

  void setConversationToken(String conversationToken) {
    // Each token starts a conversation load in the scope chain, and an older pending load is
    // dropped.
    AndroidMainThreadEnforcer.checkMainThread();
    this.conversationToken.accept(conversationToken);
  }

  private Optional<BillHistory> convertServerResponse(
      HandleSuccess<GetBillByTenderServerIdResponse> response) {
    // Empty when Bills.toBill returns null; the void/comp setting is read at conversion time.
    return Optional.ofNullable(Bills.toBill(response.getResponse().bill,
        res, voidCompSettings.isVoidCompAllowed()));
  }

  io.reactivex.Observable<Conversation> conversation() {
    // Lets outside code observe the same conversation values that drive the rows.
    return conversation;
  }

  Observable<Boolean> busy() {
    // Emits only when busy actually changes.
    return busy.distinctUntilChanged();
  }
}
