/*
 * Represents, as a navigation key under the buyer scope, one chip or contactless card payment on a
 * single reader, and keeps that reader's id and a contactless flag across parceling. When the
 * scope is created, the component factory builds a Dagger subcomponent from the buyer component,
 * using a Module bound to this key instance, and registers the scope's Runner into the Mortar
 * scope. On entering the scope, the Runner starts the EMV payment and listens for swipes,
 * secure-touch results and reader removal. EmvProcessor.Listener callbacks turn reader events into
 * screen changes through goTo and replaceTo, which share the one Flow.
 */
package com.squareup.ui.buyer.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.accessibility.pin.impl.AccessiblePinTutorialViewPager;
import com.squareup.analytics.RegisterViewName;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.EmvApplication;
import com.squareup.cardreader.PinRequestData;
import com.squareup.cardreader.StandardMessageResources.MessageResources;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.dipper.CardReaderHubScoper;
import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest.ShowWarningScreen;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Flows;
import com.squareup.container.RegistersInScope;
import com.squareup.container.WorkflowTreeKey;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.sdk.reader.api.R;
import com.squareup.securetouch.CurrentSecureTouchMode;
import com.squareup.securetouch.FinishedSecureTouchResult;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.securetouch.SecureTouchResult;
import com.squareup.securetouch.SecureTouchWorkflowLauncher;
import com.squareup.securetouch.SecureTouchWorkflowResultRelay;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeComponent;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.auth.EmvApprovedScreen;
import com.squareup.ui.buyer.emv.authorizing.EmvAuthorizingScreen;
import com.squareup.ui.buyer.emv.authorizing.PinAuthorizingScreen;
import com.squareup.ui.buyer.emv.chooseapplication.ChooseEmvOptionCoordinator;
import com.squareup.ui.buyer.emv.chooseapplication.ChooseEmvOptionScreen;
import com.squareup.ui.buyer.emv.pinpad.PinPadDialogScreen;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.buyer.emv.preparing.PreparingPaymentScreen;
import com.squareup.ui.buyer.emv.retry.RetryEmvTenderScreen;
import com.squareup.ui.buyer.error.EmvConcreteWarningScreens;
import com.squareup.ui.buyer.error.EmvConcreteWarningScreens.CardRemovedDuringPayment;
import com.squareup.ui.buyer.error.EmvConcreteWarningScreens.ReinsertCard;
import com.squareup.ui.buyer.error.SwipeDipTapEmvWarningScreen;
import com.squareup.ui.main.EmvSwipePassthroughEnabler;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.PosContainers;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.RxJavaInteropExtensionsKt;
import com.squareup.wavpool.swipe.SwipeBusWhenVisible;
import com.squareup.wavpool.swipe.SwipeEvents;

import dagger.Provides;
import dagger.Subcomponent;

import io.reactivex.BackpressureStrategy;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

import static com.squareup.analytics.RegisterViewName.PAYMENT_FLOW_EMV_BEGIN;
import static com.squareup.cardreader.ui.api.ReaderWarningType.DIP_REQUIRED_DURING_FALLBACK_SCREEN;
import static com.squareup.cardreader.ui.api.ReaderWarningType.FALLBACK_SCHEME;
import static com.squareup.cardreader.ui.api.ReaderWarningType.GENERIC_ERROR;
import static com.squareup.cardreader.ui.api.ReaderWarningType.PAYMENT_CANCELED;
import static com.squareup.cardreader.ui.api.ReaderWarningType.PAYMENT_DECLINED;
import static com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator.NONE;
import static com.squareup.ui.buyer.emv.chooseapplication.ChooseEmvOptionScreen.EMV_ACCOUNT_STRINGS;
import static com.squareup.ui.cardreader.HudToasts.SWIPE_FAILED_SWIPE_STRAIGHT;
import static com.squareup.ui.cardreader.HudToasts.SWIPE_FAILED_TRY_AGAIN;

