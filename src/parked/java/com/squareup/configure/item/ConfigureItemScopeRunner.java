/*
 * Runs the configure-item flow for one Mortar scope. On entering the scope it builds or loads the
 * matching ConfigureItemState and registers it with the scope's BundleService, so that state is
 * restored and saved with the scope. It watches the screens the container shows next, and whether
 * a detail screen appeared decides if cancelling the price screen goes back or leaves the flow.
 * Its facade methods combine host, settings and state data into the taxes and discounts the item
 * screens offer.
 */
package com.squareup.configure.item;

import com.squareup.BundleKey;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.Discount;
import com.squareup.checkout.Tax;
import com.squareup.dagger.SingleIn;
import com.squareup.orderentry.OrderEntryScreenState;
import com.squareup.payment.AvailableDiscountsStore;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.PosContainers;
import com.squareup.ui.main.RegisterTreeKey;

import java.util.Map;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.mortar.bundler.BundleService;

@SingleIn(ConfigureItemScope.class)
public class ConfigureItemScopeRunner implements Scoped {
  private final CurrencyCode currency;
  private final BundleKey<CartItem> orderItemBundleKey;
  private final AccountStatusSettings settings;
  private final ConfigureItemHost host;
  private final VoidCompSettings voidCompSettings;
  private final BundleKey<WorkingItem> workingItemBundleKey;
  private final ConfigureItemNavigator navigator;
  private final PosContainer posContainer;
  private final OrderEntryScreenState orderEntryScreenState;
  private final AvailableDiscountsStore availableDiscountsStore;

  /**
   * Set to true once any configure-item detail screen is about to show, and never reset within
   * this runner's scope.
   */
  private boolean displayedConfigureItemDetailScreen = false;

  /**
   * Null until onEnterScope runs, so getState and isService depend on the scope having been
   * entered.
   */
  private ConfigureItemState state;

  @Inject ConfigureItemScopeRunner(
      CurrencyCode currency,
      BundleKey<CartItem> orderItemBundleKey,
      AccountStatusSettings settings,
      ConfigureItemHost host,
      VoidCompSettings voidCompSettings,
      BundleKey<WorkingItem> workingItemBundleKey,
      ConfigureItemNavigator navigator,
      PosContainer posContainer,
      OrderEntryScreenState orderEntryScreenState,
      AvailableDiscountsStore availableDiscountsStore) {
    this.currency = currency;
    this.orderItemBundleKey = orderItemBundleKey;
    this.settings = settings;
    this.host = host;
    this.voidCompSettings = voidCompSettings;
    this.workingItemBundleKey = workingItemBundleKey;
    this.navigator = navigator;
    this.posContainer = posContainer;
    this.orderEntryScreenState = orderEntryScreenState;
    this.availableDiscountsStore = availableDiscountsStore;
  }

  @Override
  public void onEnterScope(MortarScope scope) {
    ConfigureItemScope configureItemScope = RegisterTreeKey.get(scope);
    state = createOrLoadState(configureItemScope);
    // Registering with the BundleService makes the scope's saved-instance lifecycle drive the
    // state's onLoad and onSave.
    BundleService.getBundleService(scope).register(state);

    // The subscription is disposed when the scope exits, so the flag only records screens shown
    // while this flow is alive.
    MortarScopes.disposeOnExit(scope, PosContainers.nextScreen(posContainer)
        .subscribe(
                key -> {
                  if (key instanceof ConfigureItemDetailScreen
                          || key instanceof AppointmentConfigureItemDetailScreen
                          || key instanceof InvoiceConfigureItemDetailScreen) {
                    displayedConfigureItemDetailScreen = true;
                  }
                }));
  }

  @Override
  public void onExitScope() {

  }

  public ConfigureItemState getState() {
    return state;
  }

  public void onCommitConfigureItemPriceScreen() {
    navigator.goBack();
  }

  public void onCancelConfigureItemPriceScreen() {
    // If no ConfigureItemDetailScreen was shown, there is no detail screen to go back to,
    // so exit the flow.
    if (!displayedConfigureItemDetailScreen) {
      orderEntryScreenState.clearFlyByAnimationData();
      navigator.exit();
      return;
    }

    navigator.goBack();
  }

  public boolean isService() { return this.state.isService();}

  // region Thin host facade

  Map<String, Tax> getAvailableCartTaxes() {
    return ConfigureItemTaxUtils.getAvailableCartTaxes(state.getAppliedTaxes(),
        host.getAvailableTaxes(),
        settings.shouldShowInclusiveTaxesInCart());
  }

  /**
   * Combines the host's coupons and cart-scope discounts, the store's fixed percentage discounts
   * and the item's applied discounts. It also passes the comp and discount-application-id flags
   * through to ConfigureItemDiscountUtils.
   */
  Map<String, Discount> getToggleableDiscountsForItem() {
    return ConfigureItemDiscountUtils.toggleableDiscountsForItem(
        host.getAddedCouponsAndCartScopeDiscounts(),
        availableDiscountsStore.getFixedPercentageDiscounts(),
        state.getAppliedDiscounts(),
        voidCompSettings.isCompEnabled(),
        availableDiscountsStore.isDiscountApplicationIdEnabled());
  }

  // endregion Thin host facade

  private ConfigureItemState createOrLoadState(ConfigureItemScope configureItemScope) {
    // Picks one of four states. For a cart item, an indexToEdit of -1 means a new empty order
    // item, and any other index loads that existing item. Otherwise a non-null workingItem is
    // loaded, and failing that an empty working item is created.
    if (configureItemScope.cartItem) {
      if (configureItemScope.indexToEdit != -1) {
        return ConfigureOrderItemState.loadedOrderItemState(settings, voidCompSettings, host,
            currency, configureItemScope.indexToEdit, orderItemBundleKey);
      } else {
        return ConfigureOrderItemState.emptyOrderItemState(settings, voidCompSettings, host,
            currency, orderItemBundleKey);
      }
    } else if (configureItemScope.workingItem != null) {
      return ConfigureWorkingItemState.loadedWorkingItemState(host,
          currency, configureItemScope.workingItem, workingItemBundleKey);
    } else {
      return ConfigureWorkingItemState.emptyWorkingItemState(host,
          currency, workingItemBundleKey);
    }
  }

}
