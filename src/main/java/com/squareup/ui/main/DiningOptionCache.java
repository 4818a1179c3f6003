package com.squareup.ui.main;

import androidx.annotation.Nullable;

import com.squareup.badbus.BadEventSink;
import com.squareup.checkout.DiningOption;
import com.squareup.cogs.Cogs;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.shared.catalog.Catalog;
import com.squareup.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Loads the dining options from the catalog and
 * keeps them available in-memory.
 */
@SingleIn(LoggedInScope.class)
public class DiningOptionCache {
  private final Provider<Cogs> cogsProvider;
  private final BadEventSink eventSink;
  private final List<DiningOption> diningOptions;

  @Inject public DiningOptionCache(Provider<Cogs> cogs, BadEventSink eventSink) {
    cogsProvider = cogs;
    this.eventSink = eventSink;
    diningOptions = new ArrayList<>();
  }

  /**
   * Initiates a Cogs query of all dining options. Reads the resulting list into memory,
   * and posts an {@link Update} if it changed.
   */
  public void loadAndPost() {
    loadAndPost(null);
  }

  public void loadAndPost(final Runnable onFinish) {
    // The cache is updated before onFinish runs, so onFinish sees the new list. onFinish runs
    // whether or not anything changed.
    cogsProvider.get().execute(Catalog.Local::readAllDiningOptions, result -> {
      updateAndAnnounceChanges(DiningOption.diningOptionsFrom(result.get()));
      if (onFinish != null) {
        onFinish.run();
      }
    });
  }

  /**
   * Read-only view backed by the live list, so later loads show through it.
   */
  public List<DiningOption> getDiningOptions() {
    return Collections.unmodifiableList(diningOptions);
  }

  /**
   * Replaces the cached dining options without posting an {@link Update}.
   */
  public void setDiningOptions(List<DiningOption> listOfDiningOptions) {
    Preconditions.nonNull(listOfDiningOptions, "ListOfDiningOptions");
    diningOptions.clear();
    diningOptions.addAll(listOfDiningOptions);
  }

  /**
   * The first option in catalog order is the default; this is null until something is loaded.
   */
  @Nullable public DiningOption getDefaultDiningOption() {
    return diningOptions.isEmpty() ? null : diningOptions.get(0);
  }

  @Nullable public DiningOption chooseNextDiningOption(DiningOption currentDiningOption) {
    Preconditions.nonNull(currentDiningOption, "CurrentDiningOption");
    if (diningOptions.isEmpty()) return null;
    // Cycles through the list. Example: with size 3 and current at index 2, (2+1)%3 gives 0. An
    // option not in the list has indexOf -1, which also gives index 0.
    int index = (diningOptions.indexOf(currentDiningOption) + 1) % diningOptions.size();
    return diningOptions.get(index);
  }

  private void updateAndAnnounceChanges(List<DiningOption> newDiningOptions) {
    // Uses list equality, so a reload with identical options posts no Update.
    if (!diningOptions.equals(newDiningOptions)) {
      setDiningOptions(newDiningOptions);
      eventSink.post(new Update());
    }
  }

  /** Posted by {@link #loadAndPost()} if there are changes. */
  public static final class Update {
  }
}
