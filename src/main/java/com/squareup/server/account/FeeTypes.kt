package com.squareup.server.account

import com.squareup.server.account.protos.FeeType

/** The tax (fee) types the account status lists for the merchant. */
class FeeTypes private constructor(val types: List<FeeType>) {
  companion object {
    @JvmStatic
    fun fromProto(feeTypes: List<FeeType>?): FeeTypes = FeeTypes(feeTypes.orEmpty())
  }
}
