/*
 * Lets Glide load android Uri models with an http or https scheme. Each Uri becomes a GlideUrl,
 * which is passed to the loader Glide builds for GlideUrl to InputStream. Factory creates that
 * delegate from the MultiModelLoaderFactory, and handles screens each Uri by its scheme.
 */
package app.uri.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader implements ModelLoader {

    /**
     * The match is exact and case-sensitive: a scheme of https is handled but HTTPS is not, and a
     * Uri with no scheme gives null, which the set does not contain.
     */
    private static final Set SCHEMES = Collections.unmodifiableSet(new HashSet(
            Arrays.asList(new String[]{"http", "https"})));

    public static class Factory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Holds nothing to release.
        }
    }

    private final ModelLoader delegate;

    public UriModelLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildUriLoadData((Uri) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return isSchemeSupported((Uri) model);
    }

    public ModelLoader.LoadData buildUriLoadData(Uri uri, int width, int height, Options options) {
        return delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    public boolean isSchemeSupported(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }
}
