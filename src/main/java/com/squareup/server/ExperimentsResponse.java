/*
 * Holds the server's experiment configurations as public final fields named in snake case.
 * Configurations built in code through ExperimentConfig.Builder receive an unmodifiable copy of
 * their buckets and no winner. Bucket compares by value across its four fields, while
 * ExperimentTimestamp and ExperimentConfig keep the default identity equality.
 */
package com.squareup.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The server's A/B experiment configurations (JSON). */
public class ExperimentsResponse {
  /** No configurations: what a failed request counts as. */
  public static final ExperimentsResponse EMPTY =
      new ExperimentsResponse(Collections.<ExperimentConfig>emptyList());

  /**
   * The constructor does not copy this list; the caller's list is kept as given, and EMPTY holds
   * an immutable empty list.
   */
  public final List<ExperimentConfig> experiments;

  public ExperimentsResponse(List<ExperimentConfig> experiments) {
    this.experiments = experiments;
  }

  /** One variant of an experiment; its weight is its share of the assignments. */
  public static class Bucket {
    public final int experiment_id;
    public final int id;
    public final String name;
    public final int weight;

    public Bucket(int experimentId, int id, String name, int weight) {
      this.experiment_id = experimentId;
      this.id = id;
      this.name = name;
      this.weight = weight;
    }

    /**
     * Two buckets are equal only when all four fields match, with name compared so that two nulls
     * are equal.
     */
    @Override public boolean equals(Object o) {
      if (!(o instanceof Bucket)) return false;
      Bucket other = (Bucket) o;
      return experiment_id == other.experiment_id && id == other.id && weight == other.weight
          && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override public int hashCode() {
      // weight is left out of the hash, which still agrees with equals. For example, (1, 2, "a",
      // 10) and (1, 2, "a", 20) have the same hash but are not equal.
      return 31 * (31 * experiment_id + id) + (name == null ? 0 : name.hashCode());
    }
  }

  /** A point in time, in microseconds since the epoch. */
  public static class ExperimentTimestamp {
    public final long instant_usec;

    public ExperimentTimestamp(long instantUsec) {
      this.instant_usec = instantUsec;
    }
  }

  /** An experiment: its buckets, status ("RUNNING" or not) and, once decided, its winner. */
  public static class ExperimentConfig {
    public final int id;
    public final String name;
    public final String description;
    public final String status;
    public final String version;
    public final List<Bucket> bucket;
    /** Set by the server once the experiment is decided; configurations built here have none. */
    public final Bucket winner;
    public final ExperimentTimestamp updated_at;

    ExperimentConfig(Builder builder) {
      this.id = builder.id;
      this.name = builder.name;
      this.description = builder.description;
      this.status = builder.status;
      this.version = builder.version;
      // Copying before wrapping means later addBucket calls on the same builder do not change a
      // configuration already built, and the list cannot be modified through the configuration.
      this.bucket = Collections.unmodifiableList(new ArrayList<>(builder.bucket));
      this.winner = null;
      this.updated_at = builder.updatedAt;
    }

    /**
     * Each setter returns the builder so calls can be chained, and unset fields stay 0 or null.
     * build can be called again, and each call yields a separate configuration holding the buckets
     * added so far.
     */
    public static class Builder {
      private int id;
      private String name;
      private String description;
      private String status;
      private String version;
      private final List<Bucket> bucket = new ArrayList<>();
      private ExperimentTimestamp updatedAt;

      public Builder setId(int id) {
        this.id = id;
        return this;
      }

      public Builder setName(String name) {
        this.name = name;
        return this;
      }

      public Builder setDescription(String description) {
        this.description = description;
        return this;
      }

      public Builder setStatus(String status) {
        this.status = status;
        return this;
      }

      public Builder setVersion(String version) {
        this.version = version;
        return this;
      }

      /**
       * Buckets are kept in the order they are added, and duplicates are kept.
       */
      public Builder addBucket(Bucket bucket) {
        this.bucket.add(bucket);
        return this;
      }

      public Builder setUpdatedAt(ExperimentTimestamp updatedAt) {
        this.updatedAt = updatedAt;
        return this;
      }

      public ExperimentConfig build() {
        return new ExperimentConfig(this);
      }
    }
  }
}
