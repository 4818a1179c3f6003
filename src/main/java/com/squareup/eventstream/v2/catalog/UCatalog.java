package com.squareup.eventstream.v2.catalog;

/**
 * The U catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class UCatalog {
  public String u_library_name;
  public String u_library_version;

  public UCatalog setLibraryName(String libraryName) {
    this.u_library_name = libraryName;
    return this;
  }

  public UCatalog setLibraryVersion(String libraryVersion) {
    this.u_library_version = libraryVersion;
    return this;
  }
}
