package com.squareup.eventstream.v2.catalog;

/**
 * The Coordinate catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class CoordinateCatalog {
  public Double coordinate_altitude;
  public Float coordinate_geographic_accuracy;
  public Double coordinate_latitude;
  public Double coordinate_longitude;
  public Float coordinate_heading;
  public Float coordinate_speed;

  public CoordinateCatalog setAltitude(double altitude) {
    this.coordinate_altitude = altitude;
    return this;
  }

  public CoordinateCatalog setGeographicAccuracy(float geographicAccuracy) {
    this.coordinate_geographic_accuracy = geographicAccuracy;
    return this;
  }

  public CoordinateCatalog setLatitude(double latitude) {
    this.coordinate_latitude = latitude;
    return this;
  }

  public CoordinateCatalog setLongitude(double longitude) {
    this.coordinate_longitude = longitude;
    return this;
  }

  public CoordinateCatalog setHeading(float heading) {
    this.coordinate_heading = heading;
    return this;
  }

  public CoordinateCatalog setSpeed(float speed) {
    this.coordinate_speed = speed;
    return this;
  }
}
