package com.squareup.eventstream.v2.catalog;

/**
 * The Os catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class OsCatalog {
  public String os_name;
  public String os_version;
  public String os_build_id;

  public OsCatalog setName(String name) {
    this.os_name = name;
    return this;
  }

  public OsCatalog setVersion(String version) {
    this.os_version = version;
    return this;
  }

  public OsCatalog setBuildId(String buildId) {
    this.os_build_id = buildId;
    return this;
  }
}
