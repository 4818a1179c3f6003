package com.squareup.cardreader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Qualifier;

/**
 * Follows the app's activity: readers' connections that poll (a Bluetooth reader's signal
 * strength, the audio reader's recording) register here, and are stopped while the app is paused
 * and started again when it resumes.
 */
public class CardReaderPauseAndResumer {
  /** Whether the app is running (resumed) at the moment of injection. */
  @Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface Running {
  }

  /** Something that runs only while the app runs. */
  public interface StartsAndStops {
    void onStart();

    void onStop();
  }

  private final Set<StartsAndStops> startsAndStops = new LinkedHashSet<>();
  private boolean running = true;

  public boolean isRunning() {
    return running;
  }

  /** A new registrant is started at once when the app is running. */
  public void addStartsAndStops(StartsAndStops item) {
    if (startsAndStops.add(item) && running) {
      item.onStart();
    }
  }

  public void removeStartsAndStops(StartsAndStops item) {
    startsAndStops.remove(item);
  }

  public void resume() {
    if (running) return;
    running = true;
    for (StartsAndStops item : new LinkedHashSet<>(startsAndStops)) {
      item.onStart();
    }
  }

  public void pause() {
    if (!running) return;
    running = false;
    for (StartsAndStops item : new LinkedHashSet<>(startsAndStops)) {
      item.onStop();
    }
  }
}
