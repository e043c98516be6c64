package app.glide.file;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * <p>Decodes a {@link File} into a resource holding the same file.</p>
 *
 */
public class FileModelLoader implements ResourceDecoder {

    @Override
    public boolean handles(Object model, Options options) {
        // A model that is not a File throws a ClassCastException. Every File is accepted,
        // including one that does not exist.
        return canLoadFile((File) model, options);
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return createFetcher((File) model, width, height, options);
    }

    /**
     * <p>Creates a new {@link FileFetcher} for the given file.</p>
     */
    public Resource createFetcher(File file, int width, int height, Options options) {
        // Width, height and options are ignored, and the file is wrapped without being read.
        return new FileFetcher(file);
    }

    /**
     * <p>Returns whether file can be handled by this decoder; always true.</p>
     */
    public boolean canLoadFile(File file, Options options) {
        return true;
    }

}
