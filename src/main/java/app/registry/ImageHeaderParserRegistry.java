/*
 * Collects image header parsers in insertion order under the instance lock. getParsers returns the
 * backing list itself, not a copy.
 */
package app.registry;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
    private final List parsers = new ArrayList();

    public synchronized void add(ImageHeaderParser parser) {
        this.parsers.add(parser);
    }

    public synchronized List getParsers() {
        return this.parsers;
    }
}
