package com.squareup.eventstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import shadow.com.squareup.tape.FileObjectQueue;

/**
 * Stores and uploads analytics events in the background.
 *
 * @param <AppEventT> The type of the events that application code will log to this eventstream.
 * @param <ServerEventT> The type of the events that the client will transform application events
 * to. This type is what the event upload server will receive as data.
 * @param <StateT> The state of the event stream.
 *
 * @see EventFactory
 */
public abstract class BaseEventstream<AppEventT, ServerEventT, StateT> {
  /**
   * Must be single-threaded. Events are then created and stored in the order log() was called, and
   * the store shutdown queued by shutdown() runs only after every log task queued before it.
   */
  private final ExecutorService eventFactoryExecutor;
  private final EventFactory<ServerEventT, AppEventT, StateT> eventFactory;
  private final EventStore<ServerEventT> eventStore;
  /**
   * Set once and never cleared. It is checked both before queueing and on the executor thread, so
   * log tasks queued before shutdown() but run after it do nothing.
   */
  private final AtomicBoolean shutdown = new AtomicBoolean(false);

  protected BaseEventstream(ExecutorService eventFactoryExecutor,
      EventFactory<ServerEventT, AppEventT, StateT> eventFactory,
      EventStore<ServerEventT> eventStore) {
    this.eventFactoryExecutor = eventFactoryExecutor;
    this.eventFactory = eventFactory;
    this.eventStore = eventStore;
  }

  /**
   * Runs on the caller's thread, not on the executor.
   */
  public final StateT state() {
    return eventFactory.state();
  }

  /**
   * Records the given event and schedules it for upload.ARGUMENTS MUST BE THREAD-SAFE.
   */
  public final void log(final AppEventT event) {
    if (isShutdown()) {
      return;
    }

    // The time is taken on the caller's thread before the handoff, so an event is stamped with
    // when log() was called, not with when the executor reaches it.
    final long currentTimeMillis = System.currentTimeMillis();
    //Important to work on the single-threaded executor.
    eventFactoryExecutor.execute(() -> {
      // Checked again because shutdown() may have run between queueing and running. Pending events
      // are then discarded instead of reaching a store that is about to close.
      if (isShutdown()) {
        return;
      }
      ServerEventT serverEvent = eventFactory.create(event, currentTimeMillis);
      eventStore.log(serverEvent);
    });
  }

  public final void shutdown() {
    // Only the first caller wins the compare-and-set, so the store is shut down and the executor
    // stopped at most once.
    if (!shutdown.compareAndSet(false, true)) {
      return; //Already stopped
    }
    // Shutdown closes the event queue and unregisters the background job callback.
    eventFactoryExecutor.execute(eventStore::shutdown);
    eventFactoryExecutor.shutdown();
  }

  /**
   * Synchronously records the given event and upload it at some point in the relatively near future.
   * This should only be used immediately before app termination.
   */
  public final void logSync(final AppEventT event) {
    if (isShutdown()) {
      return;
    }

    // Runs the factory on the caller's thread, outside the executor. It can run at the same time
    // as queued log tasks, and its event has no fixed order relative to them.
    final long currentTimeMillis = System.currentTimeMillis();
    ServerEventT serverEvent = eventFactory.create(event, currentTimeMillis);
    eventStore.logBlocking(serverEvent);
  }

  private boolean isShutdown() {
    return shutdown.get();
  }

  /**
   * One thread, named name-0. The counter gives name-1 and so on if the executor has to replace a
   * thread.
   */
  @NonNull protected static ExecutorService defaultExecutorService(final String name) {
    return Executors.newSingleThreadExecutor(new ThreadFactory() {
      private final AtomicInteger threadCounter = new AtomicInteger(0);

      @Override public Thread newThread(final Runnable runnable) {
        return new Thread(() -> {
          // Set inside the thread's own runnable because setThreadPriority applies to the calling
          // thread.
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          runnable.run();
        }, name + "-" + threadCounter.getAndIncrement());
      }
    });
  }

