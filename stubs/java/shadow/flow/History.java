// Stand-in for Flow's History as the tree calls it (the Flow 1.0 snapshot, relocated to shadow.flow):
// the served flow 1.0.0-alpha3, which the shaded jar relocates, lacks framesFromBottom, Builder.addAll
// and the typed peek and pop, and the tree saves a history as one Parcelable through a KeyParceler
// (getParcelable, from). Only the members the built files call.
package shadow.flow;

import android.os.Bundle;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** An immutable stack of screen keys; index 0 is the top. */
public final class History {
  private final List<Object> framesFromTop;

  private History(List<Object> framesFromTop) {
    this.framesFromTop = Collections.unmodifiableList(framesFromTop);
  }

  /** A history of one key. */
  public static History single(Object key) {
    return emptyBuilder().push(key).build();
  }

  public static Builder emptyBuilder() {
    return new Builder(Collections.emptyList());
  }

  public int size() {
    return framesFromTop.size();
  }

  public <T> T top() {
    return peek(0);
  }

  /** The frame {@code index} places below the top. */
  @SuppressWarnings("unchecked")
  public <T> T peek(int index) {
    return (T) framesFromTop.get(index);
  }

  /** The frames, top first. */
  @SuppressWarnings("unchecked")
  public <T> List<T> framesFromTop() {
    return (List<T>) framesFromTop;
  }

  @SuppressWarnings("unchecked")
  public <T> Iterable<T> framesFromBottom() {
    List<T> frames = new ArrayList<>((List<T>) framesFromTop);
    Collections.reverse(frames);
    return frames;
  }

  /** This history as one Parcelable: each frame through {@code parceler}, bottom first. */
  public Parcelable getParcelable(KeyParceler parceler) {
    ArrayList<Parcelable> frames = new ArrayList<>();
    for (int i = framesFromTop.size() - 1; i >= 0; i--) frames.add(parceler.toParcelable(framesFromTop.get(i)));
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("frames", frames);
    return bundle;
  }

  /** Reads back what {@link #getParcelable} wrote; null when it holds no frames. */
  public static History from(Parcelable parcelable, KeyParceler parceler) {
    Bundle bundle = (Bundle) parcelable;
    bundle.setClassLoader(parceler.getClass().getClassLoader());
    ArrayList<Parcelable> frames = bundle.getParcelableArrayList("frames");
    if (frames == null || frames.isEmpty()) return null;
    Builder builder = emptyBuilder();
    for (Parcelable frame : frames) builder.push(parceler.toKey(frame));
    return builder.build();
  }

  /** The frames, top first (the served Flow reads a history through this). */
  List<Object> asList() {
    return framesFromTop;
  }

  /** The frames from the bottom up (the served Flow reads a history through this). */
  @SuppressWarnings("unchecked")
  public <T> java.util.Iterator<T> reverseIterator() {
    return ((Iterable<T>) framesFromBottom()).iterator();
  }

  public Builder buildUpon() {
    return new Builder(framesFromTop);
  }

  @Override public String toString() {
    return "History" + framesFromTop;
  }

  public static final class Builder {
    /** Bottom first, so the top is the last element. */
    private final List<Object> frames = new ArrayList<>();

    private Builder(List<Object> framesFromTop) {
      for (int i = framesFromTop.size() - 1; i >= 0; i--) frames.add(framesFromTop.get(i));
    }

    public Builder clear() {
      frames.clear();
      return this;
    }

    public Builder push(Object key) {
      if (key == null) throw new NullPointerException("key");
      frames.add(key);
      return this;
    }

    /** Pushes the keys in order, so the last one ends on top. */
    public Builder addAll(Collection<?> keys) {
      for (Object key : keys) push(key);
      return this;
    }

    public boolean isEmpty() {
      return frames.isEmpty();
    }

    /** The top frame, or null when empty. */
    @SuppressWarnings("unchecked")
    public <T> T peek() {
      return frames.isEmpty() ? null : (T) frames.get(frames.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T> T pop() {
      if (frames.isEmpty()) throw new IllegalStateException("Cannot pop from an empty builder");
      return (T) frames.remove(frames.size() - 1);
    }

    /** Pops {@code count} frames. */
    public Builder pop(int count) {
      for (int i = 0; i < count; i++) pop();
      return this;
    }

    /** The frames, bottom first. */
    @SuppressWarnings("unchecked")
    public <T> List<T> framesFromBottom() {
      return new ArrayList<>((List<T>) frames);
    }

    public History build() {
      List<Object> framesFromTop = new ArrayList<>(frames);
      Collections.reverse(framesFromTop);
      return new History(framesFromTop);
    }

    @Override public String toString() {
      return "History.Builder" + frames;
    }
  }
}
