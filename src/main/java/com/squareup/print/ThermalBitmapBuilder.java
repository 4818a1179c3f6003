package com.squareup.print;

/**
 * Builds the bitmap a payload renders to for a printer in raster mode
 * (see {@link PrintablePayload#renderBitmap}).
 */
public class ThermalBitmapBuilder {
}
