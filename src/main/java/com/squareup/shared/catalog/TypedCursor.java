package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.sql.SQLCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Catalog-specific SQLCursor that enforces each row of the cursor corresponds to a single object
 * of type T.
 */
@ObjectiveCName("CTGTypedCursor")
public abstract class TypedCursor<T> implements SQLCursor {
  /**
   * Every SQLCursor call is forwarded to this cursor. Subclasses only add get(), which turns the
   * current row into a T.
   */
  private final SQLCursor delegate;

  public TypedCursor(SQLCursor delegate) {
    this.delegate = delegate;
  }

  /**
   * Drain the cursor and close it. Make sure you are ok with iterating through the whole cursor
   * before calling this method. A reference to the cursor will not be saved.
   */
  public List<T> toList() {
    // Only a capacity hint: with 10 rows at position 3 it reserves 7, one more than the 6 rows
    // still to read.
    List<T> list = new ArrayList<>(getCount() - getPosition());
    // Starts from the current position, so rows already passed are not included.
    while (moveToNext()) {
      list.add(get());
    }
    // The cursor is closed here and cannot be read again after toList().
    close();
    return Collections.unmodifiableList(list);
  }

  /**
   * Get the object corresponding to the cursor's current row. Do <b>not</b> call this if
   * {@link #moveToFirst} has not been invoked, or if {@link #moveToNext} returned {@code false}.
   */
  public abstract T get();

  @Override public boolean moveToFirst() {
    return delegate.moveToFirst();
  }

  @Override public boolean moveToNext() {
    return delegate.moveToNext();
  }

  @Override public boolean moveToPosition(int position) {
    return delegate.moveToPosition(position);
  }

  @Override public int getCount() {
    return delegate.getCount();
  }

  @Override public int getPosition() {
    return delegate.getPosition();
  }

  @Override public boolean isNull(int index) {
    return delegate.isNull(index);
  }

  @Override public byte[] getBlob(int index) {
    return delegate.getBlob(index);
  }

  @Override public int getInt(int index) {
    return delegate.getInt(index);
  }

  @Override public long getLong(int index) {
    return delegate.getLong(index);
  }

  @Override public String getString(int index) {
    return delegate.getString(index);
  }

  @Override public int getColumnIndex(String s) {
    return delegate.getColumnIndex(s);
  }

  @Override public void close() {
    delegate.close();
  }

  @Override public boolean isClosed() {
    return delegate.isClosed();
  }

  /**
   * The merged cursor comes from the delegate and is a plain SQLCursor, not a TypedCursor.
   */
  @Override public SQLCursor mergeWithCursors(SQLCursor... sqlCursors) {
    return delegate.mergeWithCursors(sqlCursors);
  }
}
