/*
 * Holds one staff member's staff id, employee id and name.
 */
package com.squareup.appointmentsapi

data class StaffInfo(
  val staffId: String,
  val employeeId: String,
  val name: String
)
