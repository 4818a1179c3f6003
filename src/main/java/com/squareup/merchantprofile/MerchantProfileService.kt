/*
 * Retrofit interface for one merchant-profile path: a GET reads the profile, and two multipart
 * PUTs write either the whole profile or just the address fields. Every call returns a
 * SimpleStandardResponse wrapping MerchantProfileResponse.
 */
package com.squareup.merchantprofile

import com.squareup.server.SimpleStandardResponse
import com.squareup.server.account.MerchantProfileResponse
import shadow.okhttp3.MultipartBody
import shadow.okhttp3.RequestBody
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Multipart
import shadow.retrofit2.http.PUT
import shadow.retrofit2.http.Part

interface MerchantProfileService {

  /**
   * Reads the current profile from the same path that the two PUTs write to.
   */
  @GET("/1.0/merchant-profile")
  fun getMerchantProfile(): SimpleStandardResponse<MerchantProfileResponse>

  @JvmSuppressWildcards
  @Multipart
  @PUT("/1.0/merchant-profile")
  fun updateMerchantProfile(
    @Part("published") published: Boolean?,
    @Part("mobile_business") mobileBusiness: Boolean?,
    @Part("use_generated_menu") usesGenereatedMenu: Boolean?,
    @Part image: MultipartBody.Part?,
    @Part otherImage: MultipartBody.Part?,
    @Part("card_color") cardColor: RequestBody?,
    @Part("name") name: RequestBody?,
    @Part("street1") street1: RequestBody?,
    @Part("street2") street2: RequestBody?,
    @Part("city") city: RequestBody?,
    @Part("state") state: RequestBody?,
    @Part("postal_code") postalCode: RequestBody?,
    @Part("phone") phone: RequestBody?,
    @Part("email") email: RequestBody?,
    @Part("facebook") facebook: RequestBody?,
    @Part("twitter") twitter: RequestBody?,
    @Part("website") website: RequestBody?,
    @Part("bio") bio: RequestBody?
  ): SimpleStandardResponse<MerchantProfileResponse>

  /**
   * Sends the same PUT as updateMerchantProfile but with only the mobile-business flag and address
   * parts.
   */
  @JvmSuppressWildcards
  @Multipart
  @PUT("/1.0/merchant-profile")
  fun updateBusinessAddress(
    @Part("mobile_business") mobileBusiness: Boolean?,
    @Part("street1") street1: RequestBody?,
    @Part("street2") street2: RequestBody?,
    @Part("city") city: RequestBody?,
    @Part("state") state: RequestBody?,
    @Part("postal_code") postalCode: RequestBody?
  ): SimpleStandardResponse<MerchantProfileResponse>
}
