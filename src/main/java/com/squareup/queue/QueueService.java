/*
 * Runs queued Retrofit tasks one at a time inside an Android service. Each onStartCommand passes
 * the scope, pause and already-running guards, cancels pending restart jobs, then walks
 * PrioritizedQueues, which rebuilds the queue order on every call from the current login state.
 * startTaskFrom peeks the head task, marks it as runningTask and executes it once the
 * TaskWatcher's start completes. TaskCallback then either removes the task and restarts the
 * service, or schedules a background job, leaves the task in place and stops. runningTask is the
 * shared state that keeps a second task from starting until finishingCallback clears it.
 */
package com.squareup.queue;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.VisibleForTesting;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobRequest;
import com.squareup.ForLoggedIn;
import com.squareup.LoggedOut;
import com.squareup.MortarLoggedIn;
import com.squareup.account.AccountEvents;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.badbus.BadEventSink;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.foregroundservice.ForegroundServiceStarter;
import com.squareup.http.ClientErrors;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLogger;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.CancelableSquareCallback;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.util.Clock;
import com.squareup.util.Objects;
import com.squareup.util.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;
import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.timber.log.Timber;

/**
 * <p>Wraps a couple of queues of tasks in an android service. Each task knows how to
 * check for success and recover if possible.
 */
public class QueueService extends Service {

  /**
   * Named results for startTaskFrom; false tells onStartCommand to move on to the next queue.
   */
  private static final boolean NOT_EXECUTING_TASK = false;
  private static final boolean EXECUTING_TASK = !NOT_EXECUTING_TASK;

  /**
   * Intent extra key under which Starter stores the reason string that onStartCommand logs.
   */
  private static final String REASON_FOR_STARTING = "reason";

  /**
   * Android creates receivers itself, so the starter is injected by hand from the app Component
   * before use.
   */
  public static class BootReceiver extends BroadcastReceiver {
    @Inject QueueServiceStarter queueServiceStarter;

    @Override public void onReceive(Context context, Intent intent) {
      Components.component(AppContextWrapper.appContext(), QueueRootModule.Component.class)
          .inject(this);

      queueServiceStarter.start("Device booted");
    }
  }

  /**
   * Queues and watcher that exist only in the logged-in scope, obtained through
   * TransactionTasksComponent. One TaskWatcher is shared by all three logged-in queues.
   */
  public static class LoggedInDependencies {
    final RetrofitQueue captureQueue;
    final RetrofitQueue taskQueue;
    final RetrofitQueue localPaymentsQueue;
    final TaskWatcher loggedInTaskWatcher;

    @Inject LoggedInDependencies(@PendingCaptures RetrofitQueue captureQueue,
        @Tasks RetrofitQueue taskQueue,
        @LocalPayments RetrofitQueue localPaymentsQueue,
        @ForLoggedIn TaskWatcher loggedInTaskWatcher) {
      this.captureQueue = captureQueue;
      this.taskQueue = taskQueue;
      this.localPaymentsQueue = localPaymentsQueue;
      this.loggedInTaskWatcher = loggedInTaskWatcher;
    }
  }

  /**
   * Iterated once per onStartCommand; because iterator() rebuilds the list, a login or logout
   * between starts changes the order on the next run.
   */
  private final PrioritizedQueues prioritizedQueues = new PrioritizedQueues();

  /**
   * Pairs a queue with the scope that bounds its task callbacks and the watcher that gates and
   * records its tasks; taskName is used only in the log line after a successful start.
   */
  private final class RetrofitQueueStarter {
    private final MortarScope scope;
    private final RetrofitQueue queue;
    private final TaskWatcher taskWatcher;
    private final String taskName;

    RetrofitQueueStarter(MortarScope scope, RetrofitQueue queue, TaskWatcher taskWatcher,
        String taskName) {
      this.scope = scope;
      this.queue = queue;
      this.taskWatcher = taskWatcher;
      this.taskName = taskName;
    }

    boolean startNextTask() {
      return startTaskFrom(scope, queue, taskWatcher);
    }
  }

