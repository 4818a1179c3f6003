/*
 * Pairs the receiver locale with text from a LocaleFormatter built for that same locale.
 */
@file:JvmName("BuyerLanguageScreenKt")

package com.squareup.buyer.language

import com.squareup.locale.LocaleFormatter
import java.util.Locale

fun Locale.withDisplayText() = LocaleAndDisplayText(this, LocaleFormatter(this).displayLanguage())
