/*
 * Helpers that store a nullable CrmScopeType as an Int and back, and that sort scope types into
 * invoice-or-estimate, customers-applet and add-customer-to-sale groups. The toInt and
 * toCrmScopeType pair round-trips through the enum ordinal, so both ends depend on the enum's
 * declaration order.
 */
package com.squareup.ui.crm.flow

import com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_ESTIMATE
import com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_INVOICE
import com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET
import com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_TRANSACTION
import com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_POST_TRANSACTION
import com.squareup.ui.crm.flow.CrmScopeType.CREATE_CUSTOMER_FOR_INVOICE
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET
import com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD

/**
 * A null scope type is stored as -1.
 */
fun CrmScopeType?.toInt(): Int = this?.ordinal ?: -1
/**
 * Any negative value becomes null, not only -1; a non-negative value indexes values() directly, so
 * one at or past the value count throws ArrayIndexOutOfBoundsException. For example, ordinal 2
 * written by toInt reads back as the third declared constant.
 */
fun Int.toCrmScopeType(): CrmScopeType? =
    if (this < 0) null else CrmScopeType.values()[this]

/**
 * Estimate scopes count here too: ADD_CUSTOMER_TO_ESTIMATE and
 * VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE return true, and null returns false.
 */
fun isInvoicePath(crmScopeType: CrmScopeType?): Boolean =
    crmScopeType == VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL ||
        crmScopeType == VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE ||
        crmScopeType == ADD_CUSTOMER_TO_INVOICE ||
        crmScopeType == CREATE_CUSTOMER_FOR_INVOICE ||
        crmScopeType == ADD_CUSTOMER_TO_ESTIMATE ||
        crmScopeType == VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE

/**
 * Only the two applet profile scopes match; null gives false.
 */
fun inCustomersApplet(crmScopeType: CrmScopeType?): Boolean =
  crmScopeType == VIEW_CUSTOMER_PROFILE_IN_APPLET ||
      crmScopeType == VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD

/**
 * Covers both the add and view variants for in-transaction, post-transaction and split-ticket
 * sales, six scopes in all.
 */
fun inAddCustomerToSale(crmScopeType: CrmScopeType?): Boolean = crmScopeType == ADD_CUSTOMER_TO_SALE_IN_TRANSACTION ||
    crmScopeType == ADD_CUSTOMER_TO_SALE_POST_TRANSACTION ||
    crmScopeType == VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION ||
    crmScopeType == VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION ||
    crmScopeType == ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET ||
    crmScopeType == VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET
