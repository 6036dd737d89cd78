/*
 * Wraps a byte array as a Glide Resource whose reported size is the array length; recycle releases
 * nothing.
 */
package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {

  public final byte[] bytes;

  public ByteArrayResource(byte[] bytes) {
    // A null array fails here, so get and getSize never see null.
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public @NonNull Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public @NonNull byte[] get() {
    return bytes;
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
