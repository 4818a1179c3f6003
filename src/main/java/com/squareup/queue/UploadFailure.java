package com.squareup.queue;

import com.squareup.log.OhSnapLogger;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;

/**
 * Records a task the server turned down: the task, without its PII, goes to the device's log of
 * events, and the queue moves on.
 */
public abstract class UploadFailure<T extends RetrofitTask> implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;

  @Inject transient Gson gson;
  @Inject transient OhSnapLogger ohSnapLogger;

  final T failedTask;

  UploadFailure(T failedTask) {
    this.failedTask = failedTask;
  }

  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    ohSnapLogger.log(OhSnapLogger.EventType.QUEUE, "Task failed: "
        + failedTask.getClass().getSimpleName() + " "
        + gson.toJson(failedTask.secureCopyWithoutPIIForLogs()));
    callback.call(new SimpleResponse(true));
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return getClass().getSimpleName() + "{" + failedTask.secureCopyWithoutPIIForLogs() + "}";
  }

  /** A capture the server did not accept. */
  public static final class ForCapture extends UploadFailure<Capture> {
    private static final long serialVersionUID = 0L;

    public ForCapture(Capture capture) {
      super(capture);
    }

    @Override public void inject(TransactionTasksComponent component) {
      component.inject(this);
    }
  }
}
