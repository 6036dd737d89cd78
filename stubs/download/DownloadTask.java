// Stand-in for the file-download library that no registry serves: only the members this app calls.
package download;

import android.os.Handler;
import android.os.Looper;
import connection.DownloadConnection;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One download: fetches the URL on a background thread and writes the body to the path. */
public class DownloadTask {
    private static volatile Handler main;

    private final Downloader downloader;
    private final String url;
    private volatile String path;
    private volatile String targetFilePath;
    private volatile DownloadListener listener;
    private volatile boolean started;

    DownloadTask(Downloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /** The file the body is written to (path, or path/lastSegment if path is a directory). */
    public String getTargetFilePath() {
        String t = targetFilePath;
        return t != null ? t : resolveTarget().getPath();
    }

    public DownloadListener getListener() {
        return listener;
    }

    /** Starts the download once; returns an id for this task. */
    public int start() {
        synchronized (this) {
            if (started) {
                return System.identityHashCode(this);
            }
            started = true;
        }
        Thread t = new Thread(this::run, "DownloadTask");
        t.setDaemon(true);
        t.start();
        return System.identityHashCode(this);
    }

    private File resolveTarget() {
        if (path == null) {
            throw new IllegalStateException("No path set for " + url);
        }
        File f = new File(path);
        if (f.isDirectory()) {
            String name = url;
            int q = name.indexOf('?');
            if (q >= 0) name = name.substring(0, q);
            int h = name.indexOf('#');
            if (h >= 0) name = name.substring(0, h);
            while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.isEmpty() || name.contains(":")) name = "download";
            f = new File(f, name);
        }
        return f;
    }

    private void run() {
        DownloadConnection conn = null;
        File tmp = null;
        try {
            File target = resolveTarget();
            targetFilePath = target.getPath();
            post(l -> l.pending(this, 0, 0));
            conn = downloader.getConnectionCreator().create(url);
            conn.execute();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long len = -1;
            String cl = conn.getResponseHeaderField("Content-Length");
            if (cl != null) {
                try {
                    len = Long.parseLong(cl.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            final int total = len > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) len;
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Cannot create directory " + parent);
            }
            tmp = new File(target.getPath() + ".tmp");
            long soFar = 0;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 300) {
                        lastReport = now;
                        final int s = soFar > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) soFar;
                        post(l -> l.progress(this, s, total));
                    }
                }
            }
            if (len >= 0 && soFar != len) {
                throw new IOException("Incomplete download: " + soFar + " of " + len + " bytes");
            }
            final int s = soFar > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) soFar;
            post(l -> l.progress(this, s, total < 0 ? s : total));
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("Cannot move " + tmp + " to " + target);
            }
            tmp = null;
            post(l -> l.completed(this));
        } catch (Throwable e) {
            if (tmp != null) {
                tmp.delete();
            }
            post(l -> l.error(this, e));
        } finally {
            if (conn != null) {
                try {
                    conn.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private interface Call {
        void on(DownloadListener l);
    }

    private void post(Call call) {
        final DownloadListener l = listener;
        if (l == null) {
            return;
        }
        Handler h = main;
        if (h == null) {
            h = new Handler(Looper.getMainLooper());
            main = h;
        }
        h.post(() -> call.on(l));
    }
}
