package com.squareup.shared.sql;

/** A cursor over the rows of a query, by column index. */
public interface SQLCursor {
  boolean moveToFirst();

  boolean moveToNext();

  boolean moveToPosition(int position);

  int getCount();

  int getPosition();

  boolean isNull(int index);

  byte[] getBlob(int index);

  int getInt(int index);

  long getLong(int index);

  String getString(int index);

  int getColumnIndex(String columnName);

  void close();

  boolean isClosed();

  /** A cursor over this cursor's rows followed by those of {@code cursors}. */
  SQLCursor mergeWithCursors(SQLCursor... cursors);
}
