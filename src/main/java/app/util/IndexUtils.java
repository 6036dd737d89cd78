package app.util;

public class IndexUtils {
	/**
	 * Wraps a position of an endless pager into 0 until size (negative positions count back from
	 * the end); 0 when size is 0.
	 */
	public static int wrapIndex(int position, int size) {
		return size == 0 ? 0 : Math.floorMod(position, size);
	}
}
