package com.squareup.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/** Blocks the calling thread until a Play services task completes (SafetyNetWrapper). */
public class TaskWaiter {
  @Inject TaskWaiter() {
  }

  public <T> T awaitTaskResult(Task<T> task) throws ExecutionException, InterruptedException {
    return Tasks.await(task);
  }
}
