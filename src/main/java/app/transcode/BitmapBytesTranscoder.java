/*
 * Turns a decoded bitmap resource into a byte array resource by compressing it, by default as JPEG
 * at quality 100. The input resource is recycled once compressed, so it must not be used
 * afterwards.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import bytes.ByteArrayResource;

import com.bumptech.glide.load.Options;

public class BitmapBytesTranscoder implements ResourceTranscoder {
    private final Bitmap.CompressFormat compressFormat;
    /**
     * Quality hint passed to Bitmap.compress, 0 to 100; lossless formats such as PNG ignore it.
     */
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap)resource.get()).compress(this.compressFormat, this.quality, stream);
        resource.recycle();
        return new ByteArrayResource(stream.toByteArray());
    }
}
