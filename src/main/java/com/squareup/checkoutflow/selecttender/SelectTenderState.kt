package com.squareup.checkoutflow.selecttender

/** States of [RealSelectTenderWorkflow]: the buyer is choosing how to pay. */
sealed class SelectTenderState {
  object SelectingTender : SelectTenderState()
}
