/*
 * A Glide decoder that takes GIF data as an InputStream, reads it fully into memory and hands it
 * to a ByteBuffer decoder given by the caller. handles() sniffs the stream's header through the
 * given parsers and array pool, and decode() does the read-and-delegate step. The data list,
 * decoder and pool are fixed at construction and shared by both steps.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder {
    private final ArrayPool arrayPool;
    private final ResourceDecoder decoder;
    private final List parsers;

    public StreamGifDecoder(List list,  ResourceDecoder byteBufferDecoder, ArrayPool pool) {
        this.parsers = list;
        this.decoder = byteBufferDecoder;
        this.arrayPool = pool;
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1, so the whole GIF is held in memory.
     * An IOException is logged at warn level, priority 5, when that level is enabled, and becomes
     * null. The stream is not closed here.
     */
    private static byte[] readStream( InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] bArr = new byte[16384];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public boolean handles( Object obj,  Options options) throws IOException {
        return isGif((InputStream) obj, options);
    }

    @Override
    public Resource decode( Object source, int width, int height,  Options options) throws IOException {
          return decodeStream((InputStream) source, width, height, options);
    }

    /**
     * A failed read gives a null resource rather than an exception.
     */
    public Resource decodeStream( InputStream source, int width, int height,  Options options) throws IOException {

        byte[] bytes = this.readStream(source);
        if (bytes == null) {
            return null;
        } else {
            // ByteBuffer.wrap shares the byte array without copying it.
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return decoder.decode(buffer, width, height, options);
        }

    }

    /**
     * Returns false when animation is disabled in the options or the sniffed header type is not
     * GIF. Otherwise it returns true.
     */
    public boolean isGif(  InputStream inputStream,   Options options) throws IOException {
        if (options.get(GifOptions.DISABLE_ANIMATION).booleanValue() || ImageHeaderParserUtils.getType(this.parsers, inputStream, this.arrayPool) != ImageHeaderParser.ImageType.GIF) {
            return false;
        }
        return true;
    }
}
