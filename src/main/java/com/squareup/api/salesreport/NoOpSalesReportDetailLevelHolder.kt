/*
 * Reports Detailed on every read and ignores grant and revoke calls, so the level never changes.
 */
package com.squareup.api.salesreport

/**
 * No-op [SalesReportDetailLevelHolder] that always reports [DetailLevel.Detailed].
 */
internal class NoOpSalesReportDetailLevelHolder : SalesReportDetailLevelHolder {
  override val detailLevel: DetailLevel
    get() = DetailLevel.Detailed

  override fun grantPermissionToPinnedEmployee(employeeToken: String?) { /* no-op */
  }

  override fun revokePermissionForPinnedEmployee() { /* no-op */
  }
}