  /** The build type of the client application. */
  public enum BuildType {
    DEVELOPMENT("development"), BETA("beta"), RELEASE("release");

    public final String value;

    BuildType(final String value) {
      this.value = value;
    }
  }

  /**
   * Wraps an uploader only to log around it. The result is returned unchanged, and on FAILURE the
   * caller removes the items, which the message reports.
   */
  protected static class LoggingProcessor<T> implements EventBatchUploader<T> {
    private EventBatchUploader<T> batchUploader;
    private EventStreamLog log;
    private final String loggingName;

    public LoggingProcessor(EventBatchUploader<T> batchUploader, EventStreamLog log, String loggingName) {
      this.batchUploader = batchUploader;
      this.log = log;
      this.loggingName = loggingName;
    }

    @Override public Result upload(List<T> items) {
      int size = items.size();
      log.log("ES: %s processing %s items", loggingName, size);
      Result result = batchUploader.upload(items);
      if (result == Result.RETRY) {
        log.log("ES: %s queue processing encountered an error.", loggingName);
      } else if (result == Result.FAILURE) {
        log.log("ES: %s cleaning up after processing failure; removing %s items", loggingName, size);
      }
      return result;
    }

  }

  /**
   * Generic builder for EventStream subclass implementations.
   *
   * Using a Builder instead of a big constructor lets us validate arguments and makes construction
   * clearer.
   *
   * @param <AppEventT> The type of the events that application code will log to this eventstream.
   * @param <ServerEventT> The type of the events that the client will transform application events
   * to. This type is what the event upload server will receive as data.
   * @param <StateT> The state of the event stream.
   * @param <EventStreamT> The type of the eventstream to be built
   * @param <BuilderT> The type of this builder
   */
  public static abstract class Builder<AppEventT, ServerEventT, StateT, EventStreamT extends BaseEventstream<AppEventT, ServerEventT, StateT>, BuilderT extends Builder<AppEventT, ServerEventT, StateT, EventStreamT, BuilderT>> {
    private final Context appContext;
    private final BuildType buildType;
    private final String appName;
    private final String defaultQueueFileName;
    private final String loggingName;
    private final JsonSerializer jsonSerializer;
    private final EventBatchUploader<ServerEventT> batchUploader;

    private EventStreamLog log = EventStreamLog.NONE;
    private String gitSha;
    private String installationId;
    private String userAgent;
    private String versionName;
    private String sessionToken;
    /**
     * -1 means unset, so versionCode(-1) is treated the same as never calling it.
     */
    private int versionCode = -1;
    private ExecutorService eventFactoryExecutor;
    private File queueFile;

    /**
     * @param appContext The application context - required to find package information.
     * @param appName The name of the application.
     * @param buildType The build type of the application.
     * @param jsonSerializer The function to serialize a T into text JSON.
     * @param batchUploader The function that accepts batches of Ts and uploads them.
     * @param defaultQueueFileName The name of the queue file if none is provided - must not clash with
     * other EventStream builders.
     * @param loggingName The prefix in the logs - just for clarity.
     */
    @SuppressWarnings("WeakerAccess") //Maybe someone extends this class
    protected Builder(Context appContext, String appName, BuildType buildType,
        JsonSerializer jsonSerializer, EventBatchUploader<ServerEventT> batchUploader,
        String defaultQueueFileName, String loggingName) {
      // Keeps the application context rather than the one passed in. A null appContext throws
      // NullPointerException on this call.
      this.appContext = checkNotNull(appContext.getApplicationContext());
      this.appName = checkNotNull(appName);
      this.buildType = checkNotNull(buildType);
      this.jsonSerializer = checkNotNull(jsonSerializer);
      this.batchUploader = checkNotNull(batchUploader);
      this.defaultQueueFileName = checkNotNull(defaultQueueFileName);
      this.loggingName = checkNotNull(loggingName);
    }

