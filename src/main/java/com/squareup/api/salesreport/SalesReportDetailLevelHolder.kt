package com.squareup.api.salesreport

/**
 * Exposes the [DetailLevel] that this application should provide
 * sales information for.
 */
interface SalesReportDetailLevelHolder {

  /**
   * The detail level that this application is allowed to see.
   */
  val detailLevel: DetailLevel

  /**
   * Grants the detail level to the employee identified by [employeeToken].
   *
   * To revoke this permission, see [revokePermissionForPinnedEmployee].
   */
  fun grantPermissionToPinnedEmployee(employeeToken: String?)

  /**
   * Revokes the permission granted by [grantPermissionToPinnedEmployee].
   */
  fun revokePermissionForPinnedEmployee()
}
