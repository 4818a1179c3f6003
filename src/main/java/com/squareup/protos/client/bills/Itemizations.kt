@file:JvmName("Itemizations")

package com.squareup.protos.client.bills

import com.squareup.protos.client.bills.Itemization.FeatureDetails

/**
 * True only when feature details exist and carry appointments service details; a null at either
 * level gives false.
 */
val Itemization.isAppointmentService: Boolean
    get() = feature_details?.appointments_service_details != null

//
// General utility methods for Itemization messages, like field accessors and builders.
//

/**
 * Get the Itemization-level feature details builder, or a new empty one if there are no
 * feature details yet.
 * @see Itemization.feature_details
 */
fun Itemization.featureDetailsBuilder(): FeatureDetails.Builder = feature_details?.newBuilder()
        ?: FeatureDetails.Builder()
