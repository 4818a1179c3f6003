package com.squareup.experiments

import com.squareup.http.Endpoints
import com.squareup.http.Server
import io.reactivex.Observable
import java.util.Locale

/**
 * Selects either the production or staging variant of an experiment depending on what [Server] is
 * configured.
 */
fun chooseExperiment(
  server: Server,
  productionExperiment: ExperimentProfile,
  stagingExperiment: ExperimentProfile
): ExperimentProfile =
  when (Endpoints.getServerFromUrl(server.url)) {
    // Any non-production server, including an unrecognized URL, gets the staging variant.
    Endpoints.Server.PRODUCTION -> productionExperiment
    else -> stagingExperiment
  }

/** Emits true when the assigned bucket for this experiment is not the control bucket. */
fun ExperimentProfile.inTestBucket(): Observable<Boolean> = bucket()
    .map { it.name.toLowerCase(Locale.US) != controlBucketName() }
