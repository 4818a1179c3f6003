package com.squareup.activity.refund;

import androidx.annotation.Nullable;

import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeInfo;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.util.Res;

/** Who made a bill, a refund or a loyalty request, as the requests record it. */
public final class CreatorDetailsHelper {
  private CreatorDetailsHelper() {
  }

  /**
   * The employee of {@code employeeToken}, named as employee management knows them; null without
   * a token.
   */
  public static @Nullable CreatorDetails forEmployeeToken(@Nullable String employeeToken,
      EmployeeManagement employeeManagement, Res res) {
    if (employeeToken == null) return null;
    Employee employee = employeeManagement.getEmployeeByToken(employeeToken);
    EmployeeInfo.Builder info = new EmployeeInfo.Builder().employeeToken(employeeToken);
    if (employee != null) {
      info.firstName(employee.first_name()).lastName(employee.last_name());
    }
    return new CreatorDetails.Builder().employee(info.build().createEmployeeProto(res)).build();
  }
}
