package com.squareup.buyercheckout

/** What the buyer does on the buyer checkout screens (cart, payment prompt, language). */
sealed class BuyerCheckoutEvent {
  /** The buyer confirmed the cart. */
  object ConfirmCart : BuyerCheckoutEvent()

  /** The buyer asked to change the display language. */
  object ChangeBuyerLanguage : BuyerCheckoutEvent()

  /** Back from the payment prompt to the cart. */
  object ReturnToBuyerCart : BuyerCheckoutEvent()
}

/** The up button or back: the buyer cancels the payment. */
object OnCancelPaymentClicked : BuyerCheckoutEvent()

/** The buyer tapped the language button. */
object OnBuyerLanguageClicked : BuyerCheckoutEvent()

/** The buyer tapped "confirm and pay" on the cart. */
object OnConfirmAndPayClicked : BuyerCheckoutEvent()

/** The system back button. */
object OnBackPressed : BuyerCheckoutEvent()
