/*
 * Narrows Glide's transcoder interface to a raw-typed transcode method taking a resource and
 * options.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface ResourceTranscoder extends com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
    Resource transcode(Resource resource, Options options);
}
