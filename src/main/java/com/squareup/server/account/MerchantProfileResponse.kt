/*
 * Holds a merchant's public profile as a response: an Entity of business, address, contact, social
 * and image fields, plus a success flag handed to SimpleResponse. failure() builds an instance
 * with an empty Entity and success set to false.
 */
package com.squareup.server.account

import com.squareup.server.SimpleResponse
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

open class MerchantProfileResponse
/**
 * JvmOverloads lets Java callers rely on the defaults; success is JVM-transient, so serializers
 * that skip transient fields, such as Gson by default, neither read nor write it.
 */
@JvmOverloads constructor(
  @JvmField val entity: Entity = Entity(),
  @JvmField @Transient val success: Boolean = true
) : SimpleResponse(success) {

  // Every field has a default, so Entity() yields all flags false and all strings, images and
  // merchant_images null.
  class Entity(
    @JvmField val has_customized_merchant_card: Boolean = false,
    @JvmField val mobile_business: Boolean = false,
    @JvmField val published: Boolean = false,
    @JvmField val use_generated_menu: Boolean = false,
    @JvmField val business_type: String? = null,
    @JvmField val country_code: String? = null,
    @JvmField val street1: String? = null,
    @JvmField val street2: String? = null,
    @JvmField val address_line_3: String? = null,
    @JvmField val city: String? = null,
    @JvmField val state: String? = null,
    @JvmField val postal_code: String? = null,
    @JvmField val phone: String? = null,
    @JvmField val name: String? = null,
    @JvmField val email: String? = null,
    @JvmField val twitter: String? = null,
    @JvmField val facebook: String? = null,
    @JvmField val website: String? = null,
    @JvmField val card_color: String? = null,
    @JvmField val bio: String? = null,
    @JvmField val profile_image: Image? = null,
    @JvmField val featured_image: Image? = null,
    @JvmField val merchant_images: Array<MerchantImages>? = null
  ) {

    class Image protected constructor(@JvmField val original_url: String)

    class MerchantImages(
      @JvmField val url: String,
      @JvmField val width: Int,
      @JvmField val height: Int
    )
  }

  companion object {
    @JvmStatic
    @Suppress("KDocMissingDocumentation")
    fun failure(): MerchantProfileResponse {
      return MerchantProfileResponse(success = false)
    }
  }
}
