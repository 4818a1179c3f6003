package com.squareup.server.employees

import rx.Observable
import shadow.retrofit.http.GET
import shadow.retrofit.http.Query

/** The account's employees, a page at a time. */
interface EmployeesService {
  /** A null cursor asks for the first page; the response's cursor asks for the next one. */
  @GET("/1.0/employees")
  fun getEmployees(
    @Query("cursor") cursor: String?,
    @Query("limit") limit: Int
  ): Observable<EmployeesResponse>
}
