/*
 * Copies the raw bytes behind an animated GIF drawable into a byte array resource. The input must
 * hold a GifDrawable or the cast fails; unlike the bitmap transcoder, this one does not recycle
 * its input.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import java.nio.ByteBuffer;

import bytes.ByteArrayResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.Options;

public class ByteBufferDrawableTranscoder implements ResourceTranscoder {
    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteBuffer buffer = ((GifDrawable)resource.get()).getBuffer();
        return new ByteArrayResource(ByteBufferUtil.toBytes(buffer));
    }
}
