// Stand-in for the platform's com.intellij.util.io.HttpRequests (outside code, not shipped here): a request to a URL handed to a processor.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class HttpRequests {
  public interface Request {
    InputStream getInputStream() throws IOException;
  }

  public interface RequestProcessor<T> {
    T process(Request request) throws IOException;
  }

  public static RequestBuilder request(String url) {
    return new RequestBuilder(url);
  }

  public static final class RequestBuilder {
    private final String url;

    private RequestBuilder(String url) {
      this.url = url;
    }

    /** Opens the connection lazily, when the processor asks for the stream; a malformed URL fails here. */
    public <T> T connect(RequestProcessor<T> processor) throws IOException {
      URLConnection connection = new URL(url).openConnection();
      connection.setConnectTimeout(10_000);
      connection.setReadTimeout(10_000);
      return processor.process(connection::getInputStream);
    }
  }
}