  /**
   * Computes queues in order according to the current login status.
   */
  private class PrioritizedQueues implements Iterable<RetrofitQueueStarter> {
    /**
     * Example: logged in with the local-payments feature on gives four starters in the order
     * capture, store-and-forward, local payments, non-capture. Logged out gives only
     * store-and-forward. The local-payments starter is tied to appScope rather than the logged-in
     * scope, so its callbacks are not canceled when the session scope exits.
     */
    @Override public Iterator<RetrofitQueueStarter> iterator() {
      LoggedInDependencies loggedInDependencies = getLoggedInDependenciesIfLoggedIn();
      List<RetrofitQueueStarter> queueHierarchy = new ArrayList<>();

      if (loggedInDependencies != null) {
          queueHierarchy.add(new RetrofitQueueStarter(
              MortarLoggedIn.getLoggedInScope(),
              loggedInDependencies.captureQueue,
              loggedInDependencies.loggedInTaskWatcher,
              "Capture task"));
      }

      // this one has to be always available!!!
      queueHierarchy.add(new RetrofitQueueStarter(
          appScope, storeAndForwardQueue, loggedOutTaskWatcher, "Store and forward task"));

      if (loggedInDependencies != null) {
        if (features.isEnabled(Features.Feature.USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS)) {
          queueHierarchy.add(new RetrofitQueueStarter(
              appScope,
              loggedInDependencies.localPaymentsQueue,
              loggedInDependencies.loggedInTaskWatcher,
              "Local Payments task"));
        }

        queueHierarchy.add(new RetrofitQueueStarter(
            MortarLoggedIn.getLoggedInScope(),
            loggedInDependencies.taskQueue,
            loggedInDependencies.loggedInTaskWatcher,
            "Non-capture task"));
      }

      return queueHierarchy.iterator();
    }
  }

  /**
   * Set in onCreate; it stays null in an instrumentation test without an app scope, in which case
   * injection is skipped and onStartCommand must not touch injected fields.
   */
  private MortarScope appScope;

  /**
   * Description of the most recent task; it is kept after setRunningTask(null) so later skip
   * messages can still name it.
   */
  private String lastTaskLog;
  /**
   * Non-null from the moment a task is chosen until its outcome has been handled; while set,
   * onStartCommand starts nothing.
   */
  @VisibleForTesting RetrofitTask runningTask;

  @Inject @LoggedOut TaskWatcher loggedOutTaskWatcher;
  @Inject @CrossSessionStoreAndForwardTasks
  RetrofitQueue storeAndForwardQueue;
  @Inject @LastQueueServiceStart
  LocalSetting<Long> lastQueueServiceStart;

  @Inject BadEventSink eventSink;
  @Inject Clock clock;
  @Inject Gson gson;
  @Inject BackgroundJobManager jobManager;
  @Inject ConnectivityMonitor connectivityMonitor;
  @Inject ForegroundServiceStarter foregroundServiceStarter;
  @Inject RemoteLogger remoteLogger;
  @Inject OhSnapLogger ohSnapLogger;
  @Inject QueueServiceStarter queueServiceStarter;
  @Inject LegacyAuthenticator authenticator;
  @Inject Features features;

  // CONTRACT: onCreate will be called before the first incoming call to onStartCommand.
  @Override public void onCreate() {
    super.onCreate();
    appScope = MortarScope.getScope(AppContextWrapper.appContext());
    if (appScope == null && RuntimeEnvironment.isInstrumentationTest()) {
      // Running in an instrumentation test without an app scope.
      return;
    }
    // Only reached with a live app scope, so every @Inject field is filled before the first
    // onStartCommand.
    Components.component(appScope, QueueRootModule.Component.class).inject(this);
  }

