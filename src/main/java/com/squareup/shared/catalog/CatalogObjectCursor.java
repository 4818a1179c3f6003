package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.shared.catalog.models.CatalogObject;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.sql.SQLCursor;

import java.io.IOException;

/**
 * A cursor that wraps each row as a {@link CatalogObject}.
 *
 * @param <T> The type of {@link CatalogObject} this cursor is constructed to wrap around each row.
 */
@ObjectiveCName("CTGCatalogObjectCursor")
public class CatalogObjectCursor<T extends CatalogObject> extends TypedCursor<T> {

  /**
   * Returns a CatalogObjectCursor over the given cursor. The object type is derived from
   * {@code modelClass}.
   *
   * The first column of the rows retrieved by the provided cursor should hold the encoded
   * {@link ObjectWrapper} proto.
   */
  public static <T extends CatalogObject> CatalogObjectCursor<T> from(final Class<T> modelClass,
      SQLCursor cursor) {
    return new CatalogObjectCursor<>(modelClass, cursor);
  }

  /**
   * Resolved once when the cursor is built and reused for every row that get() decodes.
   */
  private final CatalogObjectType objectType;

  CatalogObjectCursor(Class<T> modelClass, SQLCursor cursor) {
    super(cursor);
    // The type comes from the model class, so the cursor does not need to inspect each row to pick
    // a type.
    this.objectType = CatalogObjectType.Adapter.typeFromObject(modelClass);
  }

  /**
   * Decodes the {@link ObjectWrapper} in the first column of the currently selected row and
   * returns it as an object of the cursor's type.
   *
   * <pre>
   * CatalogObjectCursor<CatalogItem> items = ..;
   * while (items.moveToNext()) {
   *   CatalogItem item = items.get();
   * }
   * items.close()
   * </pre>
   *
   * @return The element in the correct type corresponding to the selected row.
   * @throws RuntimeException if the row data cannot be decoded.
   */
  @Override public T get() {
    // Column 0 must hold the encoded ObjectWrapper bytes, so the query behind this cursor has to
    // select that column first.
    byte[] bytes = getBlob(0);

    ObjectWrapper objectWrapper;
    try {
      objectWrapper = ObjectWrapper.ADAPTER.decode(bytes);
    } catch (IOException e) {
      // get() declares no checked exceptions, so a decode failure leaves wrapped in an unchecked
      // exception.
      throw new RuntimeException(e);
    }

    return objectType.newObjectFromWrapper(objectWrapper);
  }
}
