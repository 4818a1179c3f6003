// Stand-in for the legacy workflow UI library's ContainerHints (relocated to
// shadow.com.squareup.workflow.ui; not served): the hints a container hands to the views it
// builds. The built files only pass it along, so it has no members yet.
package shadow.com.squareup.workflow.ui

/** Hints a container gives the views it builds. */
class ContainerHints
