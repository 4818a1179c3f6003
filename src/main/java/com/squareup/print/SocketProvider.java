package com.squareup.print;

import java.net.Socket;

/** Opens the sockets the TCP scout reaches printers with. */
public interface SocketProvider {
  Socket createSocket();

  class RealSocketProvider implements SocketProvider {
    @Override public Socket createSocket() {
      return new Socket();
    }
  }
}
