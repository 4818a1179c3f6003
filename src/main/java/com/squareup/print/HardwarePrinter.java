/*
 * Abstract base for a physical printer that stores a HardwareInfo built from its constructor's
 * description fields, plus raster and text rendering specs. It computes its settings ID once at
 * construction from that info. HardwareInfo derives analytics names, display names and IDs from
 * manufacturer, model, connection type and an optional unique attribute. It falls back to a fixed
 * "Unknown Printer" ID when required fields are missing. Subclasses provide bitmap printing,
 * text-row printing and cash-drawer opening, and resetPrinterAndGetStatus throws unless a subclass
 * overrides it.
 */
package com.squareup.print;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.squareup.print.text.RenderedRows;
import com.squareup.util.Strings;

import io.reactivex.Single;

import java.util.Locale;
import java.util.Objects;

/**
 * Represents a real hardware device capable of printing
 */
public abstract class HardwarePrinter {

  /**
   * How many trailing characters of the unique attribute are kept for the display suffix.
   */
  private static final int SUFFIX_LENGTH = 3;

  public static class HardwareInfo {
    static final String UNKNOWN_PRINTER = "Unknown Printer";
    /**
     * All-null sentinel; its getId returns UNKNOWN_PRINTER because it fails hasAllRequiredFields.
     */
    static final HardwareInfo NO_PRINTER =
        new HardwareInfo(null, null, null, false, false, null);

    @Nullable public final String manufacturer;
    @Nullable public final String model;
    @Nullable public final ConnectionType connectionType;
    public final boolean supportsRasterMode;
    public final boolean supportsTextMode;

    /**
     * Tells apart printers of the same manufacturer, model and connection type; it is required for
     * every connection type except USB, INTERNAL and FAKE_INTERNAL (see hasAllRequiredFields).
     */
    @Nullable public final String uniqueAttribute;

    public HardwareInfo(@Nullable String manufacturer, @Nullable String model,
        @Nullable ConnectionType connectionType, boolean supportsRasterMode,
        boolean supportsTextMode, @Nullable String uniqueAttribute) {
      this.manufacturer = manufacturer;
      this.model = model;
      this.connectionType = connectionType;

      this.supportsRasterMode = supportsRasterMode;
      this.supportsTextMode = supportsTextMode;

      this.uniqueAttribute = uniqueAttribute;
    }

    /** Returns a name for use in analytics events */
    public String getAnalyticsName() {
      // Null fields are concatenated as the text null, so a printer without a connection type
      // gives "null-Brand-P1".
      return connectionTypeName() + "-" + manufacturer + "-" + model;
    }

    /** Returns a printer name shown to the user */
    public String getDisplayableModelName() {
      // Example: manufacturer "Brand", model "P1" and unique attribute "ab:cd:ef" give suffix
      // "def", shown as "Brand P1 DEF"; with no unique attribute the result is just "Brand P1".
      String suffix = getShortSuffix();
      String modelName = manufacturer + " " + model;

      if (!Strings.isBlank(suffix)) {
        return modelName + " " + suffix.toUpperCase(Locale.US);
      }

      return modelName;
    }

    /** Returns a unique ID for settings. */
    public String getId() {
      // Every incomplete printer gets the same UNKNOWN_PRINTER ID, so such printers cannot be told
      // apart in settings.
      if (!hasAllRequiredFields()) {
        return UNKNOWN_PRINTER;
      }

      // Only USB, INTERNAL and FAKE_INTERNAL printers reach this with a blank unique attribute,
      // because every other type already failed the check above.
      if (!hasUniqueAttribute()) {
        return getNonUniqueId();
      }

      // The unique attribute is used untrimmed and keeps its colons, e.g. "USB-Brand-P1-ab:cd:ef".
      return connectionTypeName() + "-" + manufacturer + "-" + model + "-" + uniqueAttribute;
    }

    public boolean hasUniqueAttribute() {
      return !Strings.isBlank(uniqueAttribute);
    }

    /**
     * The ID to use for settings if a printer can't be uniquely identified.
     */
    public String getNonUniqueId() {
      return connectionTypeName() + "-" + manufacturer + "-" + model;
    }

    /**
     * Returns null when there is no unique attribute; otherwise it returns the last three
     * characters after trimming and removing colons.
     */
    @Nullable String getShortSuffix() {
      String suffix = null;
      if (hasUniqueAttribute()) {
        final String trimmedSuffix = Strings.trim(uniqueAttribute);
        // A trimmed attribute shorter than three characters is returned whole, with any colons
        // kept.
        if (trimmedSuffix.length() >= SUFFIX_LENGTH) {
          final String replacedSuffix = trimmedSuffix.replaceAll(":", "");
          // Removing colons can leave fewer than three characters, e.g. "a:b" becomes "ab" and
          // startIndex is -1, so beginIndex clamps to 0 and the whole "ab" is kept.
          final int startIndex = replacedSuffix.length() - SUFFIX_LENGTH;
          int beginIndex = startIndex < 0 ? 0 : startIndex;
          suffix = replacedSuffix.substring(beginIndex, replacedSuffix.length());
        } else {
          suffix = trimmedSuffix;
        }
      }
      return suffix;
    }

