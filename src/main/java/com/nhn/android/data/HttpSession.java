/*
 * Carries the state of one HTTP request as public fields plus a private state code and parsed URL,
 * which SessionPool keeps in a fixed set for reuse. setRequest fills in the target and callback
 * from an IDataObject, the request code updates the other fields as the request proceeds, and
 * reset returns every field to its zero value before the object is reused.
 */
package com.nhn.android.data;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.SocketChannel;

/**
 * The state of one HTTP request while NetworkThread serves it.
 */
public class HttpSession {
    public String url;
    public int port;
    public IDataObject callback;
    public SocketChannel channel;
    public String request;
    public byte[] body;
    public int capacity;
    public int bodyLength;
    public int bodyOffset;
    public int bodyState;
    public int contentLength;
    public int statusCode;
    public boolean headersParsed;
    public boolean chunked;
    public boolean gzip;
    public boolean canceled;
    public long lastActivity;
    public long connectTime;
    public long startTime;
    public int retryCount;
    public int resetCount;
    private int state;
    private URL uri;

    public int state() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public URL uri() {
        return uri;
    }

    /**
     * If the URL string is malformed, the constructor throws before any field is assigned, so the
     * session keeps its earlier values.
     */
    public void setRequest(IDataObject dataObject) throws MalformedURLException {
        uri = new URL(dataObject.getUrl());
        url = dataObject.getUrl();
        port = uri.getPort() != -1 ? uri.getPort() : uri.getDefaultPort();
        callback = dataObject;
    }

    /**
     * Every field, including canceled and the retry and reset counters, is cleared so that a
     * reused session does not start with the previous request's flags or counts.
     */
    public void reset() {
        url = null;
        port = 0;
        callback = null;
        channel = null;
        request = null;
        body = null;
        capacity = 0;
        bodyLength = 0;
        bodyOffset = 0;
        bodyState = 0;
        contentLength = 0;
        statusCode = 0;
        headersParsed = false;
        chunked = false;
        gzip = false;
        canceled = false;
        lastActivity = 0L;
        connectTime = 0L;
        startTime = 0L;
        retryCount = 0;
        resetCount = 0;
        state = 0;
        uri = null;
    }
}
