package shadow.com.squareup.wired;

/** A message that another message of its type can be laid over. */
public interface OverlaysMessage<T> {
  /** This message with the fields that b sets taken from b; this when b sets nothing. */
  T overlay(T b);
}
