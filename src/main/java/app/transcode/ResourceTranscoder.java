package app.transcode;

import com.bumptech.glide.load.engine.Resource;

import load.Options;

/**
 * Turns one decoded resource into another; an implementation may recycle its input or return it
 * unchanged.
 */
public interface ResourceTranscoder {
    Resource transcode(Resource resource, Options options);
}
