package app.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import connection.DownloadConnection;
import helper.DownloadHelper;

/**
 * The okhttp connection implementation.
 */
public class OkHttpConnection implements DownloadConnection {
  public Request request;
  public Response response;
  public final Request.Builder requestBuilder;
  public final OkHttpClient client;

  /**
   * Build connection by target download url.
   *
   * @param url    The target download url for create connection.
   * @param client The okhttp client instance.
   */
  public OkHttpConnection(String url, OkHttpClient client) {
    this(new Request.Builder().url(url), client);
  }

  /**
   * Build connection by an exist builder.
   *
   * @param requestBuilder The request builder.
   * @param client         The okhttp client instance.
   */
  public OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
    this.requestBuilder = requestBuilder;
    this.client = client;
  }

  @Override
  public InputStream getInputStream()
      throws IOException {
    if (this.response == null) {
      throw new IOException("Please invoke #execute first!");
    }
    final ResponseBody body = this.response.body();
    if (body == null) {
      throw new IOException("No body found on response!");
    }
    return body.byteStream();
  }

  @Override
  public Map<String, List<String>> getResponseHeaderFields() {
    return this.response == null ? null : this.response.headers().toMultimap();
  }

  @Override
  public boolean addResumeOffset(String name, long offset) {
    return false;
  }

  @Override
  public int getResponseCode()
      throws IOException {
    if (this.response == null) {
      throw new IllegalStateException("Please invoke #execute first!");
    }
    return this.response.code();
  }

  @Override
  public String getResponseHeaderField(String name) {
    return this.response == null ? null : this.response.header(name);
  }

  @Override
  public void execute()
      throws IOException {
    if (this.request == null) {
      this.request = this.requestBuilder.build();
    }
    this.response = this.client.newCall(this.request).execute();
  }

  @Override
  public void release() {
    this.request = null;
    this.response = null;
  }

  @Override
  public boolean setRequestMethod(final String method)
      throws ProtocolException {
    this.requestBuilder.method(method, null);
    return true;
  }

  @Override
  public Map<String, List<String>> getRequestHeaderFields() {
    if (this.request == null) {
      this.request = this.requestBuilder.build();
    }
    return request.headers().toMultimap();
  }

  @Override
  public void addHeader(String name, String value) {
    this.requestBuilder.addHeader(name, value);
  }

  /**
   * The factory for create {@link OkHttpConnection}.
   */
  public static class OkHttpConnectionFactory implements DownloadHelper.ConnectionCreator {
    // lazy init, because when user change {@code builder} we won't affect
    // the client yet.
    // 延迟初始化，因为当用户更改 {@code builder} 时我们不会影响
    // 客户端还。
    public OkHttpClient client;
    public OkHttpClient.Builder clientBuilder;

    public OkHttpConnectionFactory() {}

    /**
     * Use a custom okhttp client builder; the client is built from it when the
     * first connection is created.
     *
     * @param builder The okhttp client builder.
     */
    public OkHttpConnectionFactory(OkHttpClient.Builder builder) {
      this.clientBuilder = builder;
    }

    /**
     * Changes made to the returned builder only take effect before the first
     * connection is created.
     *
     * @return The current okhttp client builder.
     */
    public OkHttpClient.Builder getClientBuilder() {
      if (this.clientBuilder == null) {
        this.clientBuilder = new OkHttpClient.Builder();
      }
      return this.clientBuilder;
    }

    @Override
    public DownloadConnection create(String url)
        throws IOException {
      if (this.client == null) {
        synchronized (OkHttpConnectionFactory.class) {
          if (this.client == null) {
            this.client = this.clientBuilder != null ? this.clientBuilder.build() : new OkHttpClient();
            // remove the reference to builder, because we already has the client.
            // 删除对构建器的引用，因为我们已经有客户端了。
            this.clientBuilder = null;
          }
        }
      }
      return new OkHttpConnection(url, this.client);
    }
  }
}
