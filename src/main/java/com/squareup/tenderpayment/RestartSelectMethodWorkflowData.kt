/*
 * Parcelable payload that tells a restarted select-method workflow whether to show the secondary
 * payment methods.
 */
package com.squareup.tenderpayment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RestartSelectMethodWorkflowData(val showSecondaryMethods: Boolean) : Parcelable
