/*
 * Holds the device facts sent with ES2 events as public fields, filled through setters that can be
 * chained, as in setBrand(b).setModel(m). The serializer copies these fields to the top level of
 * each event's JSON.
 */
package com.squareup.eventstream.v2.catalog;

/**
 * The Device catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class DeviceCatalog {
  public String device_orientation;
  /**
   * Numbers are boxed so that a value never set stays null instead of reading as 0.
   */
  public Integer device_screen_width;
  public Integer device_screen_height;
  public String device_advertising_id;
  public String device_brand;
  public String device_manufacturer;
  public String device_model;
  public String device_form_factor;
  public Integer device_density_dpi;
  public String device_build_device;
  public String device_build_product;
  public String device_cpu_abi;
  public String device_cpu_abi2;

  /**
   * Strings are stored as given, without checks, and passing null sets the field back to unset.
   */
  public DeviceCatalog setOrientation(String orientation) {
    this.device_orientation = orientation;
    return this;
  }

  /**
   * The int is boxed when stored, so setScreenWidth(0) leaves 0 rather than null, and zero and
   * unset stay distinct.
   */
  public DeviceCatalog setScreenWidth(int screenWidth) {
    this.device_screen_width = screenWidth;
    return this;
  }

  public DeviceCatalog setScreenHeight(int screenHeight) {
    this.device_screen_height = screenHeight;
    return this;
  }

  public DeviceCatalog setAdvertisingId(String advertisingId) {
    this.device_advertising_id = advertisingId;
    return this;
  }

  public DeviceCatalog setBrand(String brand) {
    this.device_brand = brand;
    return this;
  }

  public DeviceCatalog setManufacturer(String manufacturer) {
    this.device_manufacturer = manufacturer;
    return this;
  }

  public DeviceCatalog setModel(String model) {
    this.device_model = model;
    return this;
  }

  public DeviceCatalog setFormFactor(String formFactor) {
    this.device_form_factor = formFactor;
    return this;
  }

  /**
   * As with the screen size, a density of 0 is kept as 0.
   */
  public DeviceCatalog setDensityDpi(int densityDpi) {
    this.device_density_dpi = densityDpi;
    return this;
  }

  public DeviceCatalog setBuildDevice(String buildDevice) {
    this.device_build_device = buildDevice;
    return this;
  }

  public DeviceCatalog setBuildProduct(String buildProduct) {
    this.device_build_product = buildProduct;
    return this;
  }

  public DeviceCatalog setCpuAbi(String cpuAbi) {
    this.device_cpu_abi = cpuAbi;
    return this;
  }

  /**
   * Stored apart from device_cpu_abi; setting one leaves the other as it was.
   */
  public DeviceCatalog setCpuAbi2(String cpuAbi2) {
    this.device_cpu_abi2 = cpuAbi2;
    return this;
  }
}