    boolean hasAllRequiredFields() {
      // Manufacturer and model must be non-blank and a connection type must be set.
      boolean hasRequiredFields = !Strings.isBlank(manufacturer)
          && !Strings.isBlank(model)
          && (connectionType != null);

      // Only non-USB, non-internal printers need a unique attribute.
      if (connectionType != ConnectionType.USB && connectionType != ConnectionType.INTERNAL
          && connectionType != ConnectionType.FAKE_INTERNAL) {
        // A null connection type also enters this branch, but hasRequiredFields is already false
        // by then.
        hasRequiredFields &= hasUniqueAttribute();
      }

      return hasRequiredFields;
    }

    boolean isSupported() {
      // A printer counts as supported if it can print in at least one of the two modes.
      return supportsRasterMode || supportsTextMode;
    }

    @Nullable String connectionTypeName() {
      // Null when there is no connection type, which the name-building methods then render as the
      // text null.
      return connectionType != null ? connectionType.name() : null;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof HardwareInfo)) return false;
      HardwareInfo that = (HardwareInfo) o;
      // Compares all six fields; hashCode hashes the same six, so the two stay consistent.
      return supportsRasterMode == that.supportsRasterMode
          && supportsTextMode == that.supportsTextMode
          && Objects.equals(manufacturer, that.manufacturer)
          && Objects.equals(model, that.model)
          && connectionType == that.connectionType
          && Objects.equals(uniqueAttribute, that.uniqueAttribute);
    }

    @Override public int hashCode() {
      return Objects.hash(manufacturer, model, connectionType, supportsRasterMode, supportsTextMode,
          uniqueAttribute);
    }
  }

  public static class BitmapRenderingSpecs {
    public final int dotsPerLine;
    public final int dotsPerInch;

    public BitmapRenderingSpecs(int dotsPerLine, int dotsPerInch) {
      this.dotsPerLine = dotsPerLine;
      this.dotsPerInch = dotsPerInch;
    }
  }

  public static class TextRenderingSpecs {
    public final int maxLineLength;

    public TextRenderingSpecs(int maxLineLength) {
      this.maxLineLength = maxLineLength;
    }
  }

  private final HardwareInfo hardwareInfo;
  private final BitmapRenderingSpecs bitmapRenderingSpecs;
  private final TextRenderingSpecs textRenderingSpecs;
  /**
   * Cached at construction; HardwareInfo has only final fields, so the ID matches later calls on
   * it.
   */
  private final String id;

  protected HardwarePrinter(String manufacturer, String model, ConnectionType connectionType,
      boolean supportsRasterMode, boolean supportsTextMode, String uniqueAttribute,
      BitmapRenderingSpecs bitmapRenderingSpecs, TextRenderingSpecs textRenderingSpecs) {
    this.hardwareInfo = new HardwareInfo(manufacturer, model, connectionType, supportsRasterMode,
        supportsTextMode, uniqueAttribute);
    this.bitmapRenderingSpecs = bitmapRenderingSpecs;
    this.textRenderingSpecs = textRenderingSpecs;

    id = hardwareInfo.getId();
  }

  /**
   * Returns a unique ID for settings.
   */
  public String getId() {
    return id;
  }

  public HardwareInfo getHardwareInfo() {
    return hardwareInfo;
  }

  public Single<PrintJob.PrintAttempt.Result> resetPrinterAndGetStatus() {
    // Default for printers without reset support; only subclasses that override it return a
    // status.
    throw new IllegalStateException(
        "resetPrinterAndGetStatus() has not been implemented for this printer");
  }

  /** Prints a bitmap on the printer */
  public abstract PrintJob.PrintAttempt performPrint(Bitmap bitmap);

  /** Prints the text rows using direct text printing */
  public abstract PrintJob.PrintAttempt performPrint(RenderedRows renderedRows);

  public abstract void performOpenCashDrawer();

  public BitmapRenderingSpecs getBitmapRenderingSpecs() {
    return bitmapRenderingSpecs;
  }

  public TextRenderingSpecs getTextRenderingSpecs() {
    return textRenderingSpecs;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HardwarePrinter)) return false;
    HardwarePrinter printer = (HardwarePrinter) o;
    // Two printers are equal when both their hardware info and their ID match; hashCode uses the
    // same pair.
    return Objects.equals(getHardwareInfo(), printer.getHardwareInfo()) && Objects.equals(getId(),
        printer.getId());
  }

  @Override public int hashCode() {
    return Objects.hash(getHardwareInfo(), getId());
  }
}