@WithComponent.FromFactory(EmvScope.ComponentFactory.class)
public final class EmvScope extends InBuyerScope implements RegistersInScope {

  /**
   * Reads the fields in the same order doWriteToParcel writes them: the buyer scope, then the
   * reader id int, then the flag int. Changing the order on one side without the other would
   * corrupt restored keys.
   */
  public static final Parcelable.Creator<EmvScope> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        BuyerScope buyerPath = (BuyerScope) parcel.readParcelable(BuyerScope.class.getClassLoader());
        // Rebuilds the reader id from the raw int that doWriteToParcel wrote from cardReaderId.id.
        CardReaderId cardReaderId = new CardReaderId(parcel.readInt());
        // Contactless flag is stored as 1 (true) or 0 (false).
        boolean isContactless = parcel.readInt() == 1;
        return new EmvScope(buyerPath, cardReaderId, isContactless);
      });

  /**
   * Module.provideCardReader uses this id to look up the CardReader in the hub, so every screen in
   * this scope works against this one reader.
   */
  public final CardReaderId cardReaderId;
  /**
   * The Runner passes this flag to EmvPaymentStarter.setUpEmvPayment on scope entry and to
   * PinAuthorizingScreen after a PIN is submitted.
   */
  public final boolean isContactless;

  public EmvScope(
      BuyerScope buyerPath,
      CardReaderId cardReaderId,
      boolean isContactless
  ) {
    super(buyerPath);
    this.cardReaderId = cardReaderId;
    this.isContactless = isContactless;
  }

  /**
   * Registering the Runner is what makes its onEnterScope run. Because the Runner is
   * SingleIn(EmvScope), this is the same instance injected into the screens of this scope.
   */
  @Override public void register(MortarScope scope) {
    Component component = Components.component(scope, Component.class);
    scope.register(component.scopeRunner());
  }

  @Override public RegisterViewName getAnalyticsName() {
    return PAYMENT_FLOW_EMV_BEGIN;
  }

  /**
   * Must stay in step with CREATOR: the buyer scope, then the reader id, then the contactless flag
   * encoded as 1 or 0.
   */
  @Override protected void doWriteToParcel(Parcel parcel, int flags) {
    parcel.writeParcelable(buyerPath, flags);
    parcel.writeInt(cardReaderId.id);
    parcel.writeInt(isContactless ? 1 : 0);
  }

  /**
   * The screens of the EMV flow get their components from here, so they all share one Runner,
   * CardReader and CardReaderInfo.
   */
  @Subcomponent(modules = Module.class)
  @SingleIn(EmvScope.class)
  public interface Component extends RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope.ParentComponent,
      AccessiblePinTutorialViewPager.Component {
    Runner scopeRunner();

    EmvAuthorizingScreen.Component emvAuthorizing();

    PinAuthorizingScreen.Component pinAuthorizing();

    PreparingPaymentScreen.Component preparingPayment();

    ChooseEmvOptionCoordinator chooseEmvOptionCoordinator();

    RetryEmvTenderScreen.Component retryEmvTender();

    SwipeDipTapEmvWarningScreen.Component emvFallbackWarning(
        SwipeDipTapEmvWarningScreen.Module module);

    ReaderInPaymentWarningScreen.Component readerInPaymentComponent();

    PinPadDialogScreen.Component pinPadDialog();

    PermissionGatekeeper permissionPasscodeGatekeeper();
  }

  /**
   * Inner, non-static class so its providers can return the enclosing key and read its
   * cardReaderId. ComponentFactory creates it with path.new Module().
   */
  @dagger.Module(includes = EmvSecureTouchModule.class) public class Module {
    @Provides EmvScope provideEmvPath() {
      return EmvScope.this;
    }

    /**
     * Binds the Runner's listener so PIN pad presenters forward digits, clears and submits
     * straight to the EmvProcessor.
     */
    @Provides PinPresenter.PinListener providePinListener(Runner runner) {
      return runner.getPinListener();
    }

    /**
     * Looked up once per scope and cached by SingleIn, so later providers such as
     * provideCardReaderInfo see the same reader.
     */
    @Provides @SingleIn(EmvScope.class)
    CardReader provideCardReader(CardReaderHub cardReaderHub) {
      return cardReaderHub.getCardReader(cardReaderId);
    }

    @Provides @SingleIn(EmvScope.class)
    CardReaderInfo provideCardReaderInfo(CardReader cardReader) {
      return cardReader.getCardReaderInfo();
    }
  }

  public static class ComponentFactory implements WithComponent.Factory {
    @Override
    public Object create(MortarScope scope, ContainerTreeKey pathKey) {
      BuyerScopeComponent component = Components.component(scope, BuyerScopeComponent.class);
      EmvScope path = (EmvScope) pathKey;
      // The key is cast to EmvScope, and the new subcomponent hangs off the parent
      // BuyerScopeComponent with a Module tied to that key.
      return component.emvPath(path.new Module());
    }
  }

  /**
   * Scope-wide controller: owns the EmvProcessor, routes reader, swipe and secure-touch events to
   * screens, and holds the small state those routes depend on.
   */
  @SingleIn(EmvScope.class) public static class Runner
      implements CardReaderHub.CardReaderAttachListener, Scoped,
      SecureTouchWorkflowResultRelay {

    private final EmvProcessor emvProcessor;

    private final BuyerScopeRunner buyerScopeRunner;
    private final CardReaderInfo cardReaderInfo;
    private final Flow flow;
    private final PosContainer mainContainer;
    private final SwipeBusWhenVisible badBus;
    private final CardReaderHubScoper cardReaderHubScoper;
    private final HudToaster hudToaster;
    private final Transaction transaction;
    private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;
    private final EmvPaymentStarter emvPaymentStarter;

    private final EmvScope emvPath;

    /**
     * finishWithResult pushes into this relay and onEnterScope subscribes it to
     * onSecureTouchResult. Because it is a BehaviorRelay, the latest result is replayed to a new
     * subscriber.
     */
    private final BehaviorRelay<SecureTouchResult> secureTouchResultRelay =
        BehaviorRelay.create();
    private final CurrentSecureTouchMode currentSecureTouchMode;
    private final SecureTouchWorkflowLauncher secureTouchWorkflowLauncher;

    /**
     * Stays NONE until the processor asks for a fallback swipe. onSwipeSuccess then uses it to
     * choose between a legacy swipe and a fallback swipe.
     */
    ChipCardFallbackIndicator fallbackType = NONE;

    private final PinPresenter.PinListener pinListener = new PinPresenter.PinListener() {
      @Override public void onPinEntered(int digit) {
        emvProcessor.onPinDigitEntered(digit);
      }

      @Override public void onClear() {
        emvProcessor.onPinPadReset();
      }

      @Override public void onSubmit() {
        // Recorded before submitting, so a later onSoftwarePinRequested opens the pad with this
        // flag set to true.
        isPinSubmitted = true;
        emvProcessor.submitPinBlock();
        goTo(new PinAuthorizingScreen(emvPath, emvPath.isContactless));
      }

      @Override public void onCancel() {
        exit();
      }

      @Override public void onSkip() {
        // Leaves the PIN pad dialog by going back past it in history, and only then tells the
        // processor the PIN is bypassed.
        Flows.goBackPast(flow, PinPadDialogScreen.class);
        emvProcessor.onPinBypass();
      }

      @Override public void onFocusLost() {
        emvProcessor.cancelPayment();
      }
    };

    /**
     * The processor and secure-touch mode are registered into the scope before the payment is set
     * up. Every subscription here is released on scope exit, which is why onExitScope has nothing
     * to do.
     */
    @Override public void onEnterScope(MortarScope scope) {
      scope.register(emvProcessor);
      scope.register(currentSecureTouchMode);
      cardReaderHubScoper.scopeAttachListener(scope, this);
      MortarScopes.disposeOnExit(scope, badBus.successfulSwipes().subscribe(this::onSwipeSuccess));
      MortarScopes.disposeOnExit(scope, badBus.failedSwipes().subscribe(this::onSwipeFailed));
      MortarScopesRx1.unsubscribeOnExit(scope,
          secureTouchResultRelay.subscribe(this::onSecureTouchResult));

      // The contactless flag for starting the payment is read from the key attached to this Mortar
      // scope.
      EmvScope path = (EmvScope) RegisterTreeKey.get(scope);
      emvPaymentStarter.setUpEmvPayment(path.isContactless);
      // Keeps nextScreen set to the latest screen the container is moving to, dropping stale
      // values under backpressure. onAuthorizing reads it to avoid pushing a second authorizing
      // screen.
      MortarScopesRx1.unsubscribeOnExit(scope, RxJavaInteropExtensionsKt.toV1Observable(
          PosContainers.nextScreen(mainContainer), BackpressureStrategy.LATEST)
          .subscribe(containerTreeKey -> nextScreen = containerTreeKey));
    }

    @Override public void onExitScope() {
    }

    @Deprecated public void restoreEmvProcessorAsPaymentCompletionListener() {
      emvProcessor.restoreAsPaymentCompletionListener();
    }

    /**
     * Starts as true and is updated on each onAuthorizing call. As a BehaviorRelay, it hands the
     * current value to late subscribers.
     */
    final BehaviorRelay<Boolean> cardPresenceRequired = BehaviorRelay.create(true);

    public Observable<Boolean> cardPresenceRequired() {
      return cardPresenceRequired;
    }
    /**
     * False until the seller submits a PIN in this scope, and never reset afterwards.
     */
    boolean isPinSubmitted;
    /**
     * Null until the container's first next-screen emission arrives.
     */
    ContainerTreeKey nextScreen;
    final ActiveCardReader activeCardReader;

    @Inject Runner(
        EmvProcessor.Factory emvProcessorFactory,
        BuyerScopeRunner buyerScopeRunner,
        EmvSwipePassthroughEnabler emvSwipePassthroughEnabler,
        ActiveCardReader activeCardReader,
        CardReaderInfo cardReaderInfo,
        Flow flow,
        PosContainer mainContainer,
        ReaderIssueScreenRequestSink readerIssueScreenRequestSink,
        SwipeBusWhenVisible badBus,
        CardReaderHubScoper cardReaderHubScoper,
        HudToaster hudToaster,
        Transaction transaction,
        TenderInEdit tenderInEdit,
        EmvScope emvPath,
        EmvPaymentStarter emvPaymentStarter,
        CurrentSecureTouchMode currentSecureTouchMode,
        SecureTouchWorkflowLauncher secureTouchWorkflowLauncher) {
      this.buyerScopeRunner = buyerScopeRunner;
      this.activeCardReader = activeCardReader;
      this.cardReaderInfo = cardReaderInfo;
      this.flow = flow;
      this.mainContainer = mainContainer;
      this.badBus = badBus;
      this.cardReaderHubScoper = cardReaderHubScoper;
      this.hudToaster = hudToaster;
      this.transaction = transaction;
      this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
      this.emvPath = emvPath;
      this.emvPaymentStarter = emvPaymentStarter;
      this.currentSecureTouchMode = currentSecureTouchMode;
      this.secureTouchWorkflowLauncher = secureTouchWorkflowLauncher;

      // A listener callback that uses replaceTo with REPLACE collapses history to that single
      // screen, so Back cannot return to earlier EMV steps.
      this.emvProcessor = emvProcessorFactory.create(new EmvProcessor.Listener() {
        @Override public void onCardRemovedDuringPayment() {
          // With no tender being edited, the payment is cancelled. With an edited smart card
          // tender that has no fallback, the card-removed screen replaces history. An edited
          // tender with a fallback causes no screen change.
          if (!tenderInEdit.isEditingTender()) {
            cancelPayment();
          } else if (!tenderInEdit.requireSmartCardTender().hasFallback()) {
            replaceTo(new CardRemovedDuringPayment(emvPath), Direction.REPLACE);
          }
        }

        @Override public void onCardError() {
          replaceTo(new ReinsertCard(emvPath), Direction.REPLACE);
        }

        @Override public void onUseChipCardDuringFallback() {
          showEmvErrorScreen(DIP_REQUIRED_DURING_FALLBACK_SCREEN);
        }

        @Override public void onSwipeChipCardForFallback(ChipCardFallbackIndicator type) {
          // Stored first so the next successful swipe goes through submitFallbackSwipe. Swipe
          // passthrough is enabled on the other readers, excluding this one.
          fallbackType = type;
          emvSwipePassthroughEnabler.enableSwipePassthroughOnOtherReaders(
              cardReaderInfo.getCardReaderId());
          // Only TECHNICAL fallback has its own warning screen; every other type shows the generic
          // FALLBACK_SCHEME reader warning.
          if (type == ChipCardFallbackIndicator.TECHNICAL) {
            replaceTo(new EmvConcreteWarningScreens.EmvTechnicalFallback(emvPath), Direction.REPLACE);
          } else {
            showEmvErrorScreen(FALLBACK_SCHEME);
          }
        }

        @Override public void onMagSwipeApproved() {
          goTo(new EmvAuthorizingScreen(emvPath));
        }

        @Override public void onListApplications(EmvApplication[] options) {
          String[] optionStrings = new String[options.length];
          for (int i = 0; i < optionStrings.length; i++) {
            // Strips the lowercase substring "eftpos" and trims the result. For example, "eftpos
            // SAVINGS" becomes " SAVINGS" and then "SAVINGS". The match is case-sensitive, so
            // "EFTPOS" stays in the label.
            optionStrings[i] = options[i].getLabel().replace("eftpos", "").trim();
          }

          // Labels keep the same order as options, so the index the buyer picks maps back to the
          // matching EmvApplication.
          goTo(new ChooseEmvOptionScreen(emvPath, optionStrings,
              optionIndex -> selectApplication(options[optionIndex])));
        }

        @Override public void onListAccounts(CrPaymentAccountType[] options) {
          int[] optionStrings = new int[options.length];
          for (int i = 0; i < options.length; i++) {
            // Each account type is mapped to a string resource id through EMV_ACCOUNT_STRINGS,
            // keeping the same index as options.
            optionStrings[i] = EMV_ACCOUNT_STRINGS.get(options[i]);
          }

          goTo(new ChooseEmvOptionScreen(emvPath, optionStrings,
              optionIndex -> selectAccountType(options[optionIndex])));
        }

        @Override public void onHardwarePinRequested(SecureTouchPinRequestData data) {
          // A hardware PIN entry runs as a secure-touch workflow. Its outcome comes back through
          // finishWithResult and onSecureTouchResult.
          secureTouchWorkflowLauncher.launch(emvPath, data);
        }

        @Override public void onSoftwarePinRequested(PinRequestData data) {
          // Passing isPinSubmitted lets the pad tell a first PIN request apart from one that
          // follows a PIN already submitted in this scope.
          goTo(new PinPadDialogScreen(emvPath,
              data.getCanSkip(),
              data.getCardInfo(),
              data.getFinalPinAttempt(),
              isPinSubmitted));
        }

        @Override public void onAuthorizing(boolean isCardPresenceRequired) {
          // Published before any navigation, so subscribers see the requirement for this
          // authorization.
          cardPresenceRequired.call(isCardPresenceRequired);
          // Skips pushing when an authorizing screen is already next. For example, after onSubmit
          // has gone to PinAuthorizingScreen, this call leaves that screen in place.
          if (!(nextScreen instanceof PinAuthorizingScreen)
              && !(nextScreen instanceof EmvAuthorizingScreen)) {
            goTo(new EmvAuthorizingScreen(emvPath, false));
          }
        }

        @Override public void onPaymentApproved() {
          goTo(new EmvApprovedScreen(emvPath.buyerPath));
        }

        @Override public void onPaymentDeclined(MessageResources messageResources) {
          // A decline is not a screen in this scope: it is sent to the reader issue sink as a
          // PAYMENT_DECLINED warning built from the processor's message resources.
          ReaderWarningParameters params = new ReaderWarningParameters.Builder()
              .warningType(PAYMENT_DECLINED)
              .messageId(messageResources.messageId)
              .localizedMessage(messageResources.localizedMessage)
              .titleId(messageResources.titleId)
              .localizedTitle(messageResources.localizedTitle)
              .glyph(messageResources.glyph)
              .build();

          readerIssueScreenRequestSink.requestReaderIssueScreen(
              new ShowWarningScreen(params));
        }

        @Override public void onPaymentCanceled(MessageResources messageResources) {
          // Precondition: the processor must have unset the active reader before reporting a
          // cancel. Otherwise this throws instead of showing the warning.
          if (activeCardReader.hasActiveCardReader()) {
            throw new IllegalStateException(
                "EmvProcessor should already have unset the active card reader!");
          }
          ReaderWarningParameters params = new ReaderWarningParameters.Builder()
              .warningType(PAYMENT_CANCELED)
              .messageId(messageResources.messageId)
              .localizedMessage(messageResources.localizedMessage)
              .titleId(messageResources.titleId)
              .localizedTitle(messageResources.localizedTitle)
              .glyph(messageResources.glyph)
              .build();

          readerIssueScreenRequestSink.requestReaderIssueScreen(
              new ShowWarningScreen(params));
        }

        @Override public void retryableError() {
          replaceTo(new RetryEmvTenderScreen(emvPath), Direction.REPLACE);
        }
      });
    }

    void setFallbackType(ChipCardFallbackIndicator type) {
      fallbackType = type;
    }

    public void goToPreparingPaymentScreen() {
      goTo(new PreparingPaymentScreen(emvPath));
    }

    /**
     * Reauthorizes the smart card tender of the transaction's current bill payment.
     */
    public void reauthorize() {
      emvProcessor.reauthorizeSmartCardTender(transaction.requireBillPayment());
    }

    PinPresenter.PinListener getPinListener() {
      return pinListener;
    }

    Flow getFlow() {
      return flow;
    }

    final void goTo(RegisterTreeKey screen) {
      // Dialog screens are set onto the existing Flow history. Full screens replace the whole
      // history with a single entry, animated forward.
      if (ContainerTreeKey.isDialogScreen(screen)) {
        flow.set(screen);
        return;
      }

      replaceTo(screen, Direction.FORWARD);
    }

    final void replaceTo(RegisterTreeKey screen, Direction direction) {
      // Leaves exactly one screen in history. The direction only chooses the transition.
      flow.setHistory(History.single(screen), direction);
    }

    public void exit() {
      // Does not cancel by itself; it shows CancelEmvPaymentScreen, and onCancelPayment or
      // endCurrentTenderAndExitScope do the actual work.
      goTo(new CancelEmvPaymentScreen(emvPath));
    }

    void onSwipeSuccess(SwipeEvents.SuccessfulSwipe successfulSwipe) {
      Timber.d("Successful swipe in EMV Flow. Fallback type is %s.", fallbackType);
      // A null card throws NullPointerException and an invalid card throws IllegalStateException,
      // so only valid cards reach the processor.
      if (successfulSwipe.card == null) {
        throw new NullPointerException("Swiped card is null!");
      }
      else if (!successfulSwipe.card.isValid()) {
        throw new IllegalStateException("Swiped card is not valid.");
      }
      else if (fallbackType == NONE) {
        emvProcessor.submitLegacySwipe(successfulSwipe);
      } else {
        emvProcessor.submitFallbackSwipe(successfulSwipe, fallbackType);
      }
    }

    /**
     * Only shows a toast: swipeStraight picks the "swipe straight" message, otherwise "try again".
     * fallbackType and the payment stay as they are.
     */
    void onSwipeFailed(SwipeEvents.FailedSwipe failedSwipe) {
      Timber.d("Failed swipe in EMV Flow. Fallback type is %s.", fallbackType);
      hudToaster.toastShortHud(
          failedSwipe.swipeStraight ? SWIPE_FAILED_SWIPE_STRAIGHT : SWIPE_FAILED_TRY_AGAIN);
    }

    /**
     * Replaces history with the reader warning for the given type, keeping this scope's key as
     * parent.
     */
    final void showEmvErrorScreen(ReaderWarningType warningType) {
      replaceTo(new ReaderInPaymentWarningScreen(emvPath, warningType), Direction.REPLACE);
    }

    public void authorizeContactlessPayment() {
      emvProcessor.processTenderInEdit();
    }

    /**
     * The processor is told the choice first, then the authorizing screen takes over history.
     */
    public void selectApplication(EmvApplication option) {
      emvProcessor.selectApplication(option);
      goTo(new EmvAuthorizingScreen(emvPath));
    }

    public void selectAccountType(CrPaymentAccountType option) {
      emvProcessor.selectAccountType(option);
      goTo(new EmvAuthorizingScreen(emvPath));
    }

    public void cancelPayment() {
      // A payment already running on the reader is cancelled through the processor. Otherwise
      // there is nothing on the reader to stop, and the payment or tender is dropped directly
      // through the buyer runner.
      if (cardReaderInfo.isInPayment()) {
        emvProcessor.cancelPayment();
      } else {
        buyerScopeRunner.dropPaymentOrTender(false);
      }
    }

    /** The seller confirmed the cancel: a payment running on the reader is cancelled there. */
    public void onCancelPayment() {
      emvProcessor.cancelPayment();
    }

    /** Drops the payment or tender in progress, which leaves this scope and the buyer flow. */
    public void endCurrentTenderAndExitScope() {
      buyerScopeRunner.dropPaymentOrTender(false);
    }

    void onSecureTouchResult(SecureTouchResult result) {
      // Completed leaves the workflow screen by going back past it, and the payment continues. Any
      // other result cancels the payment through cancelPayment.
      if (result instanceof FinishedSecureTouchResult.Completed) {
        Flows.goBackPast(flow, WorkflowTreeKey.class);
      } else {
        cancelPayment();
      }
    }

    @Override public void onCardReaderAdded(CardReader cardReader) {
    }

    @Override public void onCardReaderRemoved(CardReader cardReader) {
      // When an active reader is set and unsetting it for this reader's id returns false, the
      // removal is ignored. With no active reader, handling continues.
      if (activeCardReader.hasActiveCardReader()) {
        if (!activeCardReader.unsetActiveCardReader(cardReader.getId())) {
          return;
        }
      }

      // Nothing is dropped when there is no bill payment, or when the payment holds a smart card
      // tender with capture args.
      if (!transaction.hasBillPayment() || transaction.requireBillPayment()
          .hasSmartCardTenderWithCaptureArgs()) {
        return;
      }

      // The bill is dropped as human-initiated cancel, and then a generic disconnect warning is
      // requested.
      transaction.dropPaymentOrTender(false, CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
      ReaderWarningParameters params = new ReaderWarningParameters.Builder()
          .warningType(GENERIC_ERROR)
          .titleId(cardReader.getCardReaderInfo().isWireless()
              ? R.string.contactless_reader_disconnected_title
              : R.string.emv_reader_disconnected_title)
          .messageId(R.string.emv_reader_disconnected_msg)
          .build();
      readerIssueScreenRequestSink.requestReaderIssueScreen(new ShowWarningScreen(params));
    }

    @Override public void finishWithResult(@NotNull SecureTouchResult result) {
      // Results go through the relay so they reach onSecureTouchResult only while the scope's
      // subscription is active.
      secureTouchResultRelay.call(result);
    }
  }
}
