// Stand-in for the platform's com.intellij.util.io.HttpRequests (outside code, not shipped here): the request and processor types this project implements.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;

public final class HttpRequests {
  public interface Request {
    InputStream getInputStream() throws IOException;
  }

  public interface RequestProcessor<T> {
    T process(Request request) throws IOException;
  }
}
