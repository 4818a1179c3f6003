/*
 * Plain data holder for client settings: a name plus commerce API settings, which list Android
 * packages (each a package name and fingerprint) and web callback URL bases.
 */
package com.squareup.server.api;

import androidx.annotation.Nullable;

import java.util.List;

public class ClientSettings {
  public CommerceApi commerce_api;
  public String name;

  public static class CommerceApi {
    /**
     * Marked nullable, so callers must null-check this list before iterating it.
     */
    @Nullable public List<AndroidPackage> android_packages;
    public List<String> web_callback_url_bases;
  }

  public static class AndroidPackage {
    public String fingerprint;
    public String package_name;
  }
}
