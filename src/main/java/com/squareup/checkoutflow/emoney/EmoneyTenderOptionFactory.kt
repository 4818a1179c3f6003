package com.squareup.checkoutflow.emoney

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory

/** The e-money row of the tender options. */
interface EmoneyTenderOptionFactory : TenderOptionFactory
