/*
 * Holds one download task, which is one row of the download_task table that DownloadTaskStore
 * reads and writes. It has plain getters and setters and a toString that prints every field. The
 * fields are public, so the store and other code can set them directly or through the setters.
 */
package app.download;

/**
 * Description：本地数据库创建的对象
 */
public class DownloadTaskInfo {
    /**
     * Row key; 0 means the task is not saved yet, and toContentValues then leaves the key out so
     * the database assigns one.
     */
    public int id;
    /**
     * The store overwrites this with the current time in milliseconds on every insert or update,
     * and queryAll sorts on it with the newest first.
     */
    public long time;//创建的时间
    public String name;//名称
    public String url;//下载路径
    public String path;//下载地址
    /**
     * Compared as a plain int by the store. createTask resets it to 0 when it prepares a new task.
     */
    public int downloadState;//下载状态
    public long size;//大小
    /**
     * The store looks tasks up by this value, not by url, in findByUrl, containsPackage,
     * getDownloadStateByPackage, update and deleteByPackage.
     */
    public String packageName;//包名
    public String slt;
    public String fileName;//文件名
    /**
     * Stored in a column that onUpgrade adds when an older table lacks it, in the same way as
     * versionCode.
     */
    public int gameId; // 游戏的id
    public int versionCode;

    public int getDownloadState() {
        return downloadState;
    }

    public String getFileName() {
        return fileName;
    }

    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return size;
    }

    public String getSlt() {
        return slt;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSlt(String slt) {
        this.slt = slt;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo{" +
                "id=" + id +
                ", time=" + time +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", downloadState=" + downloadState +
                ", size=" + size +
                ", packageName='" + packageName + '\'' +
                ", slt='" + slt + '\'' +
                ", fileName='" + fileName + '\'' +
                ", gameId=" + gameId +
                ", versionCode=" + versionCode +
                '}';
    }
}
