/*
 * Presenter for the transaction history screen. It turns the history loader's state into a
 * loading, list, error, empty or search-prompt panel, and it starts searches from typed text,
 * magstripe swipes, chip dips and contactless taps. Scope entry subscribes to swipes, registers
 * with the search starter and reloads on reconnect. onLoad sets up the action bar and listeners
 * and re-renders on each history change, and dropView undoes the listeners. Typed, swiped and
 * read-card searches set a query, then doSearch loads, syncs the search bar and renders. The
 * contactlessReaderSearching flag, shared across callbacks, decides whether prompts show tap as
 * enabled.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.activity.LoaderError;
import com.squareup.activity.TransactionsHistory;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.StandardMessageResources;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.dagger.SingleIn;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.log.TransactionsHistorySearchEvent;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.cardreader.HudToasts;
import com.squareup.util.Device;
import com.squareup.util.Objects;
import com.squareup.util.RegisterIntents;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.wavpool.swipe.SwipeBusWhenVisible;
import com.squareup.wavpool.swipe.SwipeEvents;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(TransactionsHistoryScreen.class) //
public class TransactionsHistoryPresenter extends ViewPresenter<TransactionsHistoryView>
    implements //
    ShowFullHistoryPermissionController.OnFullHistoryPermissionGrantedListener, //
    CardReaderHub.CardReaderAttachListener, //
    ActivitySearchPaymentStarter.SearchListener, //
    NfcProcessor.NfcErrorHandler {

  private final Analytics analytics;
  private final LegacyAuthenticator authenticator;
  private final SwipeBusWhenVisible badBus;
  private final TransactionsHistory transactionsHistory;
  private final AccountStatusSettings settings;
  private final CardReaderHub cardReaderHub;
  private final Features features;
  private final Device device;
  private final TransactionsHistoryListPresenter listPresenter;
  private final Res res;
  private final ShowFullHistoryPermissionController showFullHistoryPermission;
  private final BulkSettleButtonPresenter bulkSettleButtonPresenter;
  /**
   * Taken once from the connectivity monitor at construction. It feeds both the scope-long
   * reconnect subscription and the view-long search bar hint subscription.
   */
  private final Observable<InternetState> internetState;
  private final ActivitySearchPaymentStarter activitySearchPaymentStarter;
  private final HudToaster hudToaster;
  private final MaybeX2SellerScreenRunner x2ScreenRunner;
  private final CardReaderHubUtils cardReaderHubUtils;

  /**
   * True while the contactless field is on or a reader reports it is searching. onInstrumentSearch
   * and handleSearchStopped clear it. It blocks repeat enabling in onEnableTapClicked and
   * onSearchBarTapped, and it is passed to the prompt builders as tapEnabled.
   */
  private boolean contactlessReaderSearching;
  /**
   * The last query written into the search bar, null at first. updateSearchQuery compares against
   * it so the bar text is only rewritten when the loader's query really changed.
   */
  private String currentSearchQuery;

  @Inject
  TransactionsHistoryPresenter(Analytics analytics, //
      LegacyAuthenticator authenticator, //
      SwipeBusWhenVisible badBus, //
      TransactionsHistory transactionsHistory, //
      AccountStatusSettings settings, //
      CardReaderHub cardReaderHub, //
      Features features, //
      Device device, //
      TransactionsHistoryListPresenter listPresenter, //
      Res res, //
      ShowFullHistoryPermissionController showFullHistoryPermission, //
      BulkSettleButtonPresenter bulkSettleButtonPresenter, //
      ActivitySearchPaymentStarter activitySearchPaymentStarter, //
      HudToaster hudToaster, //
      ConnectivityMonitor connectivityMonitor, //
      MaybeX2SellerScreenRunner maybeX2SellerScreenRunner, //
      CardReaderHubUtils cardReaderHubUtils) {
    this.analytics = analytics;
    this.authenticator = authenticator;
    this.badBus = badBus;
    this.transactionsHistory = transactionsHistory;
    this.settings = settings;
    this.cardReaderHub = cardReaderHub;
    this.features = features;
    this.device = device;
    this.listPresenter = listPresenter;
    this.res = res;
    this.showFullHistoryPermission = showFullHistoryPermission;
    this.bulkSettleButtonPresenter = bulkSettleButtonPresenter;
    this.activitySearchPaymentStarter = activitySearchPaymentStarter;
    this.hudToaster = hudToaster;
    this.internetState = connectivityMonitor.internetState();
    this.x2ScreenRunner = maybeX2SellerScreenRunner;
    this.cardReaderHubUtils = cardReaderHubUtils;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    // Swipes are subscribed for the scope's lifetime, not the view's, and the subscription is
    // disposed when the scope exits.
    MortarScopes.disposeOnExit(scope, badBus.successfulSwipes().subscribe(this::onSwipe));
    activitySearchPaymentStarter.register(scope, this, this);

    // Reload when connectivity comes back.
    MortarScopes.disposeOnExit(scope, internetState.
        skip(1)
        .filter(s -> s == InternetState.CONNECTED)
        .subscribe(s -> {
          // skip(1) drops the first emission, so only later changes to CONNECTED act. Nothing
          // happens while logged out.
          if (authenticator.isLoggedIn()) {
            // Bills are loaded again only if none are held, so a list already shown is kept.
            // Instant deposits are queried on every reconnect.
            if (transactionsHistory.getBills().isEmpty()) {
              transactionsHistory.load();
            }
            listPresenter.queryInstantDeposits();
          }

        }));
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    TransactionsHistoryView view = getView();
    // Paired with the removal in dropView, so the permission callback lives only while a view is
    // attached.
    showFullHistoryPermission.addOnPermissionGrantedListener(this);

    // The action bar config is rebuilt from the current one. The bulk settle button takes the
    // custom view slot only when its presenter allows it, and the up button text gets right
    // padding only when that slot is empty.
    MarinActionBar.Config.Builder builder = view.getActionBar().getConfig().buildUpon();
    if (bulkSettleButtonPresenter.shouldShowButton()) {
      builder.showCustomView(bulkSettleButtonPresenter::onBulkSettleClicked)
          .setCustomView(BulkSettleButton::new,
              bulkSettleButtonPresenter.getTooltip());
      builder.setUpButtonTextRightPadded(false);
    } else {
      builder.setUpButtonTextRightPadded(true);
    }
    view.getActionBar().setConfig(builder.build());

    // Removed again in dropView. While attached, adding or removing a reader re-renders through
    // updateHistory.
    cardReaderHub.addCardReaderAttachListener(this);
    // Needs the view, so it runs here rather than in onEnterScope. The permission callback repeats
    // it later.
    updateSearchBarVisibility();
    // With enhanced search, the hint and the enabled state follow connectivity while the view is
    // attached. Otherwise a fixed hint is set only for accounts not eligible for card processing,
    // and other accounts keep the view's default hint.
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      Rx2Views.disposeOnDetach(view, () -> internetState.subscribe(this::onInternetStateChange));
    } else if (!settings.getPaymentSettings().eligibleForSquareCardProcessing()) {
      view.setSearchBarHint(R.string.search_history_hint_rw);
    }

    // Renders once right away, then again on each loader change. updateSearchQuery runs first, so
    // the bar shows the query that produced the bills being drawn.
    updateHistory();
    Rx2Views.disposeOnDetach(view, () -> //
        transactionsHistory
            .onChanged()
            .subscribe(unit -> {
              updateSearchQuery();
              updateHistory();
            }));
  }

  /**
   * Only a drop of the view now attached removes the listeners, so dropping a stale view leaves
   * the current one wired up.
   */
  @Override public void dropView(TransactionsHistoryView view) {
    if (view == getView()) {
      cardReaderHub.removeCardReaderAttachListener(this);
      showFullHistoryPermission.removeOnPermissionGrantedListener(this);
    }
    super.dropView(view);
  }

  /**
   * Offline both changes the hint and disables the bar, so no search can be typed without a
   * connection.
   */
  private void onInternetStateChange(InternetState state) {
    getView().setSearchBarHint(state == InternetState.CONNECTED ? //
        R.string.search_transactions_history_hint : //
        R.string.search_transactions_history_hint_offline);
    getView().setSearchBarEnabled(state == InternetState.CONNECTED);
  }

  /**
   * Pull-to-refresh resets the loader before loading and re-queries instant deposits, as the
   * reconnect path does.
   */
  public void onSwipeRefresh() {
    transactionsHistory.reset();
    transactionsHistory.load();
    listPresenter.queryInstantDeposits();
  }

  void onSwipe(SwipeEvents.SuccessfulSwipe swipeEvent) {
    handleSwipe(swipeEvent.card);
  }

  /**
   * A swipe is ignored without full-history permission or for an invalid card. When
   * IssueRefundScreen is on top of the Flow history, the swipe is left to that screen. This needs
   * an attached view, because Flow.get reads it.
   */
  private void handleSwipe(Card card) {
    if (!showFullHistoryPermission.isPermissionGranted()) return;
    // Don't intercept swipes on invalid cards
    if (!card.isValid()) return;

    boolean onTop = Flow.get(getView()).getHistory().top() instanceof IssueRefundScreen;

    if (!onTop) cardSearchRequested(card);
  }

  @Override public void onShowFullHistoryPermissionGranted() {
    updateSearchBarVisibility();
  }

  // ActivitySearchPaymentStarter.SearchListener methods

  @Override public void onCardInserted() {
    // A dip takes time to read, so the keyboard is hidden and the spinner shown until a search
    // result or an error re-renders.
    getView().hideSoftKeyboard();
    showLoading();
  }

  @Override public void onCardRemoved() {
    updateHistory();
  }

  @Override public void onInstrumentSearch(GetBillsRequest.InstrumentSearch instrument) {
    // The reader is done, so the flag is cleared before the search and later prompt redraws show
    // tap as off.
    contactlessReaderSearching = false;
    cardSearchRequestedWithCardData(instrument);
  }

  @Override public void onCardError() {
    // Besides the toast, updateHistory replaces the spinner that onCardInserted showed.
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_REQUEST_SWIPE);
    updateHistory();
  }

  @Override public void onPaymentTerminatedDueToSwipe(Card card) {
    handleSwipe(card);
  }

  @Override public void onCardRemovedDuringPayment() {
    hudToaster.toastShortHud(HudToasts.TRY_INSERTING_AGAIN);
    updateHistory();
  }

  @Override public void onCardMustBeReInserted() {
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_MUST_REINSERT_CARD);
    updateHistory();
  }

  @Override public void onSearching() {
    // The reader reports an active contactless search, so the flag is set and the prompts are
    // redrawn with tap shown as enabled.
    contactlessReaderSearching = true;
    updateSearchPrompts();
  }

  @Override public void onFieldTimeout() {
    handleSearchStopped();
  }

  @Override public void onPaymentTerminated(CrPaymentStandardMessage paymentStandardMessage) {
    CrPaymentStandardMessage message = paymentStandardMessage;
    // The reader's standard message maps to a glyph, a title and a body. The search is stopped
    // before the toast is shown.
    StandardMessageResources.MessageResources resources = StandardMessageResources.forMessage(
            message);
    handleSearchStopped();
    hudToaster.toastShortHud(resources.getGlyph(),
            resources.getTitle(res),resources.getMessage(res));
  }

  /**
   * The shared stop path: clear the flag, turn off the contactless field, then redraw the prompts.
   * Field timeout, payment termination, search bar focus loss and every NFC error callback use it.
   */
  private void handleSearchStopped() {
    contactlessReaderSearching = false;
    activitySearchPaymentStarter.disableContactlessField();
    updateSearchPrompts();
  }

  /**
   * Entry for a typed search, ignored without permission. If Card.createFromPAN builds a card from
   * the text, the search is by card. When it returns null, the text is searched as plain text.
   */
  void onSearchAction(String query) {
    if (!showFullHistoryPermission.isPermissionGranted()) {
      return;
    }

    TransactionsHistoryView view = getView();
    if (view == null) {
      throw new IllegalStateException(
          "TransactionsHistoryView is not visible, onSearchAction should never be called!");
    }
    view.hideSoftKeyboard();

    Card card = Card.createFromPAN(query);
    if (card != null) {
      cardSearchRequested(card);
    } else {
      textSearchRequested(query);
    }
  }

  private void textSearchRequested(String query) {
    transactionsHistory.setQuery(query);
    doSearch();
    // An empty query clears the search. After the redraw, the prompts replace the list, and no
    // search event is logged. A non-empty query is logged with its text.
    if (Strings.isEmpty(query)) {
      updateSearchPrompts();
    } else {
      analytics.logEvent(new TransactionsHistorySearchEvent(query));
    }
  }

  private void cardSearchRequestedWithCardData(GetBillsRequest.InstrumentSearch instrument) {
    transactionsHistory.setQueryWithInstrumentSearch(instrument);
    doSearch();
  }

  private void cardSearchRequested(Card card) {
    transactionsHistory.setQuery(card);
    doSearch();
  }


  /**
   * The loader runs only when a query is set. With no query the bills already held are simply
   * redrawn. The bar text is synced before rendering.
   */
  private void doSearch() {
    analytics.logAction(RegisterActionName.ACTIVITY_SEARCH);
    if (transactionsHistory.hasQuery()) {
      transactionsHistory.load();
    }
    updateSearchQuery();
    updateHistory();
  }

  private void updateSearchBarVisibility() {
    // The bar shows only with full-history permission. It needs an attached view.
    getView().setSearchBarVisible(showFullHistoryPermission.isPermissionGranted());
  }

  @VisibleForTesting void updateSearchQuery() {
    // Objects.equal also handles null, so a first call with no query and a null cache does
    // nothing.
    if (Objects.equal(currentSearchQuery, transactionsHistory.getQuery())) return;

    // For a card query, the bar shows the loader's query string and the view switches to its
    // card-search display. The cache is updated last, after the bar has changed.
    if (transactionsHistory.hasQuery()) {
      getView().setSearchBarText(transactionsHistory.getQuery());
      if (!transactionsHistory.hasTextQuery()) {
        // The query is a card, not plain text.
        getView().handleSearchByCard();
      }
    } else {
      getView().setSearchBarText(""); // Clear the search bar.
    }
    currentSearchQuery = transactionsHistory.getQuery();
  }

  /**
   * Picks a panel from loader state. Tablet means the device is not a phone or a portrait screen
   * under 10 inches. For FAILED on a phone with no bills, the error shows. With bills or on a
   * tablet, the error shows only during a search, and otherwise the list stays up.
   */
  private void updateHistory() {
    boolean hasLoadedBills = !transactionsHistory.getBills().isEmpty();
    boolean isTabletDisplay = !device.isPhoneOrPortraitLessThan10Inches();

    switch (transactionsHistory.getState()) {
      case NEW:
        showLoading();
        break;
      case FAILED:
        // Always show the error while searching.
        if (hasLoadedBills || isTabletDisplay) {
          if (transactionsHistory.hasQuery()) {
            showError(transactionsHistory.getLastError());
          } else {
            showTransactionsHistory();
          }
        } else {
          showError(transactionsHistory.getLastError());
        }
        break;
      case LOADING:
        // A reload that still holds bills keeps the list visible instead of falling back to the
        // spinner.
        if (hasLoadedBills) {
          showTransactionsHistory();
        } else {
          showLoading();
        }
        break;
      case LOADED:
        if (hasLoadedBills) {
          showTransactionsHistory();
        } else {
          // Search returned nothing
          if (transactionsHistory.hasQuery()) {
            handleNoSearchResults();
          } else {
            handleNoPreviousTransactions(isTabletDisplay);
          }
        }

        // The X2 runner is told after each LOADED render, whether or not anything was found.
        x2ScreenRunner.activitySearchCardRead();
        break;
      default:
        // Any other state value fails fast instead of leaving the screen unchanged.
        throw new AssertionError("Unknown state: " + transactionsHistory.getState());
    }
  }

  private void handleNoSearchResults() {
    // The feature flag picks between the current panel and the older single-line message.
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      showNoSearchResults();
    } else {
      showDeprecatedNoSearchResults();
    }
  }

  private void handleNoPreviousTransactions(boolean isTablet) {
    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      showNoPreviousTransactions();
    } else if (isTablet) {
      updateSearchPrompts();
    } else {
      showDeprecatedNoPreviousTransactions();
    }
  }

  private void showLoading() {
    // Every show helper skips a null view. Callbacks registered for the scope can arrive while no
    // view is attached.
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showLoading();
    }
  }

  private void showTransactionsHistory() {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showTransactionsHistory();
    }
  }

  private void showDeprecatedNoSearchResults() {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showDeprecatedTopMessage(
          res.getString(R.string.activity_applet_search_no_payments_title_deprecated), "");
    }
  }

  private void showNoSearchResults() {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showTopMessagePanel(
          res.getString(R.string.activity_applet_search_no_payments_title),
          res.getString(R.string.activity_applet_search_no_payments_message));
    }
  }

  private void showError(LoaderError lastError) {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showMessageCenter(lastError.title, lastError.message);
    }
  }

  void onEnableTapClicked() {
    // Ignored while already searching. A card sitting in a contactless reader blocks tap with a
    // toast. Unlike onSearchBarTapped, the prompts are not redrawn here.
    if (contactlessReaderSearching) {
      return;
    }

    if (cardReaderHubUtils.isCardInsertedOnAnyContactlessReader()) {
      hudToaster.toastShortHud(HudToasts.MUST_REMOVE_CARD);
    } else {
      contactlessReaderSearching = true;
      activitySearchPaymentStarter.enableContactlessField();
    }
  }

  void onSearchBarLostFocus() {
    // Losing focus ends any contactless search, then re-renders, which replaces the prompts with
    // the panel for the current loader state.
    handleSearchStopped();
    updateHistory();
  }

  void onSearchBarTapped() {
    // If a card is inserted, only a toast shows, and the prompts are redrawn with tap off because
    // the flag stays false.
    if (contactlessReaderSearching) {
      // Already searching; just make sure the prompt is correct.
      updateSearchPrompts();
      return;
    }

    if (cardReaderHubUtils.isCardInsertedOnAnyContactlessReader()) {
      hudToaster.toastShortHud(HudToasts.MUST_REMOVE_CARD);
    } else {
      contactlessReaderSearching = true;
      activitySearchPaymentStarter.enableContactlessField();
    }

    updateSearchPrompts();
  }

  @StringRes int getDeprecatedHintTextResId() {
    // The hint depends on whether the X2 runner reports ready.
    return x2ScreenRunner.isBranReady()
        ? R.string.search_history_x2_hint
        : R.string.search_history_hint_deprecated;
  }

  void onDeprecatedSupportCenterClicked() {
    // Needs an attached view for its context. The help center address comes from support settings.
    RegisterIntents.launchBrowser(getView().getContext(),
        settings.getSupportSettings().getHelpCenterUrl());
  }

  private void showNoPreviousTransactions() {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showTopMessagePanel(
          res.getString(R.string.activity_applet_no_previous_transactions_title),
          res.getString(R.string.activity_applet_no_previous_transactions_message));
    }
  }

  private void showDeprecatedNoPreviousTransactions() {
    TransactionsHistoryView view = getView();
    if (view != null) {
      view.showMessageCenter(res.getString(R.string.activity_applet_no_payments_title),
          res.getString(R.string.activity_applet_no_payments_message));
      view.showDeprecatedSupportCenterButton();
    }
  }

  // CardReaderAttachListener methods

  @Override public void onCardReaderAdded(CardReader cardReader) {
    // A reader change can change what should be shown, so the screen is re-rendered.
    updateHistory();
  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    updateHistory();
  }

  /**
   * Sets the flag without redrawing the prompts. A caller must call updateSearchPrompts to show
   * the change.
   */
  void setContactlessReaderSearching(boolean contactlessReaderSearching) {
    this.contactlessReaderSearching = contactlessReaderSearching;
  }

  void updateSearchPrompts() {
    // Merges capabilities across all attached readers. R6 and R12 readers are skipped while their
    // feature flags are off. Example: an R12 with USE_R12 off plus a reader that only swipes gives
    // swipe true and dip and tap false.
    boolean supportsSwipe = false;
    boolean supportsDip = false;
    boolean supportsTap = false;
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      if ((reader.getCardReaderInfo().getReaderType() == CardData.ReaderType.R6)
          && !features.isEnabled(Features.Feature.USE_R6)) {
        continue;
      }
      if ((reader.getCardReaderInfo().getReaderType() == CardData.ReaderType.R12)
          && !features.isEnabled(Features.Feature.USE_R12)) {
        continue;
      }
      if (reader.getCardReaderInfo().supportsSwipes()) supportsSwipe = true;
      if (reader.getCardReaderInfo().supportsDips()) supportsDip = true;
      if (reader.getCardReaderInfo().supportsTaps()) supportsTap = true;
    }

    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      showSearchPrompts(settings.getPaymentSettings().eligibleForSquareCardProcessing(),
          supportsTap,
          contactlessReaderSearching);
    } else {
      showDeprecatedSearchPrompts(settings.getPaymentSettings().eligibleForSquareCardProcessing(),
          supportsSwipe,
          supportsDip,
          supportsTap,
          contactlessReaderSearching);
    }
  }

  /**
   * An account not eligible for card processing gets the no-reader message. A ready X2 or any tap
   * reader gets the reader message together with the tap state. Otherwise it gets the reader
   * message alone.
   */
  private void showSearchPrompts(boolean isEligibleForSquareCardProcessing, boolean supportsTaps,
      boolean tapEnabled) {
    TransactionsHistoryView view = getView();
    if (view == null) {
      return;
    }

    if (!isEligibleForSquareCardProcessing) {
      view.showTopMessagePanel(res.getString(R.string.activity_applet_search_without_card_reader));
    } else if (x2ScreenRunner.isBranReady() || supportsTaps) {
      view.showTopMessagePanel(res.getString(R.string.activity_applet_search_with_card_reader),
          tapEnabled);
    } else {
      view.showTopMessagePanel(res.getString(R.string.activity_applet_search_with_card_reader));
    }
  }

  /**
   * In the older layout, not-eligible accounts see the no-search message. On a ready X2 the text
   * follows tapEnabled, and the prompt stays active only while tap is off.
   */
  private void showDeprecatedSearchPrompts(boolean isEligibleForSquareCardProcessing,
      boolean supportsSwipe, boolean supportsDip, boolean supportsTap, boolean tapEnabled) {
    TransactionsHistoryView view = getView();
    if (view == null) {
      return;
    }

    if (!isEligibleForSquareCardProcessing) {
      view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_none), "");
      return;
    }

    if (x2ScreenRunner.isBranReady()) {
      if (tapEnabled) {
        view.showDeprecatedTopMessage(
            res.getString(R.string.activity_applet_search_x2_swipe_dip_tap),
            res.getString(R.string.activity_applet_tap_enabled));
      } else {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_x2_swipe_dip),
            res.getString(R.string.activity_applet_tap_disabled));
      }
      view.setPromptEnabled(!tapEnabled);
    } else if (!supportsTap) {
      // Without tap, the four swipe and dip combinations are covered one by one. Example: swipe
      // true and dip false shows the swipe-only message.
      if (!supportsSwipe && !supportsDip) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_none), "");
      } else if (supportsSwipe && !supportsDip) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_swipe), "");
      } else if (!supportsSwipe && supportsDip) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_dip), "");
      } else if (supportsSwipe && supportsDip) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_swipe_dip), "");
      }
    } else {
      // With a tap reader, each combination handled requires dip. Example: swipe true, dip false
      // and tap true matches no branch and throws IllegalArgumentException.
      view.setPromptEnabled(!tapEnabled);
      if (!supportsSwipe && supportsDip && tapEnabled) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_dip_tap),
            res.getString(R.string.activity_applet_tap_enabled));
      } else if (!supportsSwipe && supportsDip && !tapEnabled) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_dip),
            res.getString(R.string.activity_applet_tap_disabled));
      } else if (supportsSwipe && supportsDip && tapEnabled) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_swipe_dip_tap),
            res.getString(R.string.activity_applet_tap_enabled));
      } else if (supportsSwipe && supportsDip && !tapEnabled) {
        view.showDeprecatedTopMessage(res.getString(R.string.activity_applet_search_swipe_dip),
            res.getString(R.string.activity_applet_tap_disabled));
      } else {
        throw new IllegalArgumentException(
            String.format("Invalid search HW combination, swipe=%b/dip=%b/tap=%b/tapEnabled=%b", //
                supportsSwipe, supportsDip, supportsTap, tapEnabled));
      }
    }
  }

  // NfcErrorHandler

  @Override public void handleInterfaceUnavailable() {
    // Each NFC error callback stops the contactless search first and then shows a toast. Eight of
    // the twelve use the insert-or-swipe toast.
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleTryAnotherCard() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleActionRequired() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleUnlockDevice() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_UNLOCK_PAYMENT_DEVICE);
  }

  @Override public void handleProcessingError() {
    // After the stop, a new contactless search starts unless a card is inserted.
    // handleSearchStopped already redrew the prompts before the flag was set again, and they are
    // not redrawn for the restart here.
    handleSearchStopped();

    // Start searching again if no card is inserted.
    if (!cardReaderHubUtils.isCardInsertedOnAnyContactlessReader()) {
      contactlessReaderSearching = true;
      activitySearchPaymentStarter.enableContactlessField();
    }

    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleCardDeclined() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleCardBlocked() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleCardTapAgain() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_CARD_TAP_AGAIN);
  }

  @Override public void handleCollisionDetected() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_COLLISION);
  }

  @Override public void handleLimitExceededTryAnotherCard() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleLimitExceededInsertCard() {
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE);
  }

  @Override public void handleOnRequestTapCard() {
    // The reader asks for a tap, but the search is stopped anyway. The toast prompts the user, who
    // must turn tap on again to search.
    handleSearchStopped();
    hudToaster.toastShortHud(HudToasts.ACTIVITY_SEARCH_REQUEST_TAP);
  }

}
