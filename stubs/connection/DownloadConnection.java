// Stand-in for the file-download library that no registry serves: only the members this app calls.
package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/** One HTTP connection used to fetch a download. */
public interface DownloadConnection {
    void addHeader(String name, String value);

    boolean addResumeOffset(String name, long offset);

    boolean setRequestMethod(String method) throws ProtocolException;

    Map<String, List<String>> getRequestHeaderFields();

    void execute() throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    Map<String, List<String>> getResponseHeaderFields();

    String getResponseHeaderField(String name);

    void release();
}
