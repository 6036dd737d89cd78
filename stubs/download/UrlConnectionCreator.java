// Stand-in for the file-download library that no registry serves: only the members this app calls.
package download;

import connection.DownloadConnection;
import helper.DownloadHelper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Default connection creator, used when no factory was configured: plain HttpURLConnection. */
final class UrlConnectionCreator implements DownloadHelper.ConnectionCreator {
    static final UrlConnectionCreator INSTANCE = new UrlConnectionCreator();

    @Override
    public DownloadConnection create(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setInstanceFollowRedirects(true);
        return new Conn(c);
    }

    private static final class Conn implements DownloadConnection {
        private final HttpURLConnection c;

        Conn(HttpURLConnection c) {
            this.c = c;
        }

        @Override
        public void addHeader(String name, String value) {
            c.addRequestProperty(name, value);
        }

        @Override
        public boolean addResumeOffset(String name, long offset) {
            return false;
        }

        @Override
        public boolean setRequestMethod(String method) throws ProtocolException {
            c.setRequestMethod(method);
            return true;
        }

        @Override
        public Map<String, List<String>> getRequestHeaderFields() {
            return c.getRequestProperties();
        }

        @Override
        public void execute() throws IOException {
            c.connect();
        }

        @Override
        public int getResponseCode() throws IOException {
            return c.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return c.getInputStream();
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return c.getHeaderFields();
        }

        @Override
        public String getResponseHeaderField(String name) {
            return c.getHeaderField(name);
        }

        @Override
        public void release() {
            c.disconnect();
        }
    }
}