    /**
     * Sets the {@link EventStreamLog} in which this EventStream will log its processing and analysis.
     * Optional.
     */
    public final BuilderT log(final EventStreamLog log) {
      // Null is rejected; EventStreamLog.NONE is the way to silence logging.
      this.log = checkNotNull(log);
      return self();
    }

    /**
     * Sets the git SHA of the current build. Optional.
     */
    public final BuilderT gitSha(final String gitSha) {
      this.gitSha = gitSha;
      return self();
    }

    /**
     * Sets the Pseudo Installation ID of the current application install. Optional.
     */
    public final BuilderT installationId(final String installationId) {
      this.installationId = installationId;
      return self();
    }

    /**
     * Sets the user agent to include in event messages. Optional.
     */
    public final BuilderT userAgent(final String userAgent) {
      this.userAgent = userAgent;
      return self();
    }

    /**
     * Sets the version name of the application. Defaults to
     * {@code context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName}.
     * Optional.
     */
    public final BuilderT versionName(final String name) {
      this.versionName = name;
      return self();
    }

    /**
     * Sets the version code of the application. Defaults to
     * {@code context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode}.
     * Optional.
     */
    public final BuilderT versionCode(final int code) {
      this.versionCode = code;
      return self();
    }

    /**
     * Sets the executor service to offload event enqueueing operations. If unset, a new default
     * ExecutorService will be created for use. This is by default a single threaded executor with
     * a process priority of Process.THREAD_PRIORITY_BACKGROUND that creates Threads with the given
     * name. Use of this method is only necessary for overriding that behavior - mostly intended for
     * dependency injection in unit tests.
     */
    public final BuilderT eventFactoryExecutor(ExecutorService executorService) {
      this.eventFactoryExecutor = executorService;
      return self();
    }

    /**
     * Sets the file to store the event queue in. Each EventStream must have a unique file or data
     * corruption may ocurr.
     */
    public final BuilderT queueFile(File queueFile) {
      this.queueFile = queueFile;
      return self();
    }

    /**
     * Sets a session token that will be added as an annotation for each logged event. Useful for
     * correlating multiple events in the analytics server. You can safely ignore this parameter if
     * session-based analytics don't matter to your event data.
     */
    public final BuilderT sessionToken(final String sessionToken) {
      this.sessionToken = sessionToken;
      return self();
    }

