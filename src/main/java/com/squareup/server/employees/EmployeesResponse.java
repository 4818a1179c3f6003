/*
 * Successful response that carries a page of employee entities and an optional cursor; the
 * constructor always reports success by passing true to the superclass.
 */
package com.squareup.server.employees;

import androidx.annotation.Nullable;

import com.squareup.server.SimpleResponse;
import com.squareup.server.account.protos.EmployeesEntity;

import java.util.List;

public class EmployeesResponse extends SimpleResponse {
  private final List<EmployeesEntity> employees;
  private final String cursor;

  public EmployeesResponse(List<EmployeesEntity> employees, @Nullable String cursor) {
    super(true);
    this.employees = employees;
    this.cursor = cursor;
  }

  public List<EmployeesEntity> getEmployees() {
    return employees;
  }

  /**
   * Null when no cursor was supplied to the constructor.
   */
  @Nullable public String getCursor() {
    return cursor;
  }
}
