package com.squareup.money

/** The refund rows' name for the helper that wires money entry into a text field. */
typealias PriceLocaleHelper = MoneyLocaleHelper
