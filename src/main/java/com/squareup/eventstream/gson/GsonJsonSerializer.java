package com.squareup.eventstream.gson;

import com.squareup.eventstream.JsonSerializer;

import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.JsonElement;
import shadow.com.google.gson.JsonObject;

/**
 * Writes the events' JSON with the given {@link Gson}. Fields an event marks transient are left
 * out; each common property and each catalog field of the device state becomes a top-level field.
 */
public class GsonJsonSerializer implements JsonSerializer {
  private final Gson gson;

  public GsonJsonSerializer(Gson gson) {
    this.gson = gson;
  }

  @Override public String serializeRawData(Object event, Map<String, String> commonProperties,
      boolean includeCommonProperties) {
    JsonObject json = gson.toJsonTree(event).getAsJsonObject();
    if (includeCommonProperties) {
      addAll(json, commonProperties);
    }
    return gson.toJson(json);
  }

  @Override public String serializeJsonData(Object event, Map<String, String> commonProperties,
      Object deviceState) {
    JsonObject json = gson.toJsonTree(event).getAsJsonObject();
    addAll(json, commonProperties);
    // The device state holds one object per catalog; their fields are merged in, not nested.
    for (Map.Entry<String, JsonElement> catalog : gson.toJsonTree(deviceState)
        .getAsJsonObject().entrySet()) {
      if (!catalog.getValue().isJsonObject()) continue;
      for (Map.Entry<String, JsonElement> field : catalog.getValue().getAsJsonObject().entrySet()) {
        json.add(field.getKey(), field.getValue());
      }
    }
    return gson.toJson(json);
  }

  private static void addAll(JsonObject json, Map<String, String> properties) {
    for (Map.Entry<String, String> property : properties.entrySet()) {
      json.addProperty(property.getKey(), property.getValue());
    }
  }
}
