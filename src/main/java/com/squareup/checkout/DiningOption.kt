package com.squareup.checkout

/**
 * A dining option (for here, to go, ...) chosen for the cart or for one item: the id of the
 * catalog dining option, which tax rules name in their conditions.
 */
data class DiningOption(val id: String)
