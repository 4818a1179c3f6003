package com.squareup.eventstream.v2.catalog;

/**
 * The AndroidDevice catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class AndroidDeviceCatalog {
  public String android_device_id;
  public String android_device_version_incremental;
  public String android_device_security_patch;

  public AndroidDeviceCatalog setId(String id) {
    this.android_device_id = id;
    return this;
  }

  public AndroidDeviceCatalog setVersionIncremental(String versionIncremental) {
    this.android_device_version_incremental = versionIncremental;
    return this;
  }

  public AndroidDeviceCatalog setSecurityPatch(String securityPatch) {
    this.android_device_security_patch = securityPatch;
    return this;
  }
}
