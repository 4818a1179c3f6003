package com.squareup.sdk.reader.core;

/**
 * A request to start one of the SDK's activities, run by the result fragment once it is attached,
 * or canceled with the reason it could not run.
 */
public interface ActivityStartCommand {
  void execute(ActivityStarter activityStarter);

  void onExecutionCanceled(ActivityStartCancelReason cancelReason);
}
