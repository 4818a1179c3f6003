/*
 * Declares the app-scoped Dagger bindings that the task queues and QueueService depend on: the
 * shared converters for queued tasks, the on-disk store-and-forward queue that outlives a login
 * session, the logged-out TaskWatcher, and the device-settings preferences the queue code reads
 * and writes. The converter bindings feed both the logged-out RetrofitQueueFactory and
 * StoreAndForwardPaymentTaskConverter. The nested Component is how the boot receiver, the service
 * and StoreAndForwardTask get their fields injected from the app scope.
 */
package com.squareup.queue;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.LoggedOut;
import com.squareup.Register;
import com.squareup.RegisterConverter;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.log.OhSnapLogger;
import com.squareup.payment.offline.StoreAndForwardTask;
import com.squareup.queue.redundant.RedundantStoredPaymentsQueueFactory;
import com.squareup.queue.retrofit.QueueCache;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.retrofit.RetrofitQueueFactory;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.IntegerLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LongLocalSetting;
import com.squareup.settings.MapPreferenceAdapter;
import com.squareup.settings.StringLocalSetting;
import com.squareup.thread.FileThread;
import com.squareup.thread.Main;
import com.squareup.util.Data;

import dagger.Provides;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import shadow.com.google.gson.Gson;
import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;
import shadow.com.squareup.tape.SerializedConverter;
import shadow.com.squareup.tape.TaskInjector;

@dagger.Module
public abstract class QueueRootModule {

  /**
   * App-scoped, so every queue opened through the factories below shares one converter instance.
   * The Gson converter is wrapped in RegisterConverter together with the corrupt-task placeholder
   * and the corruption recorder.
   */
  @Provides @SingleIn(AppScope.class)
  static FileObjectQueue.Converter<RetrofitTask> provideQueueConverter(@Register Gson gson,
      CorruptQueueHelper corruptQueueHelper, CorruptQueueRecorder corruptQueueRecorder) {
    QueueGsonConverter converter = new QueueGsonConverter<>(gson);
    return new RegisterConverter<>(converter,
        corruptQueueHelper.corruptRetrofitTaskPlaceholder(), corruptQueueRecorder);
  }

  /**
   * Not scoped, so each injection point gets its own SerializedConverter.
   */
  @Provides
  static SerializedConverter<StoreAndForwardQueueFactory.EnqueuedPaymentBytes> provideSerializedConverter() {
    return new SerializedConverter<>();
  }

  @Provides static StoreAndForwardPaymentTaskConverter provideStoreAndForwardPaymentTaskConverter(
      FileObjectQueue.Converter<RetrofitTask> converter,
      SerializedConverter<StoreAndForwardQueueFactory.EnqueuedPaymentBytes> serializedConverter,
      @LastEmptyStoredPaymentLoggedAt Preference<Long> lastEmptyStoredPaymentLoggedAt,
      CorruptQueueHelper corruptQueueHelper,
      CorruptQueueRecorder corruptQueueRecorder) {
    return new StoreAndForwardPaymentTaskConverter(converter, serializedConverter,
        lastEmptyStoredPaymentLoggedAt, corruptQueueHelper, corruptQueueRecorder);
  }

  /**
   * Singleton cache over the redundant stored-payments queue factory, so every consumer shares the
   * same cache.
   */
  @Provides @SingleIn(AppScope.class)
  static QueueCache<StoredPaymentsQueue> provideStoredPaymentsQueueCache(
      RedundantStoredPaymentsQueueFactory factory) {
    return new QueueCache<>(factory);
  }

  /**
   * Looks up the app Component from the application context on each call, so every injection
   * builds a new RetrofitTaskInjector over the same component.
   */
  @Provides @LoggedOut
  static TaskInjector<RetrofitTask> provideLoggedOutTaskInjector() {
    Component component =
        Components.component(AppContextWrapper.appContext(), Component.class);
    return new RetrofitTaskInjector(component);
  }

