/*
 * Binds the generic event-stream base to ES2: AppEvent subclasses go in, EventstreamV2Event protos
 * come out, and AppState holds the mutable state shared by every event. The Builder gives the base
 * builder what it asks for: a WireEventConverter for the queue, an Es2EventFactory, an
 * ES2DroppedEventsFactory wrapping that factory, and the stream instance, together with the queue
 * file name and the "ES2" label. App code writes AppState through its setters, and Es2EventFactory
 * reads it each time it builds an event.
 */
package com.squareup.eventstream.v2;

import android.content.Context;
import android.location.Location;

import com.squareup.eventstream.BaseEventstream;
import com.squareup.eventstream.CommonProperties;
import com.squareup.eventstream.DroppedEventsFactory;
import com.squareup.eventstream.EventBatchUploader;
import com.squareup.eventstream.EventFactory;
import com.squareup.eventstream.EventStore;
import com.squareup.eventstream.JsonSerializer;
import com.squareup.protos.sawmill.EventstreamV2Event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import shadow.com.squareup.tape.FileObjectQueue;

public final class EventstreamV2
    extends BaseEventstream<AppEvent, EventstreamV2Event, EventstreamV2.AppState> {
  private static final String EVENTSTREAM2_QUEUE_FILENAME = "eventstreamv2.queue";

  EventstreamV2(ExecutorService executor, EventFactory<EventstreamV2Event, AppEvent, AppState> eventFactory,
      EventStore<EventstreamV2Event> eventStore) {
    super(executor, eventFactory, eventStore);
  }

  /**
   * location, advertisingId and locale are volatile single references, so a value set on one
   * thread is seen by the next event built on any thread. commonProperties is guarded instead by
   * locking on the map itself.
   */
  public static final class AppState implements CommonProperties {
    /**
     * Insertion-ordered, so a snapshot iterates keys in the order they were first set; setting an
     * existing key again replaces its value but keeps its position.
     */
    final Map<String, String> commonProperties = new LinkedHashMap<>();
    volatile Location location;
    volatile String advertisingId;
    volatile Locale locale;

    public void setLocation(Location location) {
      this.location = location;
    }

    public void setLocale(Locale locale) {
      this.locale = locale;
    }

    public void setAdvertisingId(String advertisingId) {
      this.advertisingId = advertisingId;
    }

    @Override
    public void setCommonProperty(String key, String value) {
      synchronized (commonProperties) {
        commonProperties.put(key, value);
      }
    }

    @Override
    public void clearCommonProperty(String key) {
      synchronized (commonProperties) {
        commonProperties.remove(key);
      }
    }

    /**
     * Returns a copy made under the lock, so the serializer can iterate it while other threads
     * keep changing properties. When there are no properties it returns the immutable empty map
     * instead of a new copy.
     */
    Map<String, String> getCommonProperties() {
      synchronized (commonProperties) {
        return commonProperties.isEmpty() ? Collections.emptyMap() : new LinkedHashMap<>(commonProperties);
      }
    }
  }

  public static final class Builder
      extends BaseEventstream.Builder<AppEvent, EventstreamV2Event, AppState, EventstreamV2, EventstreamV2.Builder> {
    public Builder(Context context, String appName, BaseEventstream.BuildType buildType,
        JsonSerializer jsonSerializer,
        EventBatchUploader<EventstreamV2Event> batchUploader) {
      super(context, appName, buildType, jsonSerializer, batchUploader, EVENTSTREAM2_QUEUE_FILENAME,
          "ES2");
    }

    @Override protected FileObjectQueue.Converter<EventstreamV2Event> createConverter() {
      return new WireEventConverter();
    }

    @Override protected EventstreamV2 createEventStream(ExecutorService executor,
        EventFactory<EventstreamV2Event, AppEvent, AppState> eventFactory,
        EventStore<EventstreamV2Event> eventStore) {
      return new EventstreamV2(executor, eventFactory, eventStore);
    }

    @Override protected EventFactory<EventstreamV2Event, AppEvent, AppState> createEventFactory(
        Context context, String appName, BaseEventstream.BuildType buildType, JsonSerializer jsonSerializer,
        String versionName, String versionCode, String buildSha, String installationId,
        String userAgent, String token) {
      return Es2EventFactory.create(context, appName, buildType, jsonSerializer, versionName,
          versionCode, buildSha, installationId, userAgent, token);
    }

    @Override
    protected DroppedEventsFactory<EventstreamV2Event> createDroppedEventsFactory(
        EventFactory<EventstreamV2Event, AppEvent, AppState> eventFactory) {
      // Wraps the event factory it is given, so dropped-events reports go through the same
      // conversion as ordinary events.
      return new ES2DroppedEventsFactory(eventFactory);
    }
  }
}