    /**
     * Validates all arguments and constructs an eventstream.
     */
    public final EventStreamT build() {
      PackageInfo packageInfo = null;
      // The package manager is queried only when the version name or code is missing. A missing
      // package leaves packageInfo null.
      if (versionName == null || versionCode == -1) {
        try {
          packageInfo =
              appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
          //NOOP
        }
      }
      // A local copy, so the builder's fields stay unset and a later build() resolves them again.
      String versionName = this.versionName;
      if (versionName == null) {
        if (packageInfo != null) {
          versionName = packageInfo.versionName;
        } else {
          versionName = "unknown";
        }
      }

      // Kept as a string so the fallback "unknown" can be passed in the same parameter.
      String versionCode;
      if (this.versionCode != -1) {
        versionCode = String.valueOf(this.versionCode);
      } else if (packageInfo != null) {
        versionCode = String.valueOf(packageInfo.versionCode);
      } else {
        versionCode = "unknown";
      }

      // The default executor's threads are named after loggingName, e.g. "es" gives "es-0".
      ExecutorService eventFactoryExecutor =
          this.eventFactoryExecutor != null ? this.eventFactoryExecutor
              : defaultExecutorService(loggingName);
      // Builders that share a defaultQueueFileName and set no queueFile write to the same file in
      // the app's files directory.
      File queueFile =
          this.queueFile != null ? this.queueFile : new File(appContext.getFilesDir(), defaultQueueFileName);

      log.log("ES: Opening queue at %s. already exists? %s", queueFile, queueFile.exists());
      LoggingProcessor<ServerEventT> loggingProcessor = new LoggingProcessor<>(batchUploader, log, loggingName);

      QueueFactory<ServerEventT> queueFactory =
          new QueueFactory<>(queueFile, createConverter());

      // For example, a queue file named "events" gives the thread "batcher-queue-thread-events".
      String queueThreadName = "batcher-queue-thread-" +queueFile.getName();
      ExecutorService queueExecutor = Executors.newSingleThreadExecutor(runnable -> new Thread(null, runnable, queueThreadName));

      // Without an explicit token, every build() call gets a new random session token.
      String sessionToken = this.sessionToken;
      if (sessionToken == null) {
        sessionToken = UUID.randomUUID().toString();
      }
      EventFactory<ServerEventT, AppEventT, StateT> eventFactory =
          createEventFactory(appContext, appName, buildType, jsonSerializer, versionName,
              versionCode, gitSha, installationId, userAgent, sessionToken);
      DroppedEventsFactory<ServerEventT> droppedEventsFactory = createDroppedEventsFactory(eventFactory);
      
      //Each E-Stream instance gets its own dropped event preference storage.
      SharedPreferences countStorage = appContext.getSharedPreferences(queueFile.getName()+"-dropped", 0);
      DroppedEventCounter droppedEventCounter = new DroppedEventCounter(countStorage, log);
      
      // Blocks until the queue file is opened on queueExecutor, and throws IllegalStateException
      // if that fails.
      EventQueue<ServerEventT> eventQueue =
          new EventQueue<>(queueFactory, log, queueExecutor, droppedEventCounter);
      UploadBatcher<ServerEventT> batcher =
          new UploadBatcher<>(eventQueue, loggingProcessor, log, droppedEventCounter, droppedEventsFactory);
      // Registers its job creator in the constructor, so jobs for this stream can run from here
      // on.
      JobBatchScheduler scheduler = new JobBatchScheduler(appContext, loggingName, batcher);
      EventStore<ServerEventT> eventStore = new EventStore<>(eventQueue, scheduler, EventStore.Clock.REAL);

      return createEventStream(eventFactoryExecutor, eventFactory, eventStore);
    }

    /**
     * Must be overridden by subclasses to construct the resulting event stream.
     */
    protected abstract EventStreamT createEventStream(ExecutorService executor,
        EventFactory<ServerEventT, AppEventT, StateT> eventFactory, EventStore<ServerEventT> eventStore);

    /**
     * Simple helper to ensure the input is not null. Useful for constructor arguments.
     */
    private static <T> T checkNotNull(T thing) {
      // Throws with no message.
      if (thing == null) {
        throw new NullPointerException();
      }
      return thing;
    }

    /**
     * Simple idiomatic hack for generic builder patterns.
     */
    @SuppressWarnings("unchecked") //Safe cast
    private BuilderT self() {
      // Correct only while every subclass passes its own type as BuilderT.
      return (BuilderT) this;
    }

    /**
     * Must be overridden by subclasses to produce an encoder and decoder for the overall
     * ServerEventT class.
     */
    protected abstract FileObjectQueue.Converter<ServerEventT> createConverter();

    /**
     * Must be overridden by subclasses in order to create the ServerEventT implementation of dropped
     * events. Should share the session token and Pseudo Installation ID of the given factory.
     */
    protected abstract DroppedEventsFactory<ServerEventT> createDroppedEventsFactory(
        EventFactory<ServerEventT, AppEventT, StateT> eventFactory);

    /**
     * Must be overridden by subclasses in order to create the AppEventT implementation of events.
     * This is the core piece of logic that needs to be specified to create a new eventstream.
     */
    protected abstract EventFactory<ServerEventT, AppEventT, StateT> createEventFactory(
        Context appContext, String appName, BuildType buildType, JsonSerializer jsonSerializer,
        String versionName, String versionCode, String gitSha, String installationId, String userAgent,
        String sessionToken);
  }
}
