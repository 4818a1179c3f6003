/*
 * Connects the signed-in merchant to the online-store sync service. It can check whether the
 * initial sync has finished, and it can obtain a JWT by exchanging a session identity token. With
 * that JWT it marks catalog items available, creates, updates and lists pay links, and checks
 * whether the merchant exists or is eligible. Every public method first reads the merchant token
 * captured at construction; when that token is null, it returns a fixed failure result without any
 * network call. Each response is wrapped by successOrFailure and mapped into a result type of
 * CheckoutLinksRepository, with client status codes 409 and 422 given their own outcomes.
 */
package com.squareup.onlinestore.repository

import com.squareup.api.multipassauth.SquareSyncMultiPassAuthService
import com.squareup.money.of
import com.squareup.onlinestore.api.squaresync.EnableEcomAvailableRequestBody
import com.squareup.onlinestore.api.squaresync.MerchantExistsReqBody
import com.squareup.onlinestore.api.squaresync.MerchantSquareSyncStatusResponse
import com.squareup.onlinestore.api.squaresync.MultiPassAuthRequestBody
import com.squareup.onlinestore.api.squaresync.MultiPassAuthResponse
import com.squareup.onlinestore.api.squaresync.PayLinkReqBody
import com.squareup.onlinestore.api.squaresync.PayLinkResponse
import com.squareup.onlinestore.api.squaresync.WeeblySquareSyncService
import com.squareup.onlinestore.repository.CheckoutLinksRepository.CheckCheckoutLinksEnabledResult
import com.squareup.onlinestore.repository.CheckoutLinksRepository.MerchantExistsResult
import com.squareup.onlinestore.repository.CheckoutLinksRepository.PayLinksResult
import com.squareup.onlinestore.repository.CheckoutLinksRepository.UpdatePayLinkResult
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.receiving.ReceivedResponse.Error
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.settings.server.AccountStatusSettings
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject

