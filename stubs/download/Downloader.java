// Stand-in for the file-download library that no registry serves: only the members this app calls.
package download;

import android.content.Context;
import helper.DownloadHelper;

public final class Downloader {
    private static volatile Downloader instance;

    private final Context context;
    private volatile DownloadHelper.ConnectionCreator connectionCreator;

    private Downloader(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Initialises the shared instance; later calls return the same instance. */
    public static Downloader setup(Context context) {
        com.liulishuo.filedownloader.FileDownloader.setup(context);
        synchronized (Downloader.class) {
            if (instance == null) {
                instance = new Downloader(context);
            }
            return instance;
        }
    }

    public static Downloader getInstance() {
        Downloader d = instance;
        if (d == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(null);
                }
                d = instance;
            }
        }
        return d;
    }

    public Downloader setConnectionFactory(DownloadHelper.ConnectionCreator creator) {
        this.connectionCreator = creator;
        return this;
    }

    DownloadHelper.ConnectionCreator getConnectionCreator() {
        DownloadHelper.ConnectionCreator c = connectionCreator;
        return c != null ? c : UrlConnectionCreator.INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(this, url);
    }
}
