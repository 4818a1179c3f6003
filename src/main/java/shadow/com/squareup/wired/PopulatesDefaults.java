package shadow.com.squareup.wired;

/** A message that can fill its unset fields with their defaults. */
public interface PopulatesDefaults<T> {
  /** This message with each unset field that has a default set to it; this when nothing changes. */
  T populateDefaults();
}
