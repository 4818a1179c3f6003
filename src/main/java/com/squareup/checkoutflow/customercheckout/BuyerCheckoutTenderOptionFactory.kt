package com.squareup.checkoutflow.customercheckout

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory

/** The tender option that hands the payment to the buyer checkout flow. */
interface BuyerCheckoutTenderOptionFactory : TenderOptionFactory
