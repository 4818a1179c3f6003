// Stand-in for the Star Micronics printer SDK's search result (StarIO), which no registry serves:
// the port name, MAC address and model name of a printer found by StarIOPort.searchPrinter.
package com.starmicronics.stario;

public final class PortInfo {
  private final String portName;
  private final String macAddress;
  private final String modelName;

  public PortInfo(String portName, String macAddress, String modelName) {
    this.portName = portName;
    this.macAddress = macAddress;
    this.modelName = modelName;
  }

  public String getPortName() {
    return portName;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getModelName() {
    return modelName;
  }
}