  /**
   * Starts the next task from the queues in priority order. If an execution fails, processing
   * is resumed once the scheduled background job fires.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // we check for the intent, cause it may be null if the service was killed after returning
    // on onStartCommand, so Android tries to restart it without an intent.
    String reason = (intent != null) ? intent.getStringExtra(REASON_FOR_STARTING) : "null intent";

    // Checked before any injected field is used, since those fields are null when onCreate
    // returned early.
    if (appScope == null || appScope.isDestroyed()) {
      Timber.d("App scope destroyed, skip execute task=%s - Started because [%s]", lastTaskLog,
          reason);
      // START_STICKY lets the system recreate the service later; that restart arrives with a null
      // intent.
      return START_STICKY;
    }

    // Track last time this service was started.
    lastQueueServiceStart.set(clock.getCurrentTimeMillis());

    // Foreground promotion needs the start intent, so it is skipped for system restarts.
    if (intent != null) {
      foregroundServiceStarter.maybePromoteToForeground(this, intent);
    }

    if (queueServiceStarter.isPaused()) {
      log("Queue processing paused, skip execute task=%s - Started because [%s]", lastTaskLog,
          reason);
      return START_STICKY;
    }

    if (runningTask != null) {
      log("Already running, skip execute task=%s - Started because [%s]", lastTaskLog, reason);
      return START_STICKY;
    }

    // This run supersedes any scheduled restart. The requests are logged before they are canceled,
    // while they still exist. Network-conditioned jobs are canceled only when connected; otherwise
    // they remain to restart the service once a network is available.
    logAllCanceledForTag(QueueJobCreator.StartQueueServiceJob.START_TAG);
    jobManager.cancelAllForTag(QueueJobCreator.StartQueueServiceJob.START_TAG);
    if (connectivityMonitor.isConnected()) {
      logAllCanceledForTag(QueueJobCreator.StartQueueServiceJob.START_WITH_NETWORK_TAG);
      jobManager.cancelAllForTag(QueueJobCreator.StartQueueServiceJob.START_WITH_NETWORK_TAG);
    }

    // The first queue with a head task wins, so at most one task runs at a time across all queues.
    for (RetrofitQueueStarter starter : prioritizedQueues) {
      if (starter.startNextTask()) {
        log("Action: %s - Started because [%s]", starter.taskName, reason);
        return START_STICKY;
      }
    }

    // Every queue is empty. stopSelf(startId) stops the service only if no newer start request has
    // arrived since this one.
    stopSelf(startId);
    log("Action: Stopped - Started because [%s]", reason);
    return START_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Returning null leaves only the store-and-forward queue in the order.
   */
  private LoggedInDependencies getLoggedInDependenciesIfLoggedIn() {
    if (!authenticator.isLoggedIn()) {
      log("logged out");
      return null;
    }
    return MortarLoggedIn.getLoggedInComponent(TransactionTasksComponent.class)
        .queueServiceLoggedInDependencies();
  }

  /**
   * Returns false for an empty queue. Otherwise it marks the head task running and holds the queue
   * open, and returns true before the task has actually run. The task stays at the head until
   * TaskCallback removes it.
   */
  private boolean startTaskFrom(final MortarScope queueScope, final RetrofitQueue queue,
      final TaskWatcher taskWatcher) {

    log("looking at queue %s: Approximate size: %s", queue, queue.size());
    RetrofitTask task = queue.peek();

    if (task == null) {
      return NOT_EXECUTING_TASK;
    }

    setRunningTask(task);
    log("Executing %s. Approximately %d tasks remaining including this one", lastTaskLog,
        queue.size());

    // keep the queue open while the task executes; the task only runs once the watcher has
    // started it
    queue.delayClose(true);

    // Wrap in a CancelableSquareCallback so we can ignore the result of the call
    // if the app container of the queue has been destroyed.
    CancelableSquareCallback<SimpleResponse> taskCallback =
        new CancelableSquareCallback<>(new TaskCallback(queue, task, taskWatcher));
    // Outcomes arriving after queueScope exits are dropped, but the cleanup below still runs.
    taskCallback.cancelWhenScopeExits(queueScope);
    // The subscription is disposed if queueScope exits before the watcher's start completes; the
    // task then never executes, and runningTask stays set until the service is recreated.
    MortarScopes.disposeOnExit(queueScope, taskWatcher.startTask(task)
        .subscribe(() -> {
          // Releases the queue and the running task once the task has reported its result.
          SquareCallback<SimpleResponse> finishingCallback = new SquareCallback<SimpleResponse>() {
            @Override public void call(SimpleResponse response) {
              taskCallback.call(response);
              taskFinished();
            }

            @Override public void sessionExpired() {
              taskCallback.sessionExpired();
              taskFinished();
            }

            @Override public void networkError() {
              taskCallback.networkError();
              taskFinished();
            }

            @Override public void clientError(SimpleResponse response, int status) {
              taskCallback.clientError(response, status);
              taskFinished();
            }

            @Override public void serverError(int statusCode) {
              taskCallback.serverError(statusCode);
              taskFinished();
            }

            @Override public void unexpectedError(Throwable t) {
              taskCallback.unexpectedError(t);
              taskFinished();
            }

            // Runs after every outcome, including those the canceled callback drops, so the queue
            // can close and a later onStartCommand can start the next task.
            private void taskFinished() {
              queue.delayClose(false);
              setRunningTask(null);
            }
          };
          task.execute(finishingCallback);
        }));

    // True means a task was handed to the watcher; its result arrives later through
    // finishingCallback.
    return true;
  }

