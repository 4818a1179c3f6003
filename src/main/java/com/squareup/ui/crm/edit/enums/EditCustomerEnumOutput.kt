package com.squareup.ui.crm.edit.enums

/**
 * Holds the selected option values as a list, so one or several can be returned.
 */
data class EditCustomerEnumOutput(val selected: List<String>)
