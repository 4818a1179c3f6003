package com.squareup.ui.buyer

import dagger.Module

/** The buyer flow's bindings. */
@Module
abstract class BuyerFlowModule
