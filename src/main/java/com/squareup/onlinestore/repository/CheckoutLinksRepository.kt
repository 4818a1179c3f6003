package com.squareup.onlinestore.repository

import com.squareup.protos.common.Money
import io.reactivex.Single

interface CheckoutLinksRepository {

  /**
   * Get a JWT token to make square sync requests with.
   */
  fun getJwtTokenForSquareSync(): Single<SquareSyncJwtTokenResult>

  /**
   * Checks if a merchant exists already.
   */
  fun merchantExists(): Single<MerchantExistsResult>

  /**
   * Add an item to the list of items available for ecom
   *
   * @param jwtToken JWT token to be used for api requests
   * @param merchantCatalogObjectToken merchant object token of the item to enable for ecom
   */
  fun enableEcomAvailableForItem(
    jwtToken: String,
    merchantCatalogObjectToken: String
  ): Single<Boolean>

  /**
   * Checks if a merchant has checkout links enabled already.
   */
  fun checkCheckoutLinksEnabled(): Single<CheckCheckoutLinksEnabledResult>

  sealed class SquareSyncJwtTokenResult {
    // Only Success carries a token; every other case carries no data.
    data class Success(val jsonWebToken: String) : SquareSyncJwtTokenResult()
    object UnableToEnableSos : SquareSyncJwtTokenResult()
    object OtherError : SquareSyncJwtTokenResult()
  }

  sealed class MerchantExistsResult {
    object Exists : MerchantExistsResult()
    object Eligible : MerchantExistsResult()
    object NotEligible : MerchantExistsResult()
    /**
     * Error is kept apart from NotEligible so a failed lookup is not read as ineligibility.
     */
    object Error : MerchantExistsResult()
  }

  sealed class CheckCheckoutLinksEnabledResult {
    /**
     * A failed check is NetworkError, never EnabledStatus(false), so callers can tell "disabled"
     * from "unknown".
     */
    data class EnabledStatus(val enabled: Boolean) : CheckCheckoutLinksEnabledResult()
    object NetworkError : CheckCheckoutLinksEnabledResult()
  }

  /**
   * Get the list of pay links that currently exist for this merchant
   *
   * @param jwtToken token to be used for api requests
   */
  fun getPayLinks(jwtToken: String): Single<PayLinksResult>

  /**
   * Create a pay link and get the id of that pay link.
   *
   * @param jwtToken token to be used for api requests
   * @param name the displayed name for the pay link
   * @param amount the amount of money for the pay link
   */
  fun createPayLink(
    jwtToken: String,
    name: String,
    amount: Money
  ): Single<CreatePayLinkResult>

  sealed class CreatePayLinkResult {
    data class Success(val id: String) : CreatePayLinkResult()
    // AlreadyExists is kept apart from OtherError so callers can handle it on its own.
    object AlreadyExists : CreatePayLinkResult()
    object OtherError : CreatePayLinkResult()
  }

  sealed class PayLinksResult {
    /**
     * PayLink is nested here but does not extend PayLinksResult, so it is never a result by itself
     * and only appears inside Success.payLinks.
     */
    data class PayLink(
      val id: String,
      val name: String,
      val amount: Money,
      val enabled: Boolean
    )

    /**
     * An empty payLinks list is still Success and means the merchant has no pay links; a failed
     * fetch is Error instead.
     */
    data class Success(val payLinks: List<PayLink>) : PayLinksResult()
    object Error : PayLinksResult()
  }

  /**
   * Update an existing pay link and return the details for that pay link
   *
   * @param jwtToken JWT Token to be used for api requests
   * @param payLinkId The id of the pay link to be updated
   * @param name The name of the pay link
   * @param amount The amount of money for the pay link
   * @param enabled Whether or not the pay link is enabled
   */
  fun updatePayLink(
    jwtToken: String,
    payLinkId: String,
    name: String,
    amount: Money,
    enabled: Boolean
  ): Single<UpdatePayLinkResult>

  sealed class UpdatePayLinkResult {
    data class Success(
      val id: String,
      val name: String,
      val amount: Money,
      val enabled: Boolean
    ) : UpdatePayLinkResult()
    object AlreadyExists : UpdatePayLinkResult()
    object OtherError : UpdatePayLinkResult()
  }
}
