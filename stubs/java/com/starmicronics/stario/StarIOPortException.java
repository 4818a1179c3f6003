// Stand-in for the Star Micronics printer SDK's port failure (StarIO), which no registry serves.
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
  public StarIOPortException(String message) {
    super(message);
  }
}
