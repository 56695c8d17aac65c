/*
 * Runs HTTP GET requests on one background thread, using non-blocking NIO socket channels and a
 * single Selector. Requests are polled from the shared request queue into pooled HttpSession
 * objects, up to MAX_SESSIONS at a time. advanceState moves each session forward from its state
 * number: 0 connects, 1 and 2 send, 4 reads, and 5 marks a finished read. Each runCycle pass fills
 * the session list, runs updateSessions for connects, retries and timeouts, then does one select
 * pass that finishes connects, sends, and reads into the session body. Results go to each
 * request's callbackFunc as numeric codes, and objects given to enqueue are handed the live
 * session list on this thread.
 */
package com.nhn.android.data;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.util.Assertion;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class NetworkThread extends Thread {
   /**
    * Static and mutable: the constructor sets it to 5 when the selector opens and to 1 when it
    * fails, so the last thread constructed decides it for every instance. The pools are sized from
    * its value before that assignment, and runCycle reads it to cap concurrent sessions.
    */
   public static int MAX_SESSIONS = 5;
   /**
    * Size handed to the buffer pool, and also the first body allocation and the later growth step
    * in appendToBody.
    */
   public static int BODY_BUFFER_SIZE = 8192;
   /**
    * Static; when false, run never calls runCycle and connect skips selector registration.
    */
   private static boolean selectorAvailable = true;
   private Selector selector = null;
   private volatile boolean running = true;
   /**
    * Reused for every request; buildRequest writes the "GET " prefix once and truncates back to it
    * after each use.
    */
   private final StringBuilder requestBuilder = new StringBuilder();
   private final RequestQueue requestQueue;
   /**
    * Filled by enqueue from other threads and drained on this thread by dispatchCallbacks.
    */
   private final RequestQueue cancelQueue;
   /**
    * Active sessions; every removal here is paired with releaseSession so the session goes back to
    * the pool.
    */
   private final Vector<HttpSession> sessions;
   private final ByteBufferPool bufferPool;
   private final SessionPool sessionPool;
   private AddressResolver resolver;

   /**
    * The two pools take MAX_SESSIONS as it stands before the try block changes it. If opening the
    * selector throws, the thread falls back to single-session mode with a null selector.
    */
   public NetworkThread(RequestQueue requestQueue) {
      this.requestQueue = requestQueue;
      this.cancelQueue = new RequestQueue("CancelQueue");
      this.sessions = new Vector<>();
      this.bufferPool = new ByteBufferPool(MAX_SESSIONS, BODY_BUFFER_SIZE);
      this.sessionPool = new SessionPool(MAX_SESSIONS);
      this.resolver = new AddressResolver();

      try {
         this.selector = this.openSelector();
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            this.selector.wakeup();
         }

         selectorAvailable = true;
         MAX_SESSIONS = 5;
      } catch (Exception e) {
         e.printStackTrace();
         selectorAvailable = false;
         MAX_SESSIONS = 1;
         // Closes a selector that opened before the failure, so it is not left open once the field
         // is cleared.
         if(this.selector != null && this.selector.isOpen()) {
            try {
               this.selector.close();
            } catch (Exception closeError) {
               closeError.printStackTrace();
            }
         }

         this.selector = null;
      }

   }

   // Copies the received bytes into the session body, growing it as needed.
   private int appendToBody(HttpSession session, ByteBuffer buffer, int length) {
      // Returns 0 once the bytes are copied, or 1025 when session or buffer is null or growth is
      // refused. The body array is always one byte longer than capacity.
      int result = 1025;
      if(session != null && buffer != null) {
         if(session.capacity == 0) {
            session.body = new byte[BODY_BUFFER_SIZE + 1];
            session.capacity = BODY_BUFFER_SIZE;
            session.bodyState = 0;
         } else if(session.bodyLength + length >= session.capacity) {
            if(session.bodyState == 0) {
               // Example: contentLength 20000, bodyOffset 300 and a 4096-byte read give newSize
               // 24397 and a capacity of 24396. Growth is refused when contentLength is negative
               // or newSize reaches 5242880.
               int newSize = session.contentLength + session.bodyOffset + length + 1;
               if(session.contentLength <= -1 || newSize >= 5242880) {
                  Log.e("NWTHREAD", "abnormal content length : " + session.contentLength + " " + session.bodyOffset + " " + length + " " + session.url);
                  return result;
               }

               byte[] grown;
               // A contentLength of 0 means no Content-Length value was parsed, as with a chunked
               // body, so a fixed 153600-byte array is used instead.
               if(session.contentLength == 0) {
                  grown = new byte[153600];
                  session.capacity = 153600;
               } else {
                  grown = new byte[newSize];
                  session.capacity = newSize - 1;
               }

               System.arraycopy(session.body, 0, grown, 0, session.bodyLength);
               session.body = grown;
               session.bodyState = 1;
            } else {
               byte[] grown = new byte[session.bodyLength + BODY_BUFFER_SIZE + 1];
               System.arraycopy(session.body, 0, grown, 0, session.bodyLength);
               session.capacity = session.bodyLength + BODY_BUFFER_SIZE;
               session.body = grown;
            }
         }

         // Copies into the body at bodyLength and advances the buffer's position by length.
         buffer.get(session.body, session.bodyLength, length);
         session.bodyLength += length;
         result = 0;
      }

      return result;
   }

   private int processResponse(HttpSession session, SelectionKey key) throws IOException {
      // Reads once through advanceState phase 2, which only acts in state 4. Code 1026 means the
      // read finished: a 2xx status while running gets a built response with code 1030, and any
      // other status gets a null response with 1025. A 1025 read also gets 1025. In all of these
      // cases the session is removed and released. Other codes leave the session in place. Returns
      // the read code, or 1025 when either Assertion check does not pass, and the caller cancels
      // the key on 1025 or 1026.
      int result = 1025;
      int state = this.advanceState(session, 2);
      if(Assertion.checkNotNull(session.callback) && Assertion.checkNotNull(session.channel)) {
         if(state == 1026) {
            if(session.statusCode >= 200 && session.statusCode < 300) {
               if(this.running) {
                  if(session.callback != null) {
                     HttpResponse response = this.buildResponse(session);
                     // Runs the queued enqueue objects before session.canceled is read, so any
                     // handled here have run before delivery.
                     this.dispatchCallbacks();
                     if(!session.canceled) {
                        session.callback.callbackFunc(response, response.body, 1030);
                     }
                  }

                  this.sessions.remove(session);
                  this.releaseSession(session);
               } else {
                  this.sessions.remove(session);
                  this.releaseSession(session);
               }
            } else {
               if(session.callback != null) {
                  session.callback.callbackFunc(null, 0, 1025);
               }

               this.sessions.remove(session);
               this.releaseSession(session);
            }
         } else if(state == 1025) {
            if(session.callback != null) {
               session.callback.callbackFunc(null, 0, 1025);
            }

            this.sessions.remove(session);
            this.releaseSession(session);
         }

         result = state;
      }

      return result;
   }

   // Parses bytes [start, end) as a hexadecimal chunk size.
   private int parseHex(byte[] data, int start, int end) {
      // Walks from the last byte backwards, multiplying the weight by 16 each step. Example: the
      // bytes of "1a" give 10·1 + 1·16 = 26. A byte outside the three digit ranges adds nothing
      // but still advances the weight.
      int value = 0;
      int weight = 1;

      for(int index = end - 1; index >= start; --index) {
         int digit = data[index];
         if(digit >= 48 && digit <= 57) {
            value += (digit - 48) * weight;
         }

         if(digit >= 97 && digit <= 102) {
            value += (digit - 97 + 10) * weight;
         }

         if(digit >= 65 && digit <= 70) {
            digit -= 65;
            value += (digit + 10) * weight;
         }

         weight *= 16;
      }

      return value;
   }

   private void addSession(HttpSession session) {
      this.sessions.add(session);
   }

   private void onHeaderParsed(HttpSession session, HeaderOffsets headers) {
   }

   private void log(String message) {
   }

   /**
    * Closes, drops and releases the session and cancels its key without calling any callback. It
    * is used for canceled sessions and after a send error.
    */
   private void closeSession(SelectionKey key, HttpSession session) throws IOException {
      if(session.channel != null) {
         session.channel.close();
         session.channel = null;
      }

      this.sessions.remove(session);
      this.releaseSession(session);
      key.cancel();
   }

   /**
    * Reports 1034 to the sessions, then cancels the current key and every key still in the
    * selected set. Each remaining key is removed from the set, so the next select starts from a
    * clean set.
    */
   private void abortAll(Iterator<SelectionKey> iterator, SelectionKey key) {
      this.failAllSessions();
      key.cancel();
      while(iterator.hasNext()) {
         SelectionKey remaining = iterator.next();
         iterator.remove();
         remaining.cancel();
      }
   }

   /**
    * Always returns false so updateSessions counts the session as removed.
    */
   private boolean failSession(HttpSession session, int code) {
      if(session.callback != null) {
         session.callback.callbackFunc(null, 0, code);
      }

      this.sessions.remove(session);
      this.releaseSession(session);
      return false;
   }

   // Returns true while the session stays in the active list.
   private boolean checkTimeout(HttpSession session, long now) {
      // Times come from SystemClock.elapsedRealtime in milliseconds. A canceled session is closed
      // and dropped with no callback. After 15000 ms with no activity, the outcome depends on the
      // state: 1 is retried, 4 is reset, and any other state is reported as 1035.
      boolean keep = false;
      if(session.canceled) {
         if(session.channel != null) {
            try {
               session.channel.close();
            } catch (Exception e) {
               e.printStackTrace();
            }

            session.channel = null;
         }

         this.sessions.remove(session);
         this.releaseSession(session);
      } else if(now - session.lastActivity >= 15000L) {
         if(session.state() == 1) {
            session.retryCount++;
            // The third idle connect attempt gives up with 1029. Earlier ones close the channel
            // and go back to state 0, so the next advanceState phase 0 reconnects.
            if(session.retryCount >= 3) {
               if(session.callback != null) {
                  session.callback.callbackFunc(null, 0, 1029);
               }

               this.sessions.remove(session);
               this.releaseSession(session);
            } else {
               session.request = null;
               if(session.channel != null) {
                  try {
                     session.channel.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  session.channel = null;
               }

               session.setState(0);
               keep = true;
            }
         } else if(session.state() == 4) {
            // resetSession returns 1036 when the session should stay, or the code to report
            // otherwise.
            int resetResult = this.resetSession(session);
            if(resetResult != 1036) {
               if(session.callback != null) {
                  session.callback.callbackFunc(null, 0, resetResult);
               }

               this.sessions.remove(session);
               this.releaseSession(session);
            } else {
               keep = true;
            }
         } else {
            if(session.callback != null) {
               session.callback.callbackFunc(null, 0, 1035);
            }

            this.sessions.remove(session);
            this.releaseSession(session);
         }
      } else if(session.connectTime != 0L && now - session.connectTime >= 60000L) {
         if(session.callback != null) {
            session.callback.callbackFunc(null, 0, 1035);
         }

         this.sessions.remove(session);
         this.releaseSession(session);
      } else {
         keep = true;
      }

      return keep;
   }

   private boolean regionMatches(byte[] first, byte[] second, int firstOffset, int secondOffset, int length) {
      boolean matches = false;
      // Returns false instead of throwing when either array has fewer than length bytes left after
      // its offset.
      if(first.length - firstOffset >= length && second.length - secondOffset >= length) {
         for(int index = 0; index < length; ++index) {
            if(first[firstOffset + index] != second[secondOffset + index]) {
               return matches;
            }
         }

         matches = true;
      }

      return matches;
   }

   private int advanceState(HttpSession session, int phase) {
      // Acts only when the phase fits the state: phase 0 in state 0, phase 1 in states 1 and 2,
      // phase 2 in state 4. Every other pairing returns 0.
      int result = 0;
      switch(session.state()) {
      case 0:
         if(phase == 0) {
            int connectResult = this.connect(session);
            if(connectResult == -1) {
               result = 1031;
               break;
            }

            // A connect result of 1 leaves 0, and 2 maps to 1033. Anything else maps to 1029,
            // including connect's 0 for an unresolved host or failed open and 3 for a missing url.
            if(connectResult != 1) {
               result = connectResult == 2 ? 1033 : 1029;
            }
         }
         break;
      case 1:
      case 2:
         if(phase == 1 && !this.sendRequest(session)) {
            result = 1028;
         }
         break;
      case 4:
         if(phase == 2) {
            result = this.readResponse(session);
         }
         break;
      default:
         break;
      }

      return result;
   }

   private String cookieHeader(IDataObject dataObject) {
      // Returns an empty string when there is no cookie. The value starts with a line break so it
      // follows the previous header line.
      StringBuilder builder = new StringBuilder();
      if(dataObject != null && dataObject.getCookie() != null) {
         builder.append("\r\nCookie: ");
         builder.append(dataObject.getCookie());
      }

      return builder.toString();
   }

   private Selector openSelector() throws IOException {
      try {
         // Changes a process-wide JVM property before opening. An exception from the check is only
         // printed, and opening goes on.
         if(com.nhn.android.util.NetworkCompat.shouldDisableIpv6()) {
            System.setProperty("java.net.preferIPv6Addresses", "false");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return Selector.open();
   }

   // Reads the max-age style value after '=' in the Cache-Control header.
   private void parseCacheControl(HttpSession session, HeaderOffsets headers) {
      // Keeps the last '=' seen before the line end and reads the bytes after it as decimal.
      // Example: "max-age=300" gives 3·100 + 0·10 + 0·1 = 300. Nothing is reported when there is
      // no '=' or no line end inside the received bytes.
      int valueStart = headers.cacheControlOffset + "Cache-Control: ".length();
      int equalsIndex = valueStart;

      int index;
      for(index = valueStart; index < session.bodyLength; ++index) {
         if(session.body[index] == 61) {
            equalsIndex = index;
         }

         if(session.body[index] == 13) {
            break;
         }
      }

      if(index != session.bodyLength && equalsIndex != valueStart) {
         long value = 0L;
         long weight = 1L;

         for(int digit = index - 1; digit > equalsIndex; --digit) {
            value += (session.body[digit] - 48) * weight;
            weight *= 10L;
         }

         if(session.callback != null) {
            session.callback.setCacheControl(value);
         }
      }

   }

   // Returns true when the session could not be reported and data was lost.
   private boolean abortSession(HttpSession session) throws IOException {
      // Closes the channel first. Only an IDataObject callback is told, with 1034, and only then
      // is the session dropped; otherwise the session stays in the list and the caller aborts
      // everything.
      boolean dataLost = false;
      SocketChannel channel = session.channel;
      if(channel != null) {
         channel.close();
         session.channel = null;
      }

      if(session.callback != null && session.callback instanceof IDataObject) {
         session.callback.callbackFunc(null, 0, 1034);
         this.sessions.remove(session);
         this.releaseSession(session);
      } else {
         dataLost = true;
      }

      return dataLost;
   }

   private boolean abortSessionWithKey(SelectionKey key, HttpSession session) throws IOException {
      // Works like abortSession but reports 1029 and also cancels the key; used when finishConnect
      // throws.
      boolean dataLost = false;
      SocketChannel channel = session.channel;
      if(channel != null) {
         channel.close();
         session.channel = null;
      }

      if(session.callback != null && session.callback instanceof IDataObject) {
         session.callback.callbackFunc(null, 0, 1029);
         this.sessions.remove(session);
         this.releaseSession(session);
         key.cancel();
      } else {
         dataLost = true;
      }

      return dataLost;
   }

   private int sessionCount() {
      return this.sessions.size();
   }

   private void parseContentEncoding(HttpSession session, HeaderOffsets headers) {
      // Sets gzip only when the value begins with gzip. regionMatches guards the bounds, and the
      // flag is later passed to HttpResponse.create.
      int valueStart = headers.contentEncodingOffset + "Content-Encoding: ".length();
      if(this.regionMatches(session.body, "gzip".getBytes(), valueStart, 0, "gzip".length())) {
         session.gzip = true;
      }

   }

   /**
    * Drops the session with no callback; returns false so updateSessions counts it as removed.
    */
   private boolean dropSession(HttpSession session) {
      this.sessions.remove(session);
      this.releaseSession(session);
      return false;
   }

   private void parseTransferEncoding(HttpSession session, HeaderOffsets headers) {
      int valueStart = headers.transferEncodingOffset + "Transfer-Encoding: ".length();
      // Compares the seven value bytes against fixed values and sets chunked only when all match.
      // It needs valueStart + 7 to fall inside the received bytes.
      if(valueStart + 7 < session.bodyLength && session.body[valueStart] == 99 && session.body[valueStart + 1] == 104 && session.body[valueStart + 2] == 117 && session.body[valueStart + 3] == 110 && session.body[valueStart + 4] == 107 && session.body[valueStart + 5] == 101 && session.body[valueStart + 6] == 100) {
         session.chunked = true;
      }

   }

   private boolean dispatchNextRequest() throws MalformedURLException {
      // Returns true only when an IDataObject was polled and a pooled session was acquired and
      // added.
      Object request = this.takeRequest();
      if(request != null && request instanceof IDataObject) {
         HttpSession session = this.sessionPool.acquire();
         if(session != null) {
            session.setRequest((IDataObject)request);
            this.addSession(session);
            return true;
         }
      }

      return false;
   }

   private boolean retryOrFail(HttpSession session) {
      boolean keep = false;
      session.retryCount++;
      // On the third failure, reports 1029 and marks the host and port failed in the resolver.
      // This happens before releaseSession, which calls session.reset().
      if(session.retryCount >= 3) {
         if(session.callback != null) {
            session.callback.callbackFunc(null, 0, 1029);
         }

         this.sessions.remove(session);
         this.resolver.markFailed(session.uri().getHost(), session.port);
         this.releaseSession(session);
      } else {
         // Before the third failure, closes the channel and returns to state 0 so the next
         // updateSessions pass reconnects.
         session.request = null;
         if(session.channel != null) {
            try {
               session.channel.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            session.channel = null;
         }

         session.setState(0);
         keep = true;
      }

      return keep;
   }

   private int connect(HttpSession session) {
      // Returns 3 for a missing session or url, 0 when resolving gives null or opening the channel
      // throws (the host is then marked failed), and 1 once a non-blocking connect has started.
      // Only the sign of getProtocolType is used, so https and http take the same path.
      int result = this.getProtocolType(session);
      if(result < 0) {
         result = 3;
      } else {
         result = 0;
         InetSocketAddress address = this.resolver.resolve(session.uri().getHost(), session.port);
         if(address != null) {
            try {
               session.channel = SocketChannel.open();
               session.channel.configureBlocking(false);
               session.channel.connect(address);
               // checkTimeout measures idle time from lastActivity and total age from connectTime.
               session.lastActivity = SystemClock.elapsedRealtime();
               session.connectTime = SystemClock.elapsedRealtime();
               session.startTime = session.connectTime;
               session.setState(1);
               if(selectorAvailable) {
                  // The connect finishes later, when the selector reports OP_CONNECT for this key;
                  // the attached session is how selectAndDispatch finds it.
                  session.channel.register(this.selector, SelectionKey.OP_CONNECT).attach(session);
               }

               result = 1;
            } catch (Exception e) {
               this.resolver.markFailed(session.uri().getHost(), session.port);
               if(session.channel != null) {
                  try {
                     session.channel.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }

                  session.channel = null;
               }
            }
         }
      }

      return result;
   }

   private Object takeRequest() {
      // Drains the enqueue queue before each poll.
      this.dispatchCallbacks();
      return this.requestQueue.poll();
   }

   private void parseContentLength(HttpSession session, HeaderOffsets headers) {
      // Reads the decimal digits between the header name and the next byte 13. Example: "1234"
      // gives 4 + 30 + 200 + 1000 = 1234. When the line end has not arrived yet, contentLength is
      // left unchanged.
      int length = session.bodyLength;
      int valueStart = headers.contentLengthOffset + "Content-Length: ".length();
      if(valueStart < length) {
         int lineEnd;
         for(lineEnd = valueStart; lineEnd < length && session.body[lineEnd] != 13; ++lineEnd) {
            ;
         }

         if(lineEnd != length) {
            int value = 0;
            int weight = 1;

            for(int digit = lineEnd - 1; digit >= valueStart; --digit) {
               value += (session.body[digit] - 48) * weight;
               weight *= 10;
            }

            session.contentLength = value;
         }
      }

   }

   private void dispatchCallbacks() {
      // Each drained object gets callbackFunc(sessions, 0, 0) with the live Vector, on this
      // thread. It is called before each session step and each selected key so queued objects are
      // handled promptly.
      for(IDataObject canceled = (IDataObject)this.cancelQueue.poll(); canceled != null; canceled = (IDataObject)this.cancelQueue.poll()) {
         canceled.callbackFunc(this.sessions, 0, 0);
      }

   }

   private void scanHeaders(HttpSession session, HeaderOffsets headers) {
      // Scans from headers.scanIndex to bodyLength and keeps the offset of the last match for each
      // header, and the first header end. A fresh HeaderOffsets is made on each parse, so a rescan
      // starts again at 0. An offset of 0 means not found, since the status line fills offset 0.
      while(headers.scanIndex < session.bodyLength) {
         if(session.body[headers.scanIndex] == 67) {
            // The name checks read up to scanIndex + 12, so they run only with that many bytes
            // ahead.
            if(headers.scanIndex + 12 < session.bodyLength) {
               if(this.isContentLengthHeader(session, headers)) {
                  headers.contentLengthOffset = headers.scanIndex;
               } else if(this.isCacheControlHeader(session, headers)) {
                  headers.cacheControlOffset = headers.scanIndex;
               } else if(this.isSetCookieHeader(session, headers)) {
                  headers.setCookieOffset = headers.scanIndex;
                  headers.addOffset(headers.scanIndex + 8);
               } else if(this.isContentEncodingHeader(session, headers)) {
                  headers.contentEncodingOffset = headers.scanIndex;
               }
            }
         } else if(session.body[headers.scanIndex] == 84) {
            if(headers.scanIndex + 12 < session.bodyLength && this.isTransferEncodingHeader(session, headers)) {
               headers.transferEncodingOffset = headers.scanIndex;
            }
         } else if(session.body[headers.scanIndex] == 13 && headers.scanIndex + 3 <= session.bodyLength && headers.headerEndOffset == 0 && this.isHeaderEnd(session, headers)) {
            headers.headerEndOffset = headers.scanIndex;
         }

         ++headers.scanIndex;
      }

   }

   private boolean sendRequest(HttpSession session) {
      // Returns false when the request can't be built, the channel is null, or the write throws.
      // The request goes out through a single write from one pooled buffer.
      boolean sent = false;
      if(this.buildRequest(session) >= 0 && session.channel != null) {
         byte[] bytes = session.request.getBytes();
         ByteBuffer buffer = null;

         // spins until the pool hands out a free buffer
         while(buffer == null) {
            buffer = this.bufferPool.acquire();
         }

         try {
            ((Buffer)buffer).clear();
            buffer.put(bytes);
            ((Buffer)buffer).flip();
            session.channel.write(buffer);
            sent = true;
         } catch (Exception e) {
            // reported to the caller as a send failure
         }

         ((Buffer)buffer).flip();
         this.bufferPool.release(buffer);
      }

      return sent;
   }

   private HttpResponse buildResponse(HttpSession session) throws IOException {
      // Passes the bytes from bodyOffset to bodyLength. For chunked bodies readBody has already
      // joined the data, so this is just the payload.
      return HttpResponse.create(session.body, session.bodyOffset, session.bodyLength - session.bodyOffset, session.gzip);
   }

   private void runCycle() {
      // Repeats until no session is left: fill up to MAX_SESSIONS, update sessions, then one
      // select pass. Any exception reports 1034 to every session and replaces the selector, since
      // closing it also deregisters all its keys.
      try {
         while(true) {
            if(this.sessionCount() < MAX_SESSIONS) {
               // Keeps polling while each call adds a session and room remains.
               for(boolean added = this.dispatchNextRequest(); added; added = this.sessionCount() >= MAX_SESSIONS ? false : this.dispatchNextRequest()) {
                  ;
               }
            }

            // The count check must come first, because updateSessions reads element 0 of the list.
            if(this.sessionCount() == 0 || this.updateSessions() == 0) {
               return;
            }

            this.selectAndDispatch();
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.failAllSessions();
         try {
            this.selector.close();
            this.selector = this.openSelector();
         } catch (Exception reopenError) {
            reopenError.printStackTrace();
         }
      }

   }

   private boolean isHeaderEnd(HttpSession session, HeaderOffsets headers) {
      // The caller checks byte 13 at scanIndex itself; this checks the next three bytes.
      return session.body[headers.scanIndex + 1] == 10 && session.body[headers.scanIndex + 2] == 13 && session.body[headers.scanIndex + 3] == 10;
   }

   private int readResponse(HttpSession session) {
      // One read per call. Returns 1026 when the body is complete (state 5, channel closed) or
      // when end of stream follows parsed headers and a positive contentLength. Returns 1030 while
      // more data is expected and 1024 for end of stream before any header end was found. Returns
      // 1025 for refused growth, a bad body or an IOException. The pooled buffer is released on
      // every path, including the early returns.
      int result = 1026;
      int failure = 1025;
      SocketChannel channel = session.channel;
      ByteBuffer buffer = null;

      // spins until the pool hands out a free buffer
      while(buffer == null) {
         buffer = this.bufferPool.acquire();
      }

      try {
         int read = channel.read(buffer);
         session.lastActivity = SystemClock.elapsedRealtime();
         // -1 means the peer closed the stream; any other count, even 0, is appended and checked.
         if(read != -1) {
            ((Buffer)buffer).flip();
            int appended = this.appendToBody(session, buffer, buffer.remaining());
            ((Buffer)buffer).clear();
            // appendToBody returns only 0 or 1025, so the else branch passes 1025 on.
            if(appended != 1025) {
               boolean complete = false;
               int bodyState = this.checkBodyComplete(session);
               if(bodyState == 1) {
                  if(!this.readBody(session)) {
                     this.bufferPool.release(buffer);
                     channel.close();
                     return failure;
                  }

                  complete = true;
               } else if(bodyState == -1) {
                  this.bufferPool.release(buffer);
                  channel.close();
                  return failure;
               }

               if(complete) {
                  session.setState(5);
                  channel.close();
               } else {
                  result = 1030;
               }
            } else {
               result = appended;
            }
         } else {
            // At end of stream, headers must have been located (bodyOffset > 0), and the body is
            // joined if chunked, before the data counts as complete.
            if(session.body == null) {
               result = 1025;
            } else if(session.bodyLength > 0 && session.bodyOffset > 0) {
               if(!this.readBody(session)) {
                  result = 1025;
               } else if(session.contentLength > 0) {
                  session.setState(5);
               } else {
                  result = 1025;
               }
            } else {
               result = 1024;
            }

            channel.close();
         }
      } catch (IOException e) {
         result = 1025;
      }

      this.bufferPool.release(buffer);
      return result;
   }

   private void selectAndDispatch() throws IOException {
      // Waits up to 1000 ms. Each selected key is removed from the set before handling. Any
      // exception, an invalid key without a session, or data loss aborts every session and key.
      if(this.selector.select(1000L) > 0) {
         Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();

         while(iterator.hasNext()) {
            this.dispatchCallbacks();
            SelectionKey key = iterator.next();
            iterator.remove();

            try {
               if(!key.isValid()) {
                  this.log("key is not valid ");
                  HttpSession session = (HttpSession)key.attachment();
                  if(session == null) {
                     this.abortAll(iterator, key);
                     return;
                  }

                  if(this.abortSession(session)) {
                     this.log("key invalid & data loss --> remove all session & keys");
                     this.abortAll(iterator, key);
                     return;
                  }

                  key.cancel();
               } else if(key.isReadable()) {
                  this.log("isReadable");
                  HttpSession session = (HttpSession)key.attachment();
                  if(session == null) {
                     this.log("attachment session == null");
                     this.abortAll(iterator, key);
                     return;
                  }

                  if(session.channel == null) {
                     this.log("key is readable but session sock ch is null....session is not null " + session.url);
                     this.abortAll(iterator, key);
                     return;
                  }

                  if(session.canceled) {
                     this.log("session canceled " + session.url);
                     this.closeSession(key, session);
                     continue;
                  }

                  // Only sessions already in state 4 are read. Statuses other than 1025 and 1026
                  // leave the key registered for more reads.
                  if(session.state() == 4) {
                     int status = this.processResponse(session, key);
                     if(status != 1025 && status != 1026) {
                        continue;
                     }

                     key.cancel();
                  }
               } else if(key.isConnectable()) {
                  SocketChannel channel = (SocketChannel)key.channel();
                  this.log("isConnectable pending " + channel.isConnectionPending() + " connected? " + channel.isConnected());
                  if(channel.isConnectionPending()) {
                     try {
                        channel.finishConnect();
                     } catch (Exception e) {
                        HttpSession session = (HttpSession)key.attachment();
                        if(session != null) {
                           if(this.abortSessionWithKey(key, session)) {
                              this.log("connect Exception --> abnormal & dataloss --> clear ALL!!");
                              this.abortAll(iterator, key);
                              return;
                           }

                           continue;
                        }

                        this.log("Connec cahnnel finishException and attach session is null");
                        this.abortAll(iterator, key);
                        return;
                     }
                  } else {
                     this.log("ch is not connted");
                  }

                  if(channel.isConnected()) {
                     HttpSession session = (HttpSession)key.attachment();
                     if(session == null) {
                        this.log("channel is connected true but attach session is null");
                        continue;
                     }

                     if(session.canceled) {
                        this.log("session canceled " + session.url);
                        this.closeSession(key, session);
                        continue;
                     }

                     // The session is in state 2 while the request is sent. It moves to state 4,
                     // and lastActivity is reset so idle time counts from the send.
                     session.setState(2);
                     if(this.advanceState(session, 1) == 1028) {
                        this.log("Send_error");
                        if(session.callback != null) {
                           session.callback.callbackFunc(null, 0, 1028);
                        }

                        this.closeSession(key, session);
                        continue;
                     }

                     session.lastActivity = SystemClock.elapsedRealtime();
                     session.setState(4);
                     channel.configureBlocking(false);
                     // Registering the same channel again with this selector changes the existing
                     // key's interest to reads and keeps the session attached.
                     channel.register(this.selector, SelectionKey.OP_READ).attach(session);
                     continue;
                  }

                  this.log("channel isConnected false!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
               }
            } catch (Exception e) {
               e.printStackTrace();
               this.abortAll(iterator, key);
               return;
            }
         }
      }
   }

   private boolean isTransferEncodingHeader(HttpSession session, HeaderOffsets headers) {
      // Checks the twelve bytes after scanIndex against fixed values; scanHeaders guarantees
      // scanIndex + 12 < bodyLength.
      return session.body[headers.scanIndex + 1] == 114 && session.body[headers.scanIndex + 2] == 97 && session.body[headers.scanIndex + 3] == 110 && session.body[headers.scanIndex + 4] == 115 && session.body[headers.scanIndex + 5] == 102 && session.body[headers.scanIndex + 6] == 101 && session.body[headers.scanIndex + 7] == 114 && session.body[headers.scanIndex + 8] == 45 && session.body[headers.scanIndex + 9] == 69 && session.body[headers.scanIndex + 10] == 110 && session.body[headers.scanIndex + 11] == 99 && session.body[headers.scanIndex + 12] == 111;
   }

   // Returns the number of sessions that remain active.
   private int updateSessions() {
      // The caller must make sure the list is not empty. For each session: drain the enqueue
      // queue, run advanceState phase 0, then map the result. 1031 is reported, 1033 is dropped
      // silently, 1029 is retried or failed, and anything else goes to the timeout checks.
      int size = this.sessions.size();
      HttpSession session = this.sessions.get(0);
      long now = SystemClock.elapsedRealtime();
      int index = 0;

      while(session != null) {
         this.dispatchCallbacks();
         int state = this.advanceState(session, 0);
         // Each helper returns true to keep the session. index moves only on a keep, because a
         // removal shifts later elements down. Example: with three sessions where the first is
         // removed, size becomes 2, index stays 0, and the next get returns the former second.
         if(state == 1031 ? this.failSession(session, state) : state == 1033 ? this.dropSession(session) : state == 1029 ? this.retryOrFail(session) : this.checkTimeout(session, now)) {
            ++index;
         } else {
            --size;
         }

         if(index < size) {
            session = this.sessions.get(index);
            continue;
         }

         session = null;
      }

      return size;
   }

   private int buildRequest(HttpSession session) {
      // Returns -1 for a null session or url and leaves the builder untouched. Only this thread's
      // loop reaches it, through sendRequest.
      int result = -1;
      if(session != null && session.url != null) {
         int queryIndex = session.url.indexOf("?");
         if(this.requestBuilder.length() == 0) {
            this.requestBuilder.append("GET ");
         }

         this.requestBuilder.append(TextUtils.isEmpty(session.uri().getPath()) ? "/" : session.uri().getPath());
         if(queryIndex > -1) {
            this.requestBuilder.append("?");
            this.requestBuilder.append(session.uri().getQuery());
         }

         this.requestBuilder.append(" HTTP/1.1\r\nHost: ");
         this.requestBuilder.append(session.uri().getHost());
         this.requestBuilder.append("\r\nUser-Agent: ");
         this.requestBuilder.append(AgentInfo.userAgent());
         // The Referer header is added for this one host only.
         if(session.uri().getHost().equals("cc.portal.example")) {
            this.requestBuilder.append("\r\nReferer: ");
            this.requestBuilder.append(AgentInfo.referer());
         }

         String cookie = this.cookieHeader(session.callback);
         if(!TextUtils.isEmpty(cookie)) {
            this.requestBuilder.append(cookie);
         }

         this.requestBuilder.append("\r\n\r\n");
         session.request = this.requestBuilder.toString();
         // keeps the "GET " prefix for the next request
         this.requestBuilder.setLength(4);
         result = 0;
      }

      return result;
   }

   private boolean isSetCookieHeader(HttpSession session, HeaderOffsets headers) {
      // Checks only the five bytes after scanIndex, so it is tried after the twelve-byte
      // Content-Length and Cache-Control checks.
      return session.body[headers.scanIndex + 1] == 111 && session.body[headers.scanIndex + 2] == 111 && session.body[headers.scanIndex + 3] == 107 && session.body[headers.scanIndex + 4] == 105 && session.body[headers.scanIndex + 5] == 101;
   }

   // Returns 1 when the whole body has arrived, -1 on a malformed chunked body, 0 otherwise.
   private int checkBodyComplete(HttpSession session) {
      int result = 0;
      // Headers are parsed on each read until the blank line has been seen.
      if(!session.headersParsed) {
         result = this.parseResponseHeaders(session);
         if(result < 0) {
            return result;
         }
      }

      // With a known length, completion is bodyLength >= bodyOffset + contentLength. Example:
      // offset 200 and length 1000 complete at 1200 received bytes.
      if(session.bodyOffset > 0 && session.contentLength > 0) {
         if(session.bodyLength >= session.bodyOffset + session.contentLength) {
            result = 1;
         }
      } else if(session.bodyOffset > 0 && session.bodyLength > session.bodyOffset && session.chunked) {
         if(session.bodyLength >= 7) {
            for(int index = session.bodyLength - 7; index < session.bodyLength; ++index) {
               if(session.body[index] == 13 && session.body[index + 1] == 10 && session.body[index + 2] == 48 && session.body[index + 3] == 13 && session.body[index + 4] == 10) {
                  return 1;
               }
            }

            return result;
         }

         result = -1;
      }

      return result;
   }

   private void failAllSessions() {
      // Each pass takes the list head. An exception thrown by a callback is printed so the
      // remaining sessions are still told with 1034.
      if(this.sessionPool != null) {
         int size = this.sessions.size();

         for(int count = 0; count < size; ++count) {
            HttpSession session = this.sessions.get(0);
            if(session != null && session.callback != null) {
               try {
                  session.callback.callbackFunc(null, 0, 1034);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               this.sessions.remove(0);
               this.releaseSession(session);
            }
         }

      }
   }

   private boolean isCacheControlHeader(HttpSession session, HeaderOffsets headers) {
      // Checks the twelve bytes after scanIndex against fixed values, within the bound scanHeaders
      // checks.
      return session.body[headers.scanIndex + 1] == 97 && session.body[headers.scanIndex + 2] == 99 && session.body[headers.scanIndex + 3] == 104 && session.body[headers.scanIndex + 4] == 101 && session.body[headers.scanIndex + 5] == 45 && session.body[headers.scanIndex + 6] == 67 && session.body[headers.scanIndex + 7] == 111 && session.body[headers.scanIndex + 8] == 110 && session.body[headers.scanIndex + 9] == 116 && session.body[headers.scanIndex + 10] == 114 && session.body[headers.scanIndex + 11] == 111 && session.body[headers.scanIndex + 12] == 108;
   }

   private int parseResponseHeaders(HttpSession session) {
      if(!session.headersParsed) {
         // Reads the status from three fixed positions after "HTTP/1.1 ". Example: "HTTP/1.1 404"
         // gives 4·100 + 0·10 + 4 = 404.
         session.statusCode = (session.body[9] - 48) * 100 + (session.body[10] - 48) * 10 + (session.body[11] - 48);

         int lineEnd;
         for(lineEnd = 0; lineEnd < session.bodyLength && session.body[lineEnd] != 13; ++lineEnd) {
            ;
         }

         // Headers are parsed only once the first line end has arrived.
         if(lineEnd != session.bodyLength) {
            HeaderOffsets headers = new HeaderOffsets();
            this.scanHeaders(session, headers);
            if(headers.contentLengthOffset != 0) {
               this.parseContentLength(session, headers);
            }

            if(headers.transferEncodingOffset != 0) {
               this.parseTransferEncoding(session, headers);
            }

            if(headers.cacheControlOffset != 0) {
               this.parseCacheControl(session, headers);
            }

            if(headers.contentEncodingOffset != 0) {
               this.parseContentEncoding(session, headers);
            }

            if(headers.setCookieOffset != 0) {
               this.onHeaderParsed(session, headers);
            }

            // bodyOffset and headersParsed are set only once the header end is seen, so partial
            // headers are parsed again on the next read. Always returns 0.
            if(headers.headerEndOffset != 0) {
               session.bodyOffset = headers.headerEndOffset + 4;
               session.headersParsed = true;
            }
         }
      }

      return 0;
   }

   private boolean isContentLengthHeader(HttpSession session, HeaderOffsets headers) {
      return session.body[headers.scanIndex + 1] == 111 && session.body[headers.scanIndex + 2] == 110 && session.body[headers.scanIndex + 3] == 116 && session.body[headers.scanIndex + 4] == 101 && session.body[headers.scanIndex + 5] == 110 && session.body[headers.scanIndex + 6] == 116 && session.body[headers.scanIndex + 7] == 45 && session.body[headers.scanIndex + 8] == 76 && session.body[headers.scanIndex + 9] == 101 && session.body[headers.scanIndex + 10] == 110 && session.body[headers.scanIndex + 11] == 103 && session.body[headers.scanIndex + 12] == 116;
   }

   // Locates the body start and joins chunked data in place.
   private boolean readBody(HttpSession session) {
      // Returns false only when the header end is missing or a chunk reaches past the received
      // bytes. A chunk size line without a line end yet stops the loop and still returns true.
      boolean complete = false;
      if(session.bodyOffset == 0) {
         int index;
         for(index = 0; index + 4 < session.bodyLength && (session.body[index] != 13 || session.body[index + 1] != 10 || session.body[index + 2] != 13 || session.body[index + 3] != 10); ++index) {
            ;
         }

         // The header end must begin before bodyLength - 4.
         if(index >= session.bodyLength - 4) {
            return complete;
         }

         index += 4;
         session.bodyOffset = index;
      }

      // Each hex size line is parsed, and its data is copied down to writeOffset over the size
      // lines. Example: "5\r\nhello\r\n0\r\n\r\n" copies "hello" to bodyOffset. The next size is
      // 0, so contentLength becomes 5 and bodyLength becomes bodyOffset + 5.
      if(session.chunked) {
         int writeOffset = session.bodyOffset;
         int chunkStart = writeOffset;
         int total = 0;

         while(true) {
            int lineEnd = chunkStart;
            while(session.body[lineEnd] != 13) {
               ++lineEnd;
               if(lineEnd >= session.bodyLength) {
                  break;
               }
            }

            if(lineEnd >= session.bodyLength) {
               break;
            }

            int chunkSize = this.parseHex(session.body, chunkStart, lineEnd);
            lineEnd += 2;
            if(lineEnd + chunkSize > session.bodyLength) {
               return complete;
            }

            if(chunkSize == 0) {
               session.contentLength = total;
               session.bodyLength = session.bodyOffset + total;
               break;
            }

            // System.arraycopy handles overlap within one array as if through a temporary copy,
            // and writeOffset never passes lineEnd.
            System.arraycopy(session.body, lineEnd, session.body, writeOffset, chunkSize);
            writeOffset += chunkSize;
            total += chunkSize;
            chunkStart = chunkSize + 2 + lineEnd;
         }
      }

      return true;
   }

   private boolean isContentEncodingHeader(HttpSession session, HeaderOffsets headers) {
      // Matches the whole name including the colon and space, with bounds checked by
      // regionMatches.
      return this.regionMatches(session.body, "Content-Encoding: ".getBytes(), headers.scanIndex, 0, "Content-Encoding: ".length());
   }

   private void releaseSession(HttpSession session) {
      // Closes any open channel, resets the session and returns it to the pool.
      if(session.channel != null) {
         try {
            session.channel.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

         session.channel = null;
      }

      session.reset();
      this.sessionPool.release(session);
   }

   // Returns -1 for a missing session or url, 1 for https, 0 otherwise.
   private int getProtocolType(HttpSession session) {
      int type = 0;
      if(session == null) {
         type = -1;
      } else if(session.url == null) {
         type = -1;
      } else if(session.url.substring(0, 6).compareTo("https:") == 0) {
         type = 1;
      }

      return type;
   }

   private int resetSession(HttpSession session) {
      // Used for a session idle while reading. The third reset returns 1035. Otherwise all
      // response state is cleared and advanceState phase 0 reconnects at once. A failed connect
      // counts a retry and still returns 1036 while retryCount < 3, then 1029; a good connect
      // clears retryCount. Example: resetCount 2 becomes 3, giving 1035.
      int result = 1029;
      session.resetCount++;
      if(session.resetCount >= 3) {
         result = 1035;
      } else {
         session.setState(0);
         session.request = null;
         if(session.channel != null) {
            try {
               session.channel.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            session.channel = null;
         }

         session.body = null;
         session.capacity = 0;
         session.bodyLength = 0;
         session.bodyState = 0;
         session.contentLength = 0;
         session.bodyOffset = 0;
         session.headersParsed = false;
         session.statusCode = 0;
         session.chunked = false;
         session.gzip = false;
         session.connectTime = 0L;
         session.lastActivity = SystemClock.elapsedRealtime();
         if(this.advanceState(session, 0) == 1029) {
            session.retryCount++;
            if(session.retryCount < 3) {
               result = 1036;
            }
         } else {
            session.retryCount = 0;
            result = 1036;
         }
      }

      return result;
   }

   public void requestStop() {
      // run ends after the current pass. Inside a cycle, only processResponse reads this flag, and
      // it then sends no success callback.
      this.running = false;
   }

   public void enqueue(IDataObject dataObject) {
      // Safe to call from other threads only as far as RequestQueue allows; the object is later
      // called on this thread by dispatchCallbacks.
      this.cancelQueue.add(dataObject);
   }

   @Override
   public void run() {
      // runCycle is called only when requests are pending and the selector opened. Exceptions are
      // swallowed so the loop keeps going, and the selector is closed once the loop ends.
      while(this.running) {
         try {
            boolean hasPending = this.requestQueue.hasPending();
            if(!this.running) {
               break;
            }

            if(hasPending && selectorAvailable) {
               this.runCycle();
            }
         } catch (Exception e) {
            // keeps the loop alive; the next pass retries
         }
      }

      if(this.selector != null && this.selector.isOpen()) {
         try {
            this.selector.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Scan record for one header parse: each offset points at the start of the last matching header
    * name, 0 means none was found, and scanIndex is the scan cursor.
    */
   private class HeaderOffsets {
      public int contentLengthOffset = 0;
      public int transferEncodingOffset = 0;
      public int headerEndOffset = 0;
      public int cacheControlOffset = 0;
      public int setCookieOffset = 0;
      public int contentEncodingOffset = 0;
      private ArrayList<Integer> offsetList = null;
      public int scanIndex = 0;

      public HeaderOffsets() {
         this.offsetList = new ArrayList<>();
      }

      public void addOffset(int offset) {
         this.offsetList.add(offset);
      }
   }
}