  @Provides @LoggedOut
  static RetrofitQueueFactory provideLoggedOutRetrofitQueueFactory(
      @LoggedOut TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter) {
    return new RetrofitQueueFactory(taskInjector, converter);
  }

  /**
   * Opens the logged-out queue file in the data directory once per app scope, so tasks stored
   * there survive logout and are always reachable from QueueService.
   */
  @Provides @SingleIn(AppScope.class) @CrossSessionStoreAndForwardTasks
  static RetrofitQueue provideCrossSessionStoreAndForwardTasksQueue(@Data File dataDirectory,
      @LoggedOut RetrofitQueueFactory queueFactory, QueueServiceStarter queueServiceStarter) {
    RetrofitQueue queue = queueFactory.open(new File(dataDirectory, "logged-out-queue"));
    // Stays true while setListener runs, because tape's setListener reports entries already in the
    // file through onAdd; only tasks added after this method returns start the service.
    AtomicBoolean ignoreEvents = new AtomicBoolean(true);
    queue.setListener(new ObjectQueue.Listener<RetrofitTask>() {
      @Override public void onAdd(ObjectQueue<RetrofitTask> q, RetrofitTask entry) {
        if (!ignoreEvents.get()) {
          queueServiceStarter.start("Task added to logged out queue");
        }
      }

      @Override public void onRemove(ObjectQueue<RetrofitTask> objectQueue) {
        // no op
      }
    });
    // From here on each new task added to this queue asks the starter to run QueueService.
    ignoreEvents.set(false);
    return queue;
  }

  /**
   * The watcher's state lives in device settings under fixed keys, so it persists across sessions
   * and process restarts. The retry flag defaults to false when the key is unset.
   */
  @Provides @LoggedOut static TaskWatcher provideLoggedOutTaskWatcher(@Main Scheduler scheduler,
      OhSnapLogger logger, @DeviceSettings SharedPreferences preferences,
      @DeviceSettings RxSharedPreferences rxPreferences, Gson gson,
      ConnectivityMonitor connectivityMonitor, @FileThread Scheduler fileScheduler) {
    StringLocalSetting lastTask = new StringLocalSetting(preferences, "last-task");
    IntegerLocalSetting lastTaskRepeatedCount =
        new IntegerLocalSetting(preferences, "last-task-repeated-count");
    Preference<Boolean> lastTaskRequiresRetry =
        rxPreferences.getBoolean("last-task-requires-retry", false);
    return new TaskWatcher(
        scheduler, logger, lastTask, lastTaskRepeatedCount, lastTaskRequiresRetry, gson,
        connectivityMonitor, fileScheduler);
  }

  /**
   * Returns 0 when the preference was never written.
   */
  @Provides @LastEmptyStoredPaymentLoggedAt
  static Preference<Long> provideLastEmptyStoredPaymentLoggedAt(
      @DeviceSettings RxSharedPreferences rxPreferences) {
    return rxPreferences.getLong("last-empty-stored-payment-logged-at", 0L);
  }

  @Provides @LastQueueServiceStart
  static LocalSetting<Long> provideLastQueueServiceStart(
      @DeviceSettings SharedPreferences preferences) {
    return new LongLocalSetting(preferences, "last-queue-service-start");
  }

  /**
   * A String-to-Boolean map stored as JSON through MapPreferenceAdapter; reads return an empty map
   * when the key is absent.
   */
  @Provides @CorruptQueue
  static Preference<Map<String, Boolean>> provideCorruptQueuePreference(
      @DeviceSettings RxSharedPreferences rxPreferences, Gson gson) {
    return rxPreferences.getObject("users-with-corrupt-queue-files", Collections.emptyMap(),
        new MapPreferenceAdapter<>(gson, Boolean.class));
  }

  //region @Component
  public interface Component {
    /**
     * Used by BootReceiver.onReceive, which Android constructs directly.
     */
    void inject(QueueService.BootReceiver receiver);

    /**
     * Called from QueueService.onCreate.
     */
    void inject(QueueService service);

    void inject(StoreAndForwardTask task);
  }
  //endregion
}
