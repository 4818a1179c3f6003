package com.squareup.print;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.print.text.ImpactTextBuilder;
import com.squareup.print.text.RenderedRows;

import java.lang.reflect.Type;

import shadow.com.google.gson.JsonDeserializationContext;
import shadow.com.google.gson.JsonDeserializer;
import shadow.com.google.gson.JsonElement;
import shadow.com.google.gson.JsonObject;
import shadow.com.google.gson.JsonParseException;
import shadow.com.google.gson.JsonSerializationContext;
import shadow.com.google.gson.JsonSerializer;

/**
 * A payload that can be rendered for printing, as a bitmap or as text rows.
 */
public abstract class PrintablePayload {
  /**
   * Render the payload as a bitmap. See details in {@link ThermalBitmapBuilder}.
   *
   * @param bitmapBuilder the builder to render with
   * @param forPrinting whether the bitmap is rendered for printing
   * @return a rendered bitmap
   */
  public Bitmap renderBitmap(final ThermalBitmapBuilder bitmapBuilder,
      final boolean forPrinting) {
    // The base class always throws; payloads printed in raster mode must override this.
    throw new RuntimeException("Cannot render bitmap for payload of type " + getClass());
  }

  /**
   * Render the payload as rows to be printed in a text mode.
   *
   * @param textBuilder the builder to render with
   * @param includeDefaultSpacing whether default spacing is included
   * @return the rendered rows for printing.
   */
  public RenderedRows renderText(
      final ImpactTextBuilder textBuilder,
      final boolean includeDefaultSpacing) {

    // The base class always throws; payloads printed in text mode must override this.
    throw new RuntimeException("Cannot render text for payload of type " + getClass());
  }

  /**
   * Return the analytics name of this payload, or null if it has none.
   */
  @Nullable
  public RegisterActionName getAnalyticsName() {
    return null;
  }

  /**
   * Return the type of print job request used in analytics, or null if it has none.
   */
  @Nullable public String getAnalyticsPrintJobType() {
    return null;
  }

  /**
   * Stores the concrete class name beside the fields so a payload read back as PrintablePayload
   * becomes its real subclass again.
   */
  public static class JsonAdapter
      implements JsonDeserializer<PrintablePayload>, JsonSerializer<PrintablePayload> {
    private static final String CLASS_KEY = "CLASS_KEY";

    @Override public PrintablePayload deserialize(
        JsonElement jsonElement, Type type, JsonDeserializationContext context) {
      final JsonObject jsonObject = jsonElement.getAsJsonObject();

      // Input must carry CLASS_KEY; without it get returns null and this line throws.
      final String className = jsonObject.get(CLASS_KEY).getAsString();
      final Class<?> clazz;
      try {
        clazz = Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new JsonParseException(e);
      }
      // Delegates to the concrete class's own deserialization rather than PrintablePayload's.
      return (PrintablePayload) context.deserialize(jsonElement, clazz);
    }

    @Override
    public JsonElement serialize(
        PrintablePayload src, Type typeOfSrc, JsonSerializationContext context) {
      final Class<?> clazz = src.getClass();
      JsonElement jsonElement = context.serialize(src, clazz);
      // Read back with Class.forName, so payload classes must be top-level. A nested class's
      // canonical name uses '.' where forName expects '$', and an anonymous class has no canonical
      // name.
      jsonElement.getAsJsonObject().addProperty(CLASS_KEY, clazz.getCanonicalName());
      return jsonElement;
    }
  }
}
