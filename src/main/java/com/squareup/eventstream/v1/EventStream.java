/*
 * Public V1 event stream: logged EventStreamEvents pass to BaseEventstream, which turns them into
 * Event protos with an Es1EventFactory and queues them in a file for batch upload. Its Builder
 * supplies the V1-specific parts: the Wire converter for the file queue, the dropped-events
 * factory and the event factory. CurrentState is the one mutable object that every created event
 * reads from, for subject, location, locale, advertising id and the common properties. The
 * name/value log methods wrap their arguments as NoRawData, so those events carry no merged common
 * properties.
 */
package com.squareup.eventstream.v1;

import android.content.Context;
import android.location.Location;

import com.squareup.eventstream.BaseEventstream;
import com.squareup.eventstream.CommonProperties;
import com.squareup.eventstream.DroppedEventsFactory;
import com.squareup.eventstream.EventBatchUploader;
import com.squareup.eventstream.EventFactory;
import com.squareup.eventstream.EventStore;
import com.squareup.eventstream.JsonSerializer;
import com.squareup.protos.eventstream.v1.Event;
import com.squareup.protos.eventstream.v1.Subject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.okio.ByteString;

/**
 * Event stream for V1 events, which are queued in a file before being uploaded.
 */
public final class EventStream extends BaseEventstream<EventStreamEvent, Event, EventStream.CurrentState> {
  /**
   * The queue file name is passed to the base builder together with the "ES1" tag.
   */
  private static final String EVENTSTREAM_QUEUE_FILENAME = "eventstream.queue";

  EventStream(ExecutorService executorService, EventFactory<Event, EventStreamEvent, CurrentState> eventFactory,
      EventStore<Event> eventStore) {
    super(executorService, eventFactory, eventStore);
  }

  public void log(EventStream.Name name, String value) {
    // Wrapping as NoRawData makes Es1EventFactory skip merging common properties into this event's
    // raw data.
    log(new EventStream.NoRawData(name, value));
  }

  public void log(Name name, String value, ByteString rawBytes) {
    log(new EventStream.NoRawData(name, value, rawBytes));
  }

  /**
   * Marker subclass: Es1EventFactory checks for this type to decide whether common properties are
   * merged in.
   */
  static class NoRawData extends EventStreamEvent {

    public NoRawData(Name name, String value) {
      super(name, value);
    }

    public NoRawData(Name name, String value, ByteString rawBytes) {
      super(name, value, rawBytes);
    }
  }

  /**
   * Mutable state applied to every created event: subject, location, locale, advertising identifier and the common
   * properties.
   */
  public static final class CurrentState implements CommonProperties {
    /**
     * The fields are volatile because setters may run on any thread while events are built on the
     * executor, and each read sees the latest value.
     */
    volatile Subject subject;
    volatile Location location;
    volatile Locale locale;
    volatile String advertisingId;

    /**
     * Guarded by its own lock; a LinkedHashMap keeps properties in the order they were first set.
     */
    final Map<String, String> commonProperties = new LinkedHashMap<>();

    public void setSubject(Subject subject) {
      this.subject = subject;
    }

    public void setLocation(Location location) {
      this.location = location;
    }

    /**
     * Set the user's current {@link Locale}, which will be copied into the {@code Device}.
     */
    public void setLocale(Locale locale) {
      this.locale = locale;
    }

    /**
     * Set the user's current advertising identifier.
     */
    public void setAdvertisingId(String advertisingId) {
      this.advertisingId = advertisingId;
    }

    @Override public void setCommonProperty(String key, String value) {
      synchronized (commonProperties) {
        // Setting an existing key replaces its value but keeps its original position.
        commonProperties.put(key, value);
      }
    }

    @Override public void clearCommonProperty(String key) {
      synchronized (commonProperties) {
        commonProperties.remove(key);
      }
    }

    Map<String, String> getCommonProperties() {
      synchronized (commonProperties) {
        // A copy is returned so serialization never iterates the live map while another thread
        // changes it; an empty map returns the shared empty map.
        return commonProperties.isEmpty() ? Collections.<String, String>emptyMap()
            : new LinkedHashMap<String, String>(commonProperties);
      }
    }
  }

  /**
   * Each constant carries the event_name string written into the proto; it can differ from the
   * constant name, as with BANDIT_ASSIGNMENT.
   */
  public enum Name {
    ACTION("Action"), ERROR("Error"), FINISHED_PAYMENT("Finished Payment"), READER("Reader"), SELECT("Select"), STATUS(
        "Status"), TAP("Tap"), TIMING("Timing"), TUTORIAL_STEP("Tutorial Step"), VIEW("View"), LOADED(
        "Loaded"), BANDIT_ASSIGNMENT("BanditAssignment"), CRASH("Crash"), IMPRESSION(
        "Impression"), SCALE("Scale");

    public final String loggingName;

    Name(String loggingName) {
      this.loggingName = loggingName;
    }
  }

  public static final class Builder
      extends BaseEventstream.Builder<EventStreamEvent, Event, EventStream.CurrentState, EventStream, EventStream.Builder> {

    public Builder(Context context, String applicationType, BuildType buildType, JsonSerializer jsonSerializer,
        EventBatchUploader<Event> uploader) {
      // The base builder calls the overrides below to assemble the V1 pipeline.
      super(context, applicationType, buildType, jsonSerializer, uploader, EVENTSTREAM_QUEUE_FILENAME, "ES1");
    }

    @Override protected DroppedEventsFactory<Event> createDroppedEventsFactory(
        EventFactory<Event, EventStreamEvent, EventStream.CurrentState> eventFactory) {
      // The dropped-events factory shares the event factory, so dropped-count events get the same
      // state and metadata.
      return new ES1DroppedEventsFactory(eventFactory);
    }

    @Override protected FileObjectQueue.Converter<Event> createConverter() {
      // Converts Event protos to and from bytes in the file-backed queue.
      return new WireEventConverter();
    }

    @Override protected EventFactory<Event, EventStreamEvent, EventStream.CurrentState> createEventFactory(
        Context context, String applicationType, BuildType buildType, JsonSerializer jsonSerializer,
        String appVersionName, String appVersionCode, String appBuildId, String installationId, String userAgent,
        String sessionToken) {
      return Es1EventFactory.create(context, applicationType, buildType, jsonSerializer, appVersionName, appVersionCode,
          appBuildId, installationId, userAgent, sessionToken);
    }

    @Override protected EventStream createEventStream(ExecutorService executorService,
        EventFactory<Event, EventStreamEvent, EventStream.CurrentState> eventFactory,
        EventStore<Event> eventStore) {
      // The constructor is package-private, so instances are obtained through this builder.
      return new EventStream(executorService, eventFactory, eventStore);
    }
  }
}
