package com.squareup.server;

import java.util.List;

/** Asks for the configurations of the named experiments changed after the given time. */
public class ExperimentsRequest {
  public final List<String> experiment_names;
  /** Microseconds; 0 asks for every configuration. */
  public final long updated_after_usec;

  public ExperimentsRequest(List<String> experimentNames, long updatedAfterUsec) {
    this.experiment_names = experimentNames;
    this.updated_after_usec = updatedAfterUsec;
  }
}
