package com.squareup.analytics;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/**
 * The experiment bucket this device or user was assigned to, logged on the BANDIT_ASSIGNMENT
 * stream under the experiment's name.
 */
public class AssignmentEvent extends EventStreamEvent {
  public final String assignment_identifier;
  public final String assignment_experiment_name;
  public final String assignment_bucket_name;
  public final int assignment_experiment_id;
  public final int assignment_bucket_id;

  public AssignmentEvent(String identifier, String experimentName, String bucketName,
      int experimentId, int bucketId) {
    super(EventStream.Name.BANDIT_ASSIGNMENT, experimentName);
    this.assignment_identifier = identifier;
    this.assignment_experiment_name = experimentName;
    this.assignment_bucket_name = bucketName;
    this.assignment_experiment_id = experimentId;
    this.assignment_bucket_id = bucketId;
  }
}
