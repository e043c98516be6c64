/*
 * Callback contract for HTTP/2 stream events, each tagged with its stream id: a header block, the
 * end of a header block, data frames read from an okio BufferedSource, and stream resets carrying
 * an OkHttp ErrorCode. DEFAULT returns true from every accept method and does nothing on a reset.
 */
package app.http2;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okio.BufferedSource;

public interface Http2Listener {
    boolean acceptHeaders(final int streamId,
                          final List headers);

    boolean acceptHeadersEnd(final int streamId,
                             final List headers,
                             final boolean noData);

    /**
     * Implementations read from dataSource themselves, so reading may throw IOException.
     */
    boolean acceptData(final int streamId,
                       final BufferedSource dataSource,
                       final int streamDependency,
                       final boolean noData) throws IOException;

    /**
     * Receives the reset stream's id and the ErrorCode of the reset.
     */
    void onStreamReset(final int streamId,
                       final ErrorCode errorCode);

    /** Accepts every stream and skips any data it receives. */
    public static final Http2Listener DEFAULT = new Http2Listener(){
        @Override
        public boolean acceptHeaders(int streamId,
                                     List headers) {
            return true;
        }

        @Override
        public boolean acceptHeadersEnd(int streamId,
                                        List headers,
                                        boolean noData) {
            return true;
        }

        @Override
        public boolean acceptData(int streamId,
                                  BufferedSource dataSource,
                                  int streamDependency,
                                  boolean noData) throws IOException {
            // The number of bytes skipped is the streamDependency argument.
            dataSource.skip(streamDependency);
            return true;
        }

        @Override
        public void onStreamReset(int streamId,
                                  ErrorCode errorCode) {
            // Ignore.
        }
    };
}
