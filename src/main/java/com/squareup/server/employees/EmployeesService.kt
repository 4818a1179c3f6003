package com.squareup.server.employees

import rx.Observable
import shadow.retrofit.http.Body
import shadow.retrofit.http.GET
import shadow.retrofit.http.POST
import shadow.retrofit.http.Query

/** The account's employees, a page at a time. */
interface EmployeesService {
  /** A null cursor asks for the first page; the response's cursor asks for the next one. */
  @GET("/1.0/employees")
  fun getEmployees(
    @Query("cursor") cursor: String?,
    @Query("limit") limit: Int
  ): Observable<EmployeesResponse>

  /** Opens a timecard for the body's employee. */
  @POST("/1.0/employees/clock-in")
  fun clockIn(@Body body: ClockInOutBody): Observable<ClockInOutResponse>

  /** Closes the body's timecard. */
  @POST("/1.0/employees/clock-out")
  fun clockOut(@Body body: ClockInOutBody): Observable<ClockInOutResponse>
}
