package app.glide.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * <p>Simple resource that holds a {@link File}.</p>
 *
 */
public class FileFetcher extends SimpleResource {

    /**
     * <p>Wraps the given file.</p>
     */
    public FileFetcher(File file) {
        // The resource hands back this same File object; nothing is decoded.
        super(file);
    }

}
