// Stand-in for the app-service part of Square's internal mortar helpers (com.squareup.mortar,
// relocated to shadow.*), which no registry serves; written from the tree's callers.
package shadow.com.squareup.mortar;

/** Answers system service lookups made through the app context before the application does. */
public interface AppServiceProvider {
  /** The service for the name, or null to let the application answer. */
  Object getSystemService(String name);
}
