package com.squareup.onlinestore.checkoutflow

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory

/** The checkout-link row of the tender options. */
interface OnlineCheckoutTenderOptionFactory : TenderOptionFactory
