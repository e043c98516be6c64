/*
 * Wraps a byte array, checked non-null at construction, as a Glide Resource. It reports byte[] as
 * its class and the array length as its size, and recycle leaves the array untouched.
 */
package bytes;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    public void recycle() {
    }
}
