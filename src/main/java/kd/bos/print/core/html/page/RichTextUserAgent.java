/*
 * Extends the Flying Saucer iText user agent so that URLs it opens through openConnection while
 * rendering HTML to PDF get short timeouts.
 */
package kd.bos.print.core.html.page;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextUserAgent;

public class RichTextUserAgent extends ITextUserAgent {
  private static final int CONNECT_TIMEOUT = 2;
  private static final int READ_TIMEOUT = 3;

  public RichTextUserAgent(final ITextOutputDevice outputDevice) {
    super(outputDevice);
  }

  protected URLConnection openConnection(final String uri) throws IOException {
    final URLConnection connection = new URL(uri).openConnection();
    // The timeouts are 2000 ms to connect and 3000 ms to read, so a slow resource fails instead of
    // stalling rendering.
    connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(CONNECT_TIMEOUT));
    connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(READ_TIMEOUT));
    if (connection instanceof HttpURLConnection) {
      // HTTP connections pass through the inherited onHttpConnection hook, and its result is
      // returned in place of the original connection.
      return onHttpConnection((HttpURLConnection) connection);
    }
    return connection;
  }
  
  @Override
  protected InputStream resolveAndOpenStream(String uri) {
    return super.resolveAndOpenStream(uri);
  }
}
