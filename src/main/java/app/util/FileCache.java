/*
 * Stores string entries as files in the ld_file_cache directory under the app cache, each named
 * creation millis, a dot, then the key. put writes a file, then evicts the least recently modified
 * files until both the count and byte limits hold. getString returns the content unless it is
 * older than maxAge, measured from the name's timestamp, and it touches the file so that reads
 * count as use. init must run first, because cacheDir starts null. Reads, writes, deletes and
 * clear all share LOCK.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;

import kotlin.io.FilesKt;

import org.json.JSONException;
import org.json.JSONObject;

public class FileCache {
	public static final int DEFAULT_MAX_SIZE = 2097152;
	public static final int DEFAULT_MAX_COUNT = 1000;
	public static final String CACHE_DIR_NAME = "ld_file_cache";
	/**
	 * These are the limits put enforces: 2 MiB in total and 1000 files.
	 */
	public static int maxSize = 2097152;
	public static int maxCount = 1000;
	public static File cacheDir;
	public static final Object LOCK = new Object();

	public static JSONObject getJson(String key, long maxAge) {
		String content;
		if ((content = getString(key, maxAge)) == null) {
			return null;
		} else {
			JSONObject json;
			try {
				json = new JSONObject(content);
			} catch (JSONException e) {
				LogUtils.e("corrupted cache for :" + key + "\n" + Log.getStackTraceString(e));
				// Content that cannot be parsed is deleted, so later reads miss instead of failing
				// again.
				delete(key);

				return null;
			}

			return json;
		}
	}

	public static File findCacheFile(String key) {
		String suffix = "." + key;
		// Any file whose name ends with a dot and the key matches; when several match, the first
		// one listed is returned.
		File[] files = getCacheDir2().listFiles((dir, name) -> matchesSuffix(suffix, dir, name));
		return files != null && files.length != 0 ? files[0] : null;
	}

	public static String getString(String key, long maxAge) {
		synchronized (LOCK) {
			File file;
			if ((file = findCacheFile(key)) == null) {
				return null;
			} else {
				Date now = new Date();
				if (maxAge > 0L) {
					// A maxAge of 0 or less turns expiry off. With maxAge 60000 at time 1000000
					// the cutoff is 940000, so a file stamped 930000 gives null but stays on disk.
					long oldest = Math.max(0L, now.getTime() - maxAge);
					if (parseTimestamp(file) < oldest) {
						return null;
					}
				}

				// Updating the modification time on each read lets eviction in put remove the
				// least recently read or written files first.
				file.setLastModified(now.getTime());

				String content;
				try {
					RandomAccessFile input = new RandomAccessFile(file, "r");
					byte[] bytes = new byte[(int) input.length()];
					input.readFully(bytes);
					input.close();
					content = new String(bytes, "UTF-8");
				} catch (IOException e) {
					LogUtils.e("error reading from cache" + Log.getStackTraceString(e));
					return null;
				}

				return content;
			}
		}
	}

	public static void put(String key, String value) {
		synchronized (LOCK) {
			File file;
			// Deleting the old file keeps one file per key, because the new file gets a fresh
			// timestamp in its name.
			if ((file = findCacheFile(key)) != null) {
				file.delete();
			}

			file = newCacheFile(key);

			try {
				// A failed write is ignored, and eviction still runs.
				FilesKt.writeBytes(file, value.getBytes("UTF-8"));
			} catch (IOException e) {
			}

			File[] files = getCacheDir2().listFiles();
			if (files == null || files.length == 0) {
				return;
			}

			int count = files.length;
			int totalSize = 0;
			for (File cached : files) {
				totalSize = (int) (totalSize + cached.length());
			}

			// Evict least recently used files until both limits are met
			if (count > maxCount || totalSize > maxSize) {
				// Sorting puts the oldest lastModified first, so the file just written normally
				// comes last and is kept; 1001 files under the size limit lose only the oldest
				// one.
				Arrays.sort(files, (first, second) -> compareByModified(first, second));
				for (File cached : files) {
					count--;
					totalSize = (int) (totalSize - cached.length());
					cached.delete();
					if (count <= maxCount && totalSize <= maxSize) {
						break;
					}
				}
			}
		}
	}

	public static void delete(String key) {
		synchronized (LOCK) {
			File file;
			if ((file = findCacheFile(key)) != null) {
				file.delete();
			}

		}
	}

	public static void clear() {
		synchronized (LOCK) {
			File dir;
			if ((dir = getCacheDir2()) != null) {
				File[] arr = dir.listFiles();
				if (arr == null) {
					return;
				}

				for (int i = 0; i < arr.length; ++i) {
					arr[i].delete();
				}

			}
		}
	}

	public static int count() {
		File[] files = getCacheDir2().listFiles();
		if (files == null) {
			return 0;
		}

		return files.length;
	}

	public static File getCacheDir2() {
		if (cacheDir != null && !cacheDir.exists()) {
			// Recreates the directory if it was removed after init.
			cacheDir.mkdir();
		}

		return cacheDir;
	}

	public static File newCacheFile(String key) {
		StringBuilder builder;
		(builder = new StringBuilder()).append(String.valueOf((new Date()).getTime()));
		builder.append(".");
		builder.append(key);
		String filename = builder.toString();
		return new File(getCacheDir2(), filename);
	}

	public static long parseTimestamp(File cacheFile) {
		long timestamp = 0L;
		String name;
		// The digits before the first dot give the creation time; a non-numeric prefix gives 0,
		// which is older than any cutoff.
		int dot = (name = cacheFile.getName()).indexOf(46);

		try {
			timestamp = Long.parseLong(name.substring(0, dot));
		} catch (NumberFormatException e) {
		}

		return timestamp;
	}

	public static void init(Context context) {
		File dir;
		if (!(dir = new File(context.getApplicationContext().getCacheDir(), "ld_file_cache")).isDirectory()
		        && !dir.mkdir()) {
			throw new RuntimeException("Could not create ld_file_cache directory");
		} else {
			setCacheDir(dir);
		}
	}

	public static void setCacheDir(File cacheDir) {
		FileCache.cacheDir = cacheDir;
	}

	public static boolean matchesSuffix(String suffix, File file, String filename) {
		return filename.endsWith(suffix);
	}

	public static int compareByModified(File first, File second) {
		int result;
		return (result = Long.compare(first.lastModified(), second.lastModified())) != 0 ? result : first.getName().compareTo(second.getName());
	}
}
