package com.squareup.money

import javax.inject.Qualifier

/** Marks the formatter of tax rates, as receipts print them beside each tax. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForTaxPercentage
