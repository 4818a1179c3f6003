package com.squareup.experiments;

import com.squareup.server.ExperimentsResponse;

import java.util.LinkedHashMap;

/** The experiment configurations received so far, by experiment name. */
public class ExperimentMap extends LinkedHashMap<String, ExperimentsResponse.ExperimentConfig> {
  /** Adds or replaces the configurations in the response; the others stay. */
  public void updateFrom(ExperimentsResponse response) {
    if (response.experiments == null) return;
    for (ExperimentsResponse.ExperimentConfig config : response.experiments) {
      put(config.name, config);
    }
  }
}
