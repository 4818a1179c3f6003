/*
 * Drives the buyer cart view from a stream of screens paired with the buyer's locale override.
 * Each time either source emits, update runs again. It rewires every click and back handler to the
 * current screen's workflow, refreshes the language button and confirm label in the override's
 * locale, and rebuilds the adapter list with the total as a header. attach must run first, because
 * it binds the views and creates the adapter that update uses, and the subscription ends when the
 * view detaches.
 */
package com.squareup.buyercheckout

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.comms.protos.seller.DisplayItem
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.locale.LocaleFormatter
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.FormattedTotalProvider
import com.squareup.ui.buyercart.BuyerCartAdapter
import com.squareup.ui.buyercart.BuyerCartAdapterItem
import com.squareup.ui.cart.BuyerCartFormatter
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.util.disposeOnDetach
import com.squareup.util.rx2.Observables
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.setBackHandler

class BuyerCartCoordinator private constructor(
  private val screens: Observable<Screen<BuyerCart.ScreenData, BuyerCheckoutEvent>>,
  private val formattedTotalProvider: FormattedTotalProvider,
  private val buyerCartFormatter: BuyerCartFormatter,
  private val res: Res,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : Coordinator() {
  /**
   * All lateinit views are set by bindViews in attach before update first touches them.
   */
  private lateinit var upGlyph: View
  private lateinit var buyerLanguageButton: Button
  private lateinit var cart: RecyclerView
  private lateinit var confirmAndPayButton: Button
  private lateinit var cartAdapter: BuyerCartAdapter
  private lateinit var layoutManager: LinearLayoutManager

  override fun attach(view: View) {
    super.attach(view)
    bindViews(view)
    cartAdapter = BuyerCartAdapter()
    layoutManager = LinearLayoutManager(view.context)
    cart.layoutManager = layoutManager
    cart.adapter = cartAdapter
    // Pairs the latest screen with the latest locale override factory, so a language change
    // re-renders the view without a new screen.
    Observables.combineLatest(
      screens,
      buyerLocaleOverride.localeOverrideFactory()
    )
        .subscribe { (screen, localeOverride) ->
          update(view, screen, localeOverride)
        }
        .disposeOnDetach(view)
  }

  private fun update(
    view: View,
    screen: Screen<BuyerCart.ScreenData, BuyerCheckoutEvent>,
    localeOverride: LocaleOverrideFactory
  ) {
    // Listeners are replaced on every update, so clicks reach the workflow of the most recent
    // screen rather than an earlier one.
    upGlyph.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.workflow.sendEvent(OnCancelPaymentClicked)
      }
    })
    buyerLanguageButton.setVisibleOrGone(screen.data.enableLanguageSelection)
    // Update copy based on current language
    if (screen.data.enableLanguageSelection) {
      // Both the icon and the label come from the override, so they follow the buyer's chosen
      // language rather than the device's.
      buyerLanguageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
          localeOverride.res.getDrawable(R.drawable.buyer_language_icon),
          null,
          null,
          null
      )
      val formatter = LocaleFormatter(localeOverride.locale)
      buyerLanguageButton.text = formatter.displayLanguage()
    }
    // Set even when the button is hidden, since hiding it already keeps it from being clicked.
    buyerLanguageButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.workflow.sendEvent(OnBuyerLanguageClicked)
      }
    })

    // Back is handled the same as the up glyph: it cancels the payment.
    view.setBackHandler { screen.workflow.sendEvent(OnCancelPaymentClicked) }
    // Uses the override's resources rather than the injected res, so the label matches the buyer
    // language.
    confirmAndPayButton.text = localeOverride.res.getString(R.string.buyer_cart_confirm_and_pay)
    confirmAndPayButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.workflow.sendEvent(OnConfirmAndPayClicked)
      }
    })
    // The whole list is rebuilt on each update, so a locale change also refreshes the total
    // header.
    cartAdapter.setDisplayItems(
        buyerCartFormatter.getDisplayItems().fromDisplayItems(formattedTotalProvider.formattedTotalAmount)
    )
  }

  /**
   * Puts the total header first, then one entry per display item, so two items yield three
   * entries. A null is_section_header_row counts as a normal item row. A normal row must carry a
   * quantity, or the !! throws.
   */
  private fun List<DisplayItem>.fromDisplayItems(total: String): List<BuyerCartAdapterItem> {
    val adaptedItems = ArrayList<BuyerCartAdapterItem>(this.size + 1)
    adaptedItems.add(
        BuyerCartAdapterItem.BuyerCartHeader(total)
    )
    this.forEach { item ->
      val adaptedItem = if (item.is_section_header_row == true) {
        BuyerCartAdapterItem.BranSectionHeader(item)
      } else {
        BuyerCartAdapterItem.AbstractBuyerCartItem.BuyerCartItem(
            item,
            item.quantity!!.formatQuantity()
        )
      }
      adaptedItems.add(adaptedItem)
    }
    return adaptedItems
  }

  /**
   * A quantity of 1 or less, including 0, gives no suffix. A quantity of 3 gives a leading space
   * followed by the phrase formatted with 3.
   */
  private fun Int.formatQuantity(): String {
    return if (this <= 1) {
      ""
    } else {
      " ${res.phrase(R.string.buyer_cart_quantity).put("quantity", this).format()}"
    }
  }

  private fun bindViews(view: View) {
    upGlyph = view.findById(R.id.buyer_up_button)
    buyerLanguageButton = view.findById(R.id.buyer_language_button)
    cart = view.findById(R.id.cart_recycler)
    confirmAndPayButton = view.findById(R.id.confirm_and_pay_button)
  }

  /**
   * Holds the injected dependencies, so callers supply only the screen stream to build a
   * coordinator.
   */
  class Factory @Inject constructor(
    private val formattedTotalProvider: FormattedTotalProvider,
    private val buyerCartFormatter: BuyerCartFormatter,
    private val res: Res,
    private val buyerLocaleOverride: BuyerLocaleOverride
  ) {
    fun build(screens: Observable<Screen<BuyerCart.ScreenData, BuyerCheckoutEvent>>): BuyerCartCoordinator {
      return BuyerCartCoordinator(
          screens, formattedTotalProvider, buyerCartFormatter,
          res, buyerLocaleOverride
      )
    }
  }
}
