package com.squareup.settings;

import java.util.UUID;

import javax.inject.Inject;

/** Gives the installation's id: the stored one, or a new random UUID that is stored first. */
public class InstallationIdGenerator {
  @Inject public InstallationIdGenerator() {
  }

  public synchronized String getInstallationId(LocalSetting<String> setting) {
    String id = setting.get();
    if (id == null) {
      id = UUID.randomUUID().toString();
      setting.set(id);
    }
    return id;
  }
}