  /**
   * A null task clears only runningTask; otherwise lastTaskLog becomes the human class name
   * followed by the JSON of the task's PII-free copy.
   */
  final void setRunningTask(RetrofitTask task) {
    if (task == null) {
      runningTask = null;
    } else {
      runningTask = task;
      lastTaskLog = Objects.getHumanClassName(task) +
          gson.toJson(task.secureCopyWithoutPIIForLogs());
    }
  }

  /**
   * The hex identity hash prefixed to each OhSnap entry tells log lines from different service
   * instances apart.
   */
  private void log(String format, Object... args) {
    String message = String.format(format, args);
    ohSnapLogger.log(OhSnapLogger.EventType.QUEUE, Integer.toHexString(hashCode()) + " " + message);
    Timber.d("%s %s", toString(), message);
  }

  /**
   * Writes the same prefixed message to OhSnap but sends only the throwable to the remote logger,
   * not to Timber.
   */
  private void logError(Throwable t, String format, Object... args) {
    String message = String.format(format, args);
    ohSnapLogger.log(OhSnapLogger.EventType.QUEUE, Integer.toHexString(hashCode()) + " " + message);
    remoteLogger.w(t);
  }

  /**
   * The clock is read once, so every line logged for this tag shares one canceled_at value.
   * Finished jobs are not logged.
   */
  private void logAllCanceledForTag(String tag) {
    Set<JobRequest> requests = jobManager.getAllJobRequestsForTag(tag);
    long canceledAt = JobConfig.getClock().currentTimeMillis();
    for (JobRequest req : requests) {
      log("Canceling background job request: id=%d, tag=%s, scheduled_at=%d, canceled_at=%d",
          req.getJobId(), req.getTag(), req.getScheduledAt(), canceledAt);
    }
    for (Job job : jobManager.getAllJobsForTag(tag)) {
      if (!job.isFinished()) {
        log("Canceling background job: %s, canceled_at=%d", job.toString(), canceledAt);
      }
    }
  }

  /** Asks the starter to start this service again. */
  public void restart(String reason) {
    // Goes through the starter, so the same pause rule as any other start applies.
    queueServiceStarter.start(reason);
  }

  private enum ErrorType {
    SERVER, CLIENT, NETWORK, UNEXPECTED
  }

  /**
   * Network errors schedule the request variant built with "WithNetwork"; every other error type
   * schedules the plain request. The task is not removed, so the next run retries the same head
   * task. The service then stops and posts TaskRequiresRetry on the event sink.
   */
  private void retryLater(ErrorType errorType) {
    log("Stopping task queue, retrying later.");

    JobRequest req;
    if (errorType == ErrorType.NETWORK) {
      req = QueueJobCreator.StartQueueServiceJob.startQueueServiceRequestWithNetwork(
          "Retrying later");
    } else {
      req = QueueJobCreator.StartQueueServiceJob.startQueueServiceRequest("Retrying later");
    }

    jobManager.schedule(req);
    log("Scheduling background job request: id=%d, tag=%s, scheduled_at=%d",
        req.getJobId(), req.getTag(), req.getScheduledAt());
    stopSelf();
    eventSink.post(new TaskRequiresRetry());
  }

  /**
   * Maps each task outcome onto the queue. Any server response, successful or not, removes the
   * task; retryable failures keep it for a later run; session expiry keeps it and only stops the
   * service.
   */
  class TaskCallback extends SquareCallback<SimpleResponse> {
    private final RetrofitTask task;
    private final RetrofitQueue taskQueue;
    private final TaskWatcher taskWatcher;

    TaskCallback(RetrofitQueue taskQueue, RetrofitTask task, TaskWatcher taskWatcher) {
      this.task = task;
      this.taskQueue = taskQueue;
      this.taskWatcher = taskWatcher;
    }

