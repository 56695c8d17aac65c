/*
 * Runs NetworkThread end to end against a ServerSocket on loopback. Each test starts a serving
 * thread whose Handler turns the request path into raw response bytes. The test then queues Caller
 * requests on the thread's RequestQueue and blocks on each Caller's latch until its callback
 * comes. The codes expected are 1030 for success, 1025 for a 404 answer, 1029 for a refused
 * connection or a host that can't be resolved, and 1028 for a request too long to send. The server
 * records each request head in requests, so tests can check the headers the thread sent.
 */
package com.nhn.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NetworkThreadTest {
    /**
     * The serving thread adds to this list and the test thread reads it, hence the synchronized
     * wrapper. Index 0 is the first request the server accepted in the current test.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket server;
    private RequestQueue queue;
    private NetworkThread thread;

    /** A caller's request: it records what the thread calls back with. */
    static class Caller implements IDataObject {
        final String url;
        final String cookie;
        /**
         * Counted down by every callback; await allows it 20 seconds before failing the test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on NetworkThread inside callbackFunc and read on the test thread.
         */
        volatile int code;
        volatile String body;
        /**
         * Stays -1 until setCacheControl is called, so a missing call can be told apart from a
         * max-age of 0.
         */
        volatile long maxAge = -1;

        Caller(String url, String cookie) {
            this.url = url;
            this.cookie = cookie;
        }

        public String getUrl() {
            return url;
        }

        public String getCookie() {
            return cookie;
        }

        /**
         * The body is decoded as UTF-8 only when it arrives as a byte array. A failure passes no
         * byte array, so body stays null and only code changes.
         */
        public void callbackFunc(Object response, Object body, int code) {
            this.code = code;
            if (body instanceof byte[]) {
                this.body = new String((byte[]) body, StandardCharsets.UTF_8);
            }
            done.countDown();
        }

        public void setCacheControl(long maxAge) {
            this.maxAge = maxAge;
        }

        int await() throws InterruptedException {
            assertTrue("no callback for " + url, done.await(20, TimeUnit.SECONDS));
            return code;
        }
    }

    /** The server answers each request with the response that the handler makes of its path. */
    interface Handler {
        byte[] respond(String path) throws IOException;
    }

    @Before
    public void startThread() throws IOException {
        // Port 0 picks any free port. A backlog of 50 lets connections queue while the single
        // serving thread answers one at a time.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        queue = new RequestQueue("requests");
        thread = new NetworkThread(queue);
        thread.start();
    }

    @After
    public void stopThread() throws Exception {
        // Once the thread has stopped or five seconds have passed, closing the server makes the
        // blocked accept throw, which ends the serving thread.
        thread.requestStop();
        thread.join(5000);
        server.close();
    }

    /**
     * Answers connections one after another: it reads the head, records it, writes the handler's
     * bytes for the path (the second word of the request line), then closes the socket.
     */
    private void serve(final Handler handler) {
        Thread serving = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        String request = readHead(socket.getInputStream());
                        requests.add(request);
                        socket.getOutputStream().write(handler.respond(request.split(" ")[1]));
                        socket.close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        };
        // A daemon thread, so a serving thread left blocked in accept or sleep can't keep the JVM
        // running after the tests.
        serving.setDaemon(true);
        serving.start();
    }

    /**
     * Reads one byte at a time until the blank line (CRLF CRLF) that ends the head, so nothing
     * after the head is taken from the stream.
     */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        return head.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] join(byte[] head, byte[] body) {
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    private Caller fetch(String path, String cookie) {
        // Points the Caller at the port the test server is bound to.
        Caller caller = new Caller("http://127.0.0.1:" + server.getLocalPort() + path, cookie);
        queue.add(caller);
        return caller;
    }

    @Test
    public void fetchReturnsTheBodyAndSendsTheRequestHeaders() throws Exception {
        serve(new Handler() {
            public byte[] respond(String path) {
                return bytes("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 8\r\n\r\nparcel 7");
            }
        });
        Caller caller = fetch("/parcels?no=7", "serial=delivery");

        assertEquals(1030, caller.await());
        assertEquals("parcel 7", caller.body);
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /parcels?no=7 HTTP/1.1\r\n"));
        // The URL carries a port, yet the test expects the Host header to hold only the address.
        assertTrue(request, request.contains("\r\nHost: 127.0.0.1\r\n"));
        assertTrue(request, request.contains("\r\nUser-Agent: " + AgentInfo.userAgent() + "\r\n"));
        assertTrue(request, request.contains("\r\nCookie: serial=delivery\r\n"));
    }

    @Test
    public void chunkedGzipAndCacheControlResponses() throws Exception {
        serve(new Handler() {
            public byte[] respond(String path) throws IOException {
                if (path.equals("/chunked")) {
                    // Two chunks of hex size 5 and B (11) carry "hello" and ", courier!!". They
                    // join into a 16-byte body, and the zero-size chunk ends it.
                    return bytes("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "5\r\nhello\r\nB\r\n, courier!!\r\n0\r\n\r\n");
                }
                if (path.equals("/gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                    gzip.write(bytes("packed parcel"));
                    gzip.close();
                    // Content-Length gives the compressed size, and the thread has to inflate the
                    // body because Content-Encoding is gzip.
                    return join(bytes("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Length: "
                            + zipped.size() + "\r\n\r\n"), zipped.toByteArray());
                }
                return bytes("HTTP/1.1 200 OK\r\nCache-Control: max-age=300\r\nContent-Length: 2\r\n\r\nok");
            }
        });
        Caller chunked = fetch("/chunked", null);
        assertEquals(1030, chunked.await());
        assertEquals("hello, courier!!", chunked.body);

        Caller gzip = fetch("/gzip", null);
        assertEquals(1030, gzip.await());
        assertEquals("packed parcel", gzip.body);

        Caller cached = fetch("/cached", null);
        assertEquals(1030, cached.await());
        // The max-age=300 in the Cache-Control header reaches setCacheControl as 300.
        assertEquals(300, cached.maxAge);
        // Index 0 is the /chunked request, which was queued with a null cookie, so no Cookie
        // header may appear.
        assertTrue(requests.get(0), !requests.get(0).contains("Cookie"));
    }

    @Test
    public void aNotFoundAnswerARefusedConnectionAndAnUnknownHostFail() throws Exception {
        serve(new Handler() {
            public byte[] respond(String path) throws IOException {
                // /slow holds its connection for two seconds, so the unknown-host failure below
                // happens while this request is still open.
                if (path.equals("/slow")) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    return bytes("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
                }
                return bytes("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found");
            }
        });
        Caller missing = fetch("/missing", null);
        assertEquals(1025, missing.await());

        // Binding and then closing a socket leaves a freed port with no listener, so connecting to
        // it is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Caller refused = new Caller("http://127.0.0.1:" + closed.getLocalPort() + "/", null);
        queue.add(refused);
        assertEquals(1029, refused.await());

        Caller slow = fetch("/slow", null);
        // Names in the reserved .invalid domain never resolve.
        Caller unknown = new Caller("https://parcel.invalid/", null);
        queue.add(unknown);
        assertEquals(1029, unknown.await());
        // slow was queued before unknown but finishes after it, and it must still succeed.
        assertEquals("a request in flight outlives another's failure", 1030, slow.await());
    }

    @Test
    public void aRequestTooLongToSendFailsAndLaterRequestsStillWork() throws Exception {
        serve(new Handler() {
            public byte[] respond(String path) {
                return bytes("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
            }
        });
        // silent listens but never accepts or answers.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The query alone is BODY_BUFFER_SIZE sevens long, so the whole request, with its request
        // line and headers, is longer than that constant.
        String query = new String(new char[NetworkThread.BODY_BUFFER_SIZE]).replace('\0', '7');
        // The loop makes MAX_SESSIONS + 1 failures in a row. If a failed request kept its session,
        // the last one would find none free. The fetch after the loop checks that the thread still
        // serves.
        for (int i = 0; i <= NetworkThread.MAX_SESSIONS; i++) {
            Caller tooLong = new Caller("http://127.0.0.1:" + silent.getLocalPort() + "/parcels?no=" + query, null);
            queue.add(tooLong);
            assertEquals(1028, tooLong.await());
        }
        assertEquals(1030, fetch("/parcels?no=7", null).await());
        silent.close();
    }

    @Test
    public void moreRequestsThanSessionsAllComeBack() throws Exception {
        serve(new Handler() {
            public byte[] respond(String path) {
                return bytes("HTTP/1.1 200 OK\r\nContent-Length: " + path.length() + "\r\n\r\n" + path);
            }
        });
        List<Caller> callers = new ArrayList<>();
        // Three more requests than sessions are queued at once, so some of them must wait for a
        // session to come back. Each body echoes its path, so a mixed-up answer fails the check
        // below.
        for (int i = 0; i < NetworkThread.MAX_SESSIONS + 3; i++) {
            callers.add(fetch("/parcel" + i, null));
        }
        for (int i = 0; i < callers.size(); i++) {
            assertEquals(1030, callers.get(i).await());
            assertEquals("/parcel" + i, callers.get(i).body);
        }
    }
}
