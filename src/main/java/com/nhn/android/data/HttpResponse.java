/*
 * Builds a response body from a slice of a byte array. When gzip is false the slice is copied as
 * is. When gzip is true the slice is inflated through GZIPInputStream, 4096 bytes at a time, into
 * a new array.
 */
package com.nhn.android.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * The body of a successful HTTP response.
 */
public class HttpResponse {
    public final byte[] body;

    private HttpResponse(byte[] body) {
        this.body = body;
    }

    /**
     * The slice runs from data[offset] to data[offset + length - 1]. A corrupt or cut-off gzip
     * stream surfaces as an IOException from read, and the finally block closes the stream either
     * way.
     */
    public static HttpResponse create(byte[] data, int offset, int length, boolean gzip) throws IOException {
        if (!gzip) {
            return new HttpResponse(Arrays.copyOfRange(data, offset, offset + length));
        }
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return new HttpResponse(out.toByteArray());
    }
}
