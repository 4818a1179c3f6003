package com.squareup.print;

import android.app.Application;
import android.graphics.Bitmap;

import com.squareup.print.text.RenderedRows;
import com.squareup.print.text.StarMicronicsRenderRowsUtil;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import static com.squareup.print.PrintJob.PrintAttempt.Result.HARDWARE_PRINTER_NOT_AVAILABLE;
import static com.squareup.print.PrintJob.PrintAttempt.Result.SUCCESS;

/**
 * A Star Micronics printer, reached through the Star SDK's port of the given name. It prints
 * rendered text rows (Star line mode), and opens the cash drawer attached to it.
 */
public class StarMicronicsPrinter extends HardwarePrinter {
  static final String MANUFACTURER = "Star Micronics";
  /** Characters a line on 80 mm paper in the printer's standard font. */
  private static final int MAX_LINE_LENGTH = 48;
  private static final int PORT_TIMEOUT_MS = 10_000;
  /** BEL: opens the drawer on the printer's drawer kick port. */
  private static final byte[] OPEN_CASH_DRAWER = new byte[] {0x07};

  private final Application application;
  private final String portName;

  StarMicronicsPrinter(Application application, String model, ConnectionType connectionType,
      String portName, String uniqueAttribute) {
    super(MANUFACTURER, model, connectionType, false, true, uniqueAttribute, null,
        new TextRenderingSpecs(MAX_LINE_LENGTH));
    this.application = application;
    this.portName = portName;
  }

  public String getPortName() {
    return portName;
  }

  /** Not called: this printer reports no raster mode, so the spooler sends it text rows. */
  @Override public PrintJob.PrintAttempt performPrint(Bitmap bitmap) {
    throw new UnsupportedOperationException("Star Micronics printers are sent text rows");
  }

  @Override public PrintJob.PrintAttempt performPrint(RenderedRows renderedRows) {
    String commands = StarMicronicsRenderRowsUtil.INSTANCE.mapRenderedRowsToString(renderedRows);
    return write(commands.getBytes(StandardCharsets.US_ASCII));
  }

  @Override public void performOpenCashDrawer() {
    write(OPEN_CASH_DRAWER);
  }

  private PrintJob.PrintAttempt write(byte[] data) {
    StarIOPort port = null;
    try {
      port = StarIOPort.getPort(portName, "", PORT_TIMEOUT_MS, application);
      port.writePort(data, 0, data.length);
      return new PrintJob.PrintAttempt(SUCCESS, getHardwareInfo());
    } catch (StarIOPortException e) {
      return new PrintJob.PrintAttempt(HARDWARE_PRINTER_NOT_AVAILABLE, getHardwareInfo(),
          e.getMessage());
    } finally {
      if (port != null) {
        try {
          StarIOPort.releasePort(port);
        } catch (StarIOPortException ignored) {
        }
      }
    }
  }

  /** Makes the printer the scouts found at a port. */
  public static class Factory {
    private final Application application;

    @Inject public Factory(Application application) {
      this.application = application;
    }

    public StarMicronicsPrinter create(String model, ConnectionType connectionType,
        String portName, String uniqueAttribute) {
      return new StarMicronicsPrinter(application, model, connectionType, portName,
          uniqueAttribute);
    }
  }
}