class RealCheckoutLinksRepository @Inject constructor(
  accountStatusSettings: AccountStatusSettings,
  private val weeblySquareSyncService: WeeblySquareSyncService,
  private val multiPassAuthService: SquareSyncMultiPassAuthService
) : CheckoutLinksRepository {
  /**
   * Read once when the repository is built, so a later change to the settings' merchant token is
   * not seen by this instance.
   */
  private val merchantToken = accountStatusSettings.userSettings.merchantToken

  /**
   * Without a merchant token this reports NetworkError rather than a disabled status.
   */
  override fun checkCheckoutLinksEnabled(): Single<CheckCheckoutLinksEnabledResult> {
    merchantToken?.let { token ->
      return weeblySquareSyncService.getMerchant(token)
        .successOrFailure()
        .map(this::processMerchantTokenResponse)
    }

    return Single.just(CheckCheckoutLinksEnabledResult.NetworkError)
  }

  private fun processMerchantTokenResponse(
    response: StandardReceiver.SuccessOrFailure<MerchantSquareSyncStatusResponse>
  ): CheckoutLinksRepository.CheckCheckoutLinksEnabledResult {
    // Only network and server errors count as NetworkError; any other failure, such as a client
    // error, is read as sync not enabled, i.e. EnabledStatus(false).
    return when (response) {
      is HandleSuccess -> CheckCheckoutLinksEnabledResult.EnabledStatus(
          response.response.initialSyncFinished)
      is ShowFailure -> when (response.received) {
        is Error.NetworkError, is Error.ServerError -> CheckCheckoutLinksEnabledResult.NetworkError
        else -> CheckCheckoutLinksEnabledResult.EnabledStatus(false)
      }
    }
  }

  override fun getJwtTokenForSquareSync(): Single<CheckoutLinksRepository.SquareSyncJwtTokenResult> {
    // A null merchant token yields OtherError immediately.
    merchantToken?.let {
      return getJwtTokenForSquareSync(it)
    }
    return Single.just(CheckoutLinksRepository.SquareSyncJwtTokenResult.OtherError)
  }

  /**
   * Makes two calls in sequence: first it gets an identity token for the current session, then it
   * sends that token together with the merchant token to authenticateMultiPassSession. If the
   * first call fails or returns a blank token, the Maybe is empty, and toSingle turns that into
   * OtherError.
   */
  private fun getJwtTokenForSquareSync(token: String): Single<CheckoutLinksRepository.SquareSyncJwtTokenResult> {
    return multiPassAuthService.createIdentityTokenFromSession(mapOf())
        .successOrFailure()
        .toMaybe()
        .flatMap {
          // The !! holds here because isNullOrBlank has already ruled out null.
          if (it is HandleSuccess && !it.response.token.isNullOrBlank()) {
            Maybe.just(MultiPassAuthRequestBody(it.response.token!!, token))
          } else {
            Maybe.empty<MultiPassAuthRequestBody>()
          }
        }
        .flatMap { weeblySquareSyncService.authenticateMultiPassSession(it).successOrFailure().toMaybe() }
        .map {
          when (it) {
            is HandleSuccess -> CheckoutLinksRepository.SquareSyncJwtTokenResult.Success(it.response.jwt)
            is ShowFailure -> processJwtTokenError(it)
          }
        }
        .toSingle(CheckoutLinksRepository.SquareSyncJwtTokenResult.OtherError)
  }

  private fun processJwtTokenError(
    response: ShowFailure<MultiPassAuthResponse>
  ): CheckoutLinksRepository.SquareSyncJwtTokenResult {
    // Only a ClientError carries a status code here, so network and server failures make the safe
    // cast yield null and fall through to OtherError; a client 409 becomes UnableToEnableSos.
    return when ((response.received as? Error.ClientError)?.statusCode) {
      409 -> CheckoutLinksRepository.SquareSyncJwtTokenResult.UnableToEnableSos
      else -> CheckoutLinksRepository.SquareSyncJwtTokenResult.OtherError
    }
  }

  override fun enableEcomAvailableForItem(
    jwtToken: String,
    merchantCatalogObjectToken: String
  ): Single<Boolean> {
    // Success means exactly HTTP 204; any other status, including 200, gives false, and a missing
    // merchant token also gives false.
    return merchantToken?.let {
      weeblySquareSyncService.syncItemWithWeebly(
          "Bearer $jwtToken", merchantCatalogObjectToken, EnableEcomAvailableRequestBody(it))
          .map { response -> response.code() == 204 }
    } ?: Single.just(false)
  }

  override fun createPayLink(
    jwtToken: String,
    name: String,
    amount: Money
  ): Single<CheckoutLinksRepository.CreatePayLinkResult> {
    // The request body carries the currency enum's name and the raw amount from the Money, and
    // sets the enabled flag to true for every new link.
    return merchantToken?.let {
      weeblySquareSyncService.createPayLink(
          "Bearer $jwtToken", PayLinkReqBody(name, amount.currency_code.name, amount.amount, true,
          it))
          .successOrFailure()
          .toMaybe()
          .map {
            when (it) {
              is HandleSuccess -> CheckoutLinksRepository.CreatePayLinkResult.Success(it.response.id)
              is ShowFailure -> processCreatePayLinkError(it)
            }
          }
          .toSingle(CheckoutLinksRepository.CreatePayLinkResult.OtherError)
    } ?: return Single.just(CheckoutLinksRepository.CreatePayLinkResult.OtherError)
  }

  private fun processCreatePayLinkError(
    response: ShowFailure<PayLinkResponse>
  ): CheckoutLinksRepository.CreatePayLinkResult {
    return when ((response.received as? Error.ClientError)?.statusCode) {
      // A client 422 maps to AlreadyExists; every other failure becomes OtherError.
      422 -> CheckoutLinksRepository.CreatePayLinkResult.AlreadyExists
      else -> CheckoutLinksRepository.CreatePayLinkResult.OtherError
    }
  }

  override fun updatePayLink(
    jwtToken: String,
    payLinkId: String,
    name: String,
    amount: Money,
    enabled: Boolean
  ): Single<UpdatePayLinkResult> {
    // The update sends the same body shape as createPayLink, but the caller supplies the enabled
    // flag.
    return merchantToken?.let {
      weeblySquareSyncService.updatePayLink("Bearer $jwtToken",
          payLinkId,
          PayLinkReqBody(name, amount.currency_code.name, amount.amount, enabled, it))
          .successOrFailure()
          .toMaybe()
          .map {
            when (it) {
              is HandleSuccess -> it.response.run {
                // Even when the server accepts the update, a link with no fixed amount or with a
                // buyer-controlled price is reported as OtherError, so callers only ever receive
                // fixed-price links.
                if (amountMoney == null || hasBuyerControlledPrice) {
                  return@map UpdatePayLinkResult.OtherError
                }

                // If the server returns a currency name that CurrencyCode does not know, valueOf
                // throws inside map, and the returned Single ends in an error instead of a result.
                CheckoutLinksRepository.UpdatePayLinkResult.Success(
                    this.id,
                    this.name,
                    of(CurrencyCode.valueOf(this.amountCurrency), this.amountMoney!!),
                    this.enabled)
              }
              is ShowFailure -> processUpdatePayLinkError(it)
            }
          }
          .toSingle(UpdatePayLinkResult.OtherError)
    } ?: return Single.just(UpdatePayLinkResult.OtherError)
  }

  private fun processUpdatePayLinkError(
    response: ShowFailure<PayLinkResponse>
  ): UpdatePayLinkResult {
    return when ((response.received as? Error.ClientError)?.statusCode) {
      // Same 422 mapping as for creation.
      422 -> UpdatePayLinkResult.AlreadyExists
      else -> UpdatePayLinkResult.OtherError
    }
  }

  override fun getPayLinks(jwtToken: String): Single<CheckoutLinksRepository.PayLinksResult> {
    return merchantToken?.let {
      weeblySquareSyncService.getPayLinks("Bearer $jwtToken", it)
          .successOrFailure()
          .map {
            // Links with a buyer-controlled price or a null amount are filtered out first, and the
            // rest keep their server order. For example, three links where one has a
            // buyer-controlled price and one has currency "XYZ" produce Success with a single
            // link.
            when (it) {
              is HandleSuccess -> CheckoutLinksRepository.PayLinksResult.Success(
                  it.response.data
                      .asSequence()
                      .filter { !it.hasBuyerControlledPrice && it.amountMoney != null }
                      .mapNotNull { payLink ->
                        // Links with an unknown currency code are skipped.
                        try {
                          PayLinksResult.PayLink(
                              payLink.id,
                              payLink.name,
                              of(CurrencyCode.valueOf(payLink.amountCurrency),
                                  payLink.amountMoney!!),
                              payLink.enabled
                          )
                        } catch (e: Exception) {
                          // Returning null here makes mapNotNull drop this link instead of failing
                          // the whole list.
                          return@mapNotNull null
                        }
                      }
                      .toList())
              is ShowFailure -> CheckoutLinksRepository.PayLinksResult.Error
            }
          }
    } ?: Single.just(CheckoutLinksRepository.PayLinksResult.Error)
  }

  override fun merchantExists(): Single<CheckoutLinksRepository.MerchantExistsResult> {
    // Uses the same identity-token exchange as getJwtTokenForSquareSync, but passes the identity
    // token and merchant token to merchantExists. A failed or blank identity token, like a missing
    // merchant token, ends as MerchantExistsResult.Error.
    return merchantToken?.let { token ->
      multiPassAuthService.createIdentityTokenFromSession(mapOf())
          .successOrFailure()
          .toMaybe()
          .flatMap { session ->
            if (session is HandleSuccess && !session.response.token.isNullOrBlank()) {
              Maybe.just(session.response.token!!)
            } else {
              Maybe.empty<String>()
            }
          }
          .flatMap { weeblySquareSyncService.merchantExists(MerchantExistsReqBody(token, it)).successOrFailure().toMaybe() }
          .map {
            when (it) {
              is HandleSuccess -> it.response.run {
                // exists takes precedence over eligible. For example, exists=false with
                // eligible=true gives Eligible, and exists=false with eligible=false gives
                // NotEligible.
                when {
                  exists -> MerchantExistsResult.Exists
                  !exists && eligible -> MerchantExistsResult.Eligible
                  else -> MerchantExistsResult.NotEligible
                }
              }
              is ShowFailure -> MerchantExistsResult.Error
            }
          }.toSingle(MerchantExistsResult.Error)
    } ?: Single.just(MerchantExistsResult.Error)
  }
}
