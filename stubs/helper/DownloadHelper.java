// Stand-in for the file-download library that no registry serves: only the members this app calls.
package helper;

import connection.DownloadConnection;
import java.io.IOException;

public final class DownloadHelper {
    private DownloadHelper() {}

    /** Creates a connection for a download URL. */
    public interface ConnectionCreator {
        DownloadConnection create(String url) throws IOException;
    }
}
