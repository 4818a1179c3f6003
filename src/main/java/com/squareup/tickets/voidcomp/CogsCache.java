/*
 * Holds an in-memory list of items read from the Cogs catalog. loadAndPost runs the subclass's
 * readDataFromCogsLocal through cogs.execute, replaces the whole list with the result and then
 * runs the optional callback. Readers see the list through get, isEmpty and the read-only view
 * from getAll.
 */
package com.squareup.tickets.voidcomp;

import androidx.annotation.Nullable;

import com.squareup.cogs.Cogs;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Caches a list of items read from Cogs. */
public abstract class CogsCache<T> {

  private final Cogs cogs;
  private final List<T> data;

  protected CogsCache(Cogs cogs, T[] data) {
    this.cogs = cogs;
    // The array is copied into a growable list so that replaceAll can clear it and refill it
    // later.
    this.data = new ArrayList<>(Arrays.asList(data));
  }

  CogsCache(Cogs cogs) {
    this.cogs = cogs;
    this.data = new ArrayList<>();
  }

  public T get(int index) {
    return data.get(index);
  }

  public boolean isEmpty() {
    return data.isEmpty();
  }

  public void loadAndPost() {
    loadAndPost(null);
  }

  public void loadAndPost(@Nullable final Runnable callback) {
    cogs.execute(this::readDataFromCogsLocal, (CatalogResult<List<T>> result) -> {
      // The contents are replaced rather than merged, so items no longer in the catalog drop out.
      replaceAll(result.get());
      if (callback != null) {
        callback.run();
      }
    });
  }

  List<T> getAll() {
    // Ensure that nobody messes with this.data directly.
    return Collections.unmodifiableList(data);
  }

  public abstract List<String> getReasons();

  protected abstract List<T> readDataFromCogsLocal(Catalog.Local catalog);

  private void replaceAll(List<T> other) {
    data.clear();
    data.addAll(other);
  }
}
