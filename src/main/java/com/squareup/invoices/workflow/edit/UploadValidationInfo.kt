/*
 * Holds the total size already uploaded, carried by an upload's start info.
 */
package com.squareup.invoices.workflow.edit

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize data class UploadValidationInfo(
  val totalSizeUploaded: Long
) : Parcelable
