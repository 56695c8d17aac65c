package com.nhn.android.data;

/**
 * A request that a caller puts on the RequestQueue of a NetworkThread, and the callback that
 * the thread answers through.
 */
public interface IDataObject {
    /** The URL to fetch. */
    String getUrl();

    /** The Cookie header's value, or null for none. */
    String getCookie();

    /**
     * Called with (HttpResponse, its body, 1030) on success, (null, 0, error code) on failure,
     * and (the list of sessions, 0, 0) after NetworkThread.enqueue.
     */
    void callbackFunc(Object response, Object body, int code);

    /** Called with the max-age of the response's Cache-Control header. */
    void setCacheControl(long maxAge);
}
