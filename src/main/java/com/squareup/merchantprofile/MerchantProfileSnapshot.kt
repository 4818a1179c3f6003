package com.squareup.merchantprofile

import android.net.Uri
import com.squareup.address.Address
import java.io.File

/**
 * The profile as it is sent to the server in one update: [logo] is a local JPEG file (deleted
 * after the update), [pendingFeaturedImage] a content Uri not yet uploaded.
 */
data class MerchantProfileSnapshot(
  val businessName: String?,
  val description: String?,
  val address: Address,
  val contactInfo: ContactInfo,
  val cardColor: Int,
  val logo: File?,
  val pendingFeaturedImage: Uri?,
  val appearInMarket: Boolean,
  val mobileBusiness: Boolean,
  val publishItems: Boolean
) {
  data class ContactInfo(
    val phone: String?,
    val email: String?,
    val facebook: String?,
    val twitter: String?,
    val website: String?
  )
}
