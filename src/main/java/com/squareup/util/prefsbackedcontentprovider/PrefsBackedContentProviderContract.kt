package com.squareup.util.prefsbackedcontentprovider

/**
 * Item order sets each item's matcher code, its position plus one.
 */
interface PrefsBackedContentProviderContract {
    val authority: String

    /**
     * all of the contract items for this contract.
     */
    val items: List<ContractItem<*>>
}
