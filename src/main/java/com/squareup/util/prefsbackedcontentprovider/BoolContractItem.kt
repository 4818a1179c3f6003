/*
 * Base for Boolean contract items whose default is false unless given.
 */
package com.squareup.util.prefsbackedcontentprovider

abstract class BoolContractItem(override val default: Boolean = false) : ContractItem<Boolean>
