/*
 * Schema and SQL helpers for employee_permissions_table, which stores one row per permission
 * granted to an employee, linked by employee token. Mapper reads rows through the Creator held by
 * Factory, and InsertPermission appends a row. The table has no uniqueness constraint, and the
 * insert is a plain INSERT, so repeated inserts of the same pair produce duplicate rows.
 */
package com.squareup.permissions;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

import shadow.com.squareup.sqldelight.prerelease.RowMapper;
import shadow.com.squareup.sqldelight.prerelease.SqlDelightStatement;

public interface EmployeePermissionsModel {
  @Deprecated
  String TABLE_NAME = "employee_permissions_table";

  @Deprecated
  String EMPLOYEE_TOKEN = "employee_token";
  @Deprecated
  String PERMISSION = "permission";

  /**
   * employee_token is NOT NULL and declared as a reference to employees_table. The table has no
   * primary key, so the same token and permission can appear many times. A duplicate would then
   * show up twice in get_all_employees' concatenated list.
   */
  String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  " + EMPLOYEE_TOKEN + " TEXT NOT NULL REFERENCES " + EmployeeModel.TABLE_NAME + ",\n"
      + "  " + PERMISSION + " TEXT\n"
      + ")";

  @NonNull String employee_token();

  @Nullable String permission();

  interface Creator<T extends EmployeePermissionsModel> {
    T create(@NonNull String employee_token, @Nullable String permission);
  }

  final class Mapper<T extends EmployeePermissionsModel> implements RowMapper<T> {
    private final Factory<T> employeePermissionsModelFactory;

    public Mapper(@NonNull Factory<T> employeePermissionsModelFactory) {
      this.employeePermissionsModelFactory = employeePermissionsModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // Column 0 is read without an isNull check because the schema forbids NULL employee_token.
      // Only the permission column can be absent.
      return employeePermissionsModelFactory.creator.create(
          cursor.getString(0),
          cursor.isNull(1) ? null : cursor.getString(1));
    }
  }

  final class InsertPermission extends SqlDelightStatement {
    public InsertPermission(@NonNull SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "INSERT INTO employee_permissions_table (employee_token, permission)\n"
          + "VALUES (?, ?)"));
    }

    public void bind(@NonNull String employee_token, @Nullable String permission) {
      // The token must be non-null. Unlike permission, there is no NULL branch for it, which
      // matches the NOT NULL column.
      bindString(1, employee_token);
      if (permission == null) {
        bindNull(2);
      } else {
        bindString(2, permission);
      }
    }
  }

  final class Factory<T extends EmployeePermissionsModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }
  }
}