    /**
     * A response whose isSuccessful is false is logged as failed but still removed, so it is not
     * retried.
     */
    @Override public void call(SimpleResponse response) {
      log("%s %s.", lastTaskLog, response.isSuccessful() ? "succeeded" : "failed");
      removeTask();
      restart("task handled");
    }

    /**
     * Neither removes the task nor schedules a job, so nothing restarts the queue until something
     * else starts the service.
     */
    @Override public void sessionExpired() {
      log("Stopping task queue.");
      eventSink.post(new AccountEvents.SessionExpired());
      stopSelf();
    }

    @Override public void networkError() {
      log("Got network error.");
      retryLater(ErrorType.NETWORK);
    }

    @Override public void clientError(SimpleResponse response, int status) {
      // The decision sits in finally, so an exception while building the log message cannot skip
      // it.
      try {
        String taskClass = task.getClass().getSimpleName();
        logError(new IllegalStateException("got client error"),
            "Client Error %d executing %s! %s %s", status, taskClass, response, lastTaskLog);
      } finally {
        // Retryable statuses keep the task for a scheduled retry; any other status drops the task
        // and moves straight on to the next one.
        if (ClientErrors.isRetryableClientError(status)) {
          retryLater(ErrorType.CLIENT);
        } else {
          removeTask();
          restart("client error");
        }
      }
    }

    @Override public void serverError(int statusCode) {
      log("got server error %s", statusCode);
      retryLater(ErrorType.SERVER);
    }

    @Override public void unexpectedError(Throwable t) {
      logError(t, "Error executing %s!", lastTaskLog);
      retryLater(ErrorType.UNEXPECTED);
    }

    /**
     * Removes the queue head, which is the task peeked in startTaskFrom, and tells its watcher it
     * completed.
     */
    void removeTask() {
      taskQueue.remove();
      taskWatcher.taskCompleted();
    }

    /**
     * Marks the watcher first, then hands off to the service-level retry, which schedules the job
     * and stops the service.
     */
    void retryLater(ErrorType errorType) {
      taskWatcher.taskRequiresRetry();
      QueueService.this.retryLater(errorType);
    }
  }

  /**
   * Empty marker event posted on the event sink whenever a task is left in place to be retried
   * later.
   */
  public static class TaskRequiresRetry {

  }

  /**
   * App-scoped, so every holder of the starter sees the same paused flag.
   */
  @SingleIn(AppScope.class)
  public static class Starter implements QueueServiceStarter {
    private final Context context;
    private final ForegroundServiceStarter foregroundServiceStarter;

    @VisibleForTesting boolean paused;

    @Inject public Starter(Application context, ForegroundServiceStarter foregroundServiceStarter) {
      this.context = context;
      this.foregroundServiceStarter = foregroundServiceStarter;
      this.paused = false;
    }

    @Override public void start(String reason) {
      // Skipped only when isDebugBuild() is true and the starter is paused.
      if (!isDebugBuild() || !paused) {
        Intent intent = createQueueServiceIntent(reason);
        foregroundServiceStarter.startInForeground(intent);
      }
    }

    /**
     * Same pause rule as start, but hands the intent to the waiting-for-foreground path.
     */
    @Override public void startWaitingForForeground(String reason) {
      if (!isDebugBuild() || !paused) {
        Intent intent = createQueueServiceIntent(reason);
        foregroundServiceStarter.startWaitingForForeground(intent);
      }
    }

    private Intent createQueueServiceIntent(String reason) {
      Intent intent = new Intent(context, QueueService.class);
      intent.putExtra(REASON_FOR_STARTING, reason);
      return intent;
    }

    @Override public boolean isPaused() {
      return isDebugBuild() && paused;
    }

    /**
     * Outside debug builds this leaves paused unchanged, so isPaused keeps returning false.
     */
    @Override public void pause() {
      // Pausing is only supported in debug builds.
      if (!isDebugBuild()) {
        return;
      }
      paused = true;
    }

    /**
     * In debug builds this clears the flag and immediately starts the service.
     */
    @Override public void resume() {
      // Pausing is only supported in debug builds.
      if (!isDebugBuild()) {
        return;
      }
      paused = false;
      start("Resumed");
    }

    /**
     * Package-visible so tests can override it; as written it returns false, which makes pause and
     * resume no-ops and lets start always proceed.
     */
    @VisibleForTesting boolean isDebugBuild() {
      return false;
    }
  }
}
