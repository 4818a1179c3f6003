package com.squareup.tenderpayment

import dagger.Module

/** The payment workflow of the point of sale. */
@Module
abstract class PosPaymentWorkflowModule
