/*
 * Maps a Connect v2 card brand to the app brand through ConnectV2CardBrandMapping, giving UNKNOWN
 * for a null or unlisted brand.
 */
@file:JvmName("ConnectCardBrandConverter")

package com.squareup.card

import shadow.com.squareup.Card.Brand as CardBrand

fun com.squareup.protos.connect.v2.resources.Card.Brand?.toCardBrand(): CardBrand =
    ConnectV2CardBrandMapping.values().find { it.connectV2CardBrand == this }
        ?.cardBrand ?: CardBrand.UNKNOWN
