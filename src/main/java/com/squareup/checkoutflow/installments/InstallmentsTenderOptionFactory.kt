package com.squareup.checkoutflow.installments

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory

/** The installments row of the tender options. */
interface InstallmentsTenderOptionFactory : TenderOptionFactory
