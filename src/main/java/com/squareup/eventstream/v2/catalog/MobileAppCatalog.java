package com.squareup.eventstream.v2.catalog;

/**
 * The MobileApp catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class MobileAppCatalog {
  public String mobile_app_version_name;
  public String mobile_app_version_code;
  public String mobile_app_build_sha;
  public String mobile_app_build_type;
  public String mobile_app_installation_id;
  public String mobile_app_package_name;

  public MobileAppCatalog setVersionName(String versionName) {
    this.mobile_app_version_name = versionName;
    return this;
  }

  public MobileAppCatalog setVersionCode(String versionCode) {
    this.mobile_app_version_code = versionCode;
    return this;
  }

  public MobileAppCatalog setBuildSha(String buildSha) {
    this.mobile_app_build_sha = buildSha;
    return this;
  }

  public MobileAppCatalog setBuildType(String buildType) {
    this.mobile_app_build_type = buildType;
    return this;
  }

  public MobileAppCatalog setInstallationID(String installationId) {
    this.mobile_app_installation_id = installationId;
    return this;
  }

  public MobileAppCatalog setPackageName(String packageName) {
    this.mobile_app_package_name = packageName;
    return this;
  }
}
