// Stand-in for the file-download library that no registry serves: only the members this app calls.
package download;

/** Download callbacks, delivered on the main thread. */
public abstract class DownloadListener {
    public void pending(DownloadTask task, int soFarBytes, int totalBytes) {}

    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {}

    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {}

    public void warn(DownloadTask task) {}

    public abstract void completed(DownloadTask task);

    public abstract void error(DownloadTask task, Throwable e);
}
