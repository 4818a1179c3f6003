package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.util.Res;

/**
 * Holds an employee token and names. Equality and hash use only the token, so names are ignored,
 * and every token-less instance equals EMPTY.
 */
public class EmployeeInfo {
  /**
   * All fields are null. isEmpty also recognises this instance by reference.
   */
  public static final EmployeeInfo EMPTY = new Builder().build();

  public static final com.squareup.protos.client.Employee EMPTY_EMPLOYEE_PROTO =
      new com.squareup.protos.client.Employee.Builder().build();

  @Nullable public final String employeeToken;
  public final String firstName;
  public final String lastName;

  private EmployeeInfo(String firstName, String lastName,
      @Nullable String employeeToken) {
    this.employeeToken = employeeToken;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  /**
   * Creates a new EmployeeInfo from the given employee, or returns {@link #EMPTY} if employee is
   * null.
   */
  public static EmployeeInfo createEmployeeInfo(@Nullable com.squareup.protos.client.Employee employee) {
    return employee == null ? EMPTY : new Builder()
        .employeeToken(employee.employee_token)
        .firstName(employee.first_name)
        .lastName(employee.last_name)
        .build();
  }

  /**
   * Creates a new EmployeeInfo from the given employee, or returns {@link #EMPTY} if employee is
   * null.
   */
  public static EmployeeInfo createEmployeeInfo(@Nullable Employee employee) {
    return employee == null ? EMPTY : new Builder()
        .employeeToken(employee.token)
        .firstName(employee.firstName)
        .lastName(employee.lastName)
        .build();
  }

  /**
   * Creates a new EmployeeInfo from the given employee entity, or returns {@link #EMPTY} if entity is
   * null.
   */
  public static EmployeeInfo createEmployeeInfo(@Nullable EmployeesEntity employeeEntity) {
    return employeeEntity == null ? EMPTY : new Builder()
        .employeeToken(employeeEntity.token)
        .firstName(employeeEntity.first_name)
        .lastName(employeeEntity.last_name)
        .build();
  }

  /**
   * Returns true for null, for {@link #EMPTY}, and for any EmployeeInfo with a null
   * employee token.
   */
  public static boolean isEmpty(@Nullable EmployeeInfo employeeInfo) {
    // An info with names but no token still counts as empty.
    return employeeInfo == null
        || employeeInfo == EMPTY
        || employeeInfo.employeeToken == null;
  }

  /**
   * Creates a new Employee protobuf that this EmployeeInfo represents. Returns null if
   * there is no employee token set on this EmployeeInfo.
   */
  public @Nullable com.squareup.protos.client.Employee createEmployeeProto(Res res) {
    // A token-less info gives null even when names are set.
    return employeeToken == null ? null
        : new com.squareup.protos.client.Employee.Builder()
            .employee_token(employeeToken)
            .first_name(firstName)
            .last_name(lastName)
            .read_only_full_name(getFullName(res))
            .build();
  }

  /**
   * Creates a new Employee protobuf that this EmployeeInfo represents. Returns a
   * non-null Employee even when there is no employee specified, with blank fields.
   */
  public @Nullable com.squareup.protos.client.Employee createEmployeeProtoNonNull(Res res) {
    com.squareup.protos.client.Employee empty = createEmployeeProto(res);
    // Falls back to the shared empty proto, so the result is never null.
    return empty == null ? EMPTY_EMPLOYEE_PROTO : empty;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EmployeeInfo)) return false;

    EmployeeInfo that = (EmployeeInfo) o;

    return this.employeeToken == null
        ? that.employeeToken == null
        : this.employeeToken.equals(that.employeeToken);
  }

  @Override public int hashCode() {
    return employeeToken == null ? 0 : employeeToken.hashCode();
  }

  public static class Builder {
    private String firstName;
    private String lastName;
    private String employeeToken;

    public Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    public Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    public Builder employeeToken(@Nullable String employeeToken) {
      this.employeeToken = employeeToken;
      return this;
    }

    public EmployeeInfo build() {
      return new EmployeeInfo(firstName, lastName, employeeToken);
    }
  }

  public @Nullable String getFullName(Res res) {
    // Checks for null, not blank, so an empty string counts as a present name. With one name, that
    // name is returned. With neither, the result is null.
    if (this.firstName != null && lastName != null) {
      return res.phrase(R.string.crm_employee_full_name)
          .put("first_name", this.firstName)
          .put("last_name", this.lastName)
          .format()
          .toString();
    } else {
      return this.firstName != null ? this.firstName : this.lastName;
    }
  }
}
