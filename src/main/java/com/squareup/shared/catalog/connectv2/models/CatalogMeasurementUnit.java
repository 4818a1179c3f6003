package com.squareup.shared.catalog.connectv2.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.common.MeasurementUnit;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.io.IOException;

import shadow.com.squareup.wire.Wire;

/**
 * Read-only representation of a measurement unit.
 */
@ObjectiveCName("CTGCatalogMeasurementUnit")
public final class CatalogMeasurementUnit extends CatalogConnectV2Object {

    public CatalogMeasurementUnit(CatalogObject backingObject) {
        super(backingObject);
        // Every getter reads measurement_unit_data without a null check, so the constructor
        // rejects any object that lacks it.
        PreconditionUtils.nonNull(backingObject.measurement_unit_data, "Measurement unit data");
    }

    /**
     * @return the number of decimals the measurement unit supports
     */
    public int getPrecision() {
        // Wire.get falls back to the proto's default precision when the field is unset.
        return Wire.get(backingObject.measurement_unit_data.precision,
                com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogMeasurementUnit.DEFAULT_PRECISION);
    }

    /**
     * @return the measurement unit ID
     */
    @NonNull
    public String getId() {
        return backingObject.id;
    }

    /**
     * @return a MeasurementUnit for this measurement unit
     */
    @Nullable
    public MeasurementUnit getMeasurementUnit() {
        // Null when the unit data carries no measurement unit.
        return backingObject.measurement_unit_data.measurement_unit;
    }

    /**
     * @return a newly instantiated CatalogMeasurementUnit.
     * @throws IOException if the bytes cannot be decoded
     */
    @Nullable
    public static CatalogMeasurementUnit fromByteArray(@NonNull byte[] data) throws IOException {
        // The registry picks the wrapper class from the decoded object's type. Bytes of another
        // catalog type give a ClassCastException here, and an unsupported type gives an
        // IllegalArgumentException.
        return CatalogModelObjectRegistry.INSTANCE.parse(data);
    }

    /**
     * Builder for immutable CatalogMeasurementUnit.
     */
    public static class Builder {
        private CatalogObject.Builder backingObject;
        private com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogMeasurementUnit.Builder measurementUnit;

        private Builder() {
            // Every public constructor except the copy constructor calls this first, so the
            // backing object is always typed MEASUREMENT_UNIT.
            this.backingObject = new CatalogObject.Builder().type(CatalogObjectType.MEASUREMENT_UNIT);
            this.measurementUnit = new com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogMeasurementUnit.Builder();
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * a custom unit from a name and an abbreviation.
         */
        public Builder(@NonNull String name, @NonNull String abbreviation) {
            this();
            // A custom unit is the only kind that setCustomUnitName and setCustomUnitAbbreviation
            // can later edit.
            this.measurementUnit.measurement_unit(
                    new MeasurementUnit.Builder()
                            .custom_unit(new MeasurementUnit.Custom.Builder().name(name).abbreviation(abbreviation).build())
                            .build());
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * an area unit.
         */
        public Builder(@NonNull MeasurementUnit.Area areaUnit) {
            this();
            this.measurementUnit.measurement_unit(new MeasurementUnit.Builder()
                    .area_unit(areaUnit)
                    .build());
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * a length unit.
         */
        public Builder(@NonNull MeasurementUnit.Length lengthUnit) {
            this();
            this.measurementUnit.measurement_unit(new MeasurementUnit.Builder()
                    .length_unit(lengthUnit)
                    .build());
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * a volume unit.
         */
        public Builder(@NonNull MeasurementUnit.Volume volumeUnit) {
            this();
            this.measurementUnit.measurement_unit(new MeasurementUnit.Builder()
                    .volume_unit(volumeUnit)
                    .build());
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * a weight unit.
         */
        public Builder(@NonNull MeasurementUnit.Weight weightUnit) {
            this();
            this.measurementUnit.measurement_unit(new MeasurementUnit.Builder()
                    .weight_unit(weightUnit)
                    .build());
        }

        /**
         * Instantiate a Builder for a CatalogMeasurementUnit which contains
         * a time unit.
         */
        public Builder(@NonNull MeasurementUnit.Time timeUnit) {
            this();
            this.measurementUnit.measurement_unit(new MeasurementUnit.Builder()
                    .time_unit(timeUnit)
                    .build());
        }

        /**
         * Instantiate a Builder for an existing CatalogMeasurementUnit object.
         */
        public Builder(@NonNull final CatalogMeasurementUnit catalogMeasurementUnit) {
            // Copies the existing id, type and unit data, so build() yields an edited copy of the
            // same object.
            this.backingObject = catalogMeasurementUnit.backingObject.newBuilder();
            this.measurementUnit = catalogMeasurementUnit.backingObject.measurement_unit_data.newBuilder();
        }

        /**
         * @param id For the CatalogMeasurementUnit.
         */
        public Builder setId(@NonNull final String id) {
            this.backingObject.id(id);
            return this;
        }

        /**
         * @param precision The number of decimals the measurement unit supports
         */
        public Builder setPrecision(final int precision) {
            this.measurementUnit.precision(precision);
            return this;
        }

        /**
         * @param name The name of a custom measurement unit.
         */
        public Builder setCustomUnitName(@NonNull final String name) {
            // Only valid on a custom unit. For area, length, volume, weight or time units the
            // precondition below fails.
            MeasurementUnit measurement_unit = this.measurementUnit.measurement_unit;
            MeasurementUnit.Custom custom_unit = measurement_unit.custom_unit;
            PreconditionUtils.nonNull(custom_unit, "When setting a name to a CatalogMeasurementUnit, the unit must be a custom unit");
            // Proto messages are immutable, so the unit and its custom part are rebuilt with only
            // the name replaced. The abbreviation is kept.
            this.measurementUnit.measurement_unit(
                    measurement_unit.newBuilder().custom_unit(
                            custom_unit.newBuilder()
                                    .name(name)
                                    .build()
                    ).build()
            );
            return this;
        }

        /**
         * @param abbreviation The abbreviation of a custom measurement unit.
         */
        public Builder setCustomUnitAbbreviation(@NonNull final String abbreviation) {
            MeasurementUnit measurement_unit = this.measurementUnit.measurement_unit;
            MeasurementUnit.Custom custom_unit = measurement_unit.custom_unit;
            PreconditionUtils.nonNull(custom_unit, "When setting an abbreviation to a CatalogMeasurementUnit, the unit must be a custom unit");
            // Rebuilds the custom unit with only the abbreviation replaced. The name is kept.
            this.measurementUnit.measurement_unit(
                    measurement_unit.newBuilder().custom_unit(
                            custom_unit.newBuilder()
                                    .abbreviation(abbreviation)
                                    .build()
                    ).build()
            );
            return this;
        }

        /**
         * @return Instantiates a new CatalogMeasurementUnit from the current state of this Builder.
         */
        public CatalogMeasurementUnit build() {
            // Writes the current unit data into the shared backing builder. A later build() on
            // this Builder picks up any setter calls made in between.
            CatalogObject oldBackingObject = this.backingObject.measurement_unit_data(this.measurementUnit.build()).build();
            return new CatalogMeasurementUnit(oldBackingObject);
        }
    }
}
