/*
 * Stand-in for the app's backend (not the real service; used by the tests and the start command).
 *
 * An HTTP server on 127.0.0.1:80 and an HTTPS server on 127.0.0.1:443 (the JDK's HttpServer and HttpsServer)
 * that answer every host the app names alike: Mobile/Command.aspx?qsCommand=..., Mobile/AddEditUser.aspx,
 * General/FileUpload.ashx, General/ReadAttachment.aspx and the Mobile* pages, from the in-memory Store seeded
 * by stubs/backend/seed.json. The app reaches it unchanged through a hosts file (-Djdk.net.hosts.file=
 * stubs/backend/hosts) and, for https, a certificate for those names (stubs/backend/make-keystore.sh; the
 * client trusts it with -Djavax.net.ssl.trustStore).
 *
 * System properties (all optional):
 *   backend.seed               the seed file (default: stubs/backend/seed.json, looked up from the working
 *                              directory upwards)
 *   backend.keystore           the server's PKCS12 keystore (default: target/backend-tls/server.p12 under the
 *                              project), made by make-keystore.sh in the build
 *   backend.keystore.password  its password (default: changeit)
 *   backend.http.port / backend.https.port   (default: 80 / 443)
 *   backend.verbose            true: print each request and answer to stderr
 * start() also sets jdk.tls.namedGroups (when unset) to TLS_GROUPS: with Conscrypt first among the providers, as
 * Robolectric puts it, JSSE cannot make x25519 key shares; the other groups work.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendStub {
    /** Every host name the app's URLs use; all are answered alike. */
    public static final List<String> HOSTS = Collections.unmodifiableList(List.of(
            "www.app-host.example", "www.app-backend.example", "www.app-server.example", "www.store.example",
            "www.bidshop.example", "www.auction.example", "www.discountshop.example"));
    /** The seeded users' password (each seeded user has this one). */
    public static final String SEED_PASSWORD = "pass1234";

    /** The TLS key exchange groups start() sets in jdk.tls.namedGroups when that property is not set. */
    public static final String TLS_GROUPS = "secp256r1,secp384r1,secp521r1,ffdhe2048,ffdhe3072";

    private static final int LOG_LIMIT = 2000;
    private static final ArrayDeque<RecordedRequest> LOG = new ArrayDeque<>();
    private static final Map<String, Integer> FAILURES = new HashMap<>();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Store store;
    private static final boolean verbose = Boolean.getBoolean("backend.verbose");

    private BackendStub() {
    }

    // ------------------------------------------------------------------ public API

    /**
     * Binds 127.0.0.1:80 and 127.0.0.1:443 and returns; does nothing when already running. Call it before
     * Robolectric sets up a test: the https side takes its SSLContext from SunJSSE and makes an SSLEngine here.
     */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            if (store == null) {
                store = Store.load(seedFile());
            }
            // Robolectric puts Conscrypt first among the providers; JSSE then takes its XDH (x25519) key pairs from
            // Conscrypt, which cannot make them for it, and the handshake dies. Keep TLS to the groups it can do.
            if (System.getProperty("jdk.tls.namedGroups") == null) {
                System.setProperty("jdk.tls.namedGroups", TLS_GROUPS);
            }
            SSLContext tls = sslContext();
            warmUp(tls); // an SSLEngine made and used now, before Robolectric changes the providers

            AtomicInteger n = new AtomicInteger();
            ThreadFactory threads = r -> {
                Thread t = new Thread(r, "backend-stub-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            };
            pool = Executors.newCachedThreadPool(threads);
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});

            http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.http.port", 80)), 64);
            http.createContext("/", ex -> handle(ex, "http"));
            http.setExecutor(pool);

            https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.https.port", 443)), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", ex -> handle(ex, "https"));
            https.setExecutor(pool);

            http.start();
            https.start();
        } catch (java.net.BindException e) {
            stop();
            throw new IllegalStateException("The backend stand-in could not bind 127.0.0.1:80/443 (" + e.getMessage()
                    + "): are they in use, by another copy of it perhaps? Under Robolectric, keep package backend out "
                    + "of the sandbox (InstrumentationConfiguration.Builder.doNotAcquirePackage(\"backend.\")) so that "
                    + "the tests and the server share one copy; binding ports below 1024 needs root.", e);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("The backend stand-in could not start: " + e, e);
        }
    }

    /** Stops both servers (the store and the request log stay until reset()). */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Puts the store back to the seed (times counted from now), and clears the request log and any failures. */
    public static synchronized void reset() {
        try {
            store = Store.load(seedFile());
        } catch (IOException e) {
            throw new IllegalStateException("The backend stand-in could not read its seed: " + e, e);
        }
        clearRequests();
        synchronized (FAILURES) {
            FAILURES.clear();
        }
    }

    /** The live store (fetch it again after reset()); lock on it while the app may be using it. */
    public static synchronized Store store() {
        if (store == null) {
            reset();
        }
        return store;
    }

    /** Every request answered so far (at most the last 2000), oldest first. */
    public static List<RecordedRequest> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** The requests of one command (qsCommand, or a page name such as "AddEditUser.aspx"), any case, oldest first. */
    public static List<RecordedRequest> requests(String command) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest r : requests()) {
            if (r.command.equalsIgnoreCase(command)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request of that command, or null. */
    public static RecordedRequest lastRequest(String command) {
        List<RecordedRequest> list = requests(command);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static void clearRequests() {
        synchronized (LOG) {
            LOG.clear();
        }
    }

    /** The next `times` requests of that command ("*" for any) are answered with HTTP 500. */
    public static void failNext(String command, int times) {
        synchronized (FAILURES) {
            FAILURES.put(command.toLowerCase(Locale.ROOT), times);
        }
    }

    // ------------------------------------------------------------------ files

    /** The project directory: the first of the working directory and its parents holding stubs/backend/seed.json. */
    static Path projectRoot() {
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path p = dir; p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/backend/seed.json"))) {
                return p;
            }
        }
        return dir;
    }

    static Path seedFile() {
        String s = System.getProperty("backend.seed");
        return s != null ? Paths.get(s) : projectRoot().resolve("stubs/backend/seed.json");
    }

    static Path keystoreFile() {
        String s = System.getProperty("backend.keystore");
        return s != null ? Paths.get(s) : projectRoot().resolve("target/backend-tls/server.p12");
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        Path file = keystoreFile();
        KeyStore ks = Security.getProvider("SUN") != null && Security.getProvider("SUN").getService("KeyStore", "PKCS12") != null
                ? KeyStore.getInstance("PKCS12", "SUN") : KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
        return ctx;
    }

    /** One full TLS handshake in memory between the server's context and a SunJSSE client; throws if it fails. */
    private static void warmUp(SSLContext server) throws Exception {
        SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
        clientContext.init(null, new TrustManager[] {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        SSLEngine client = clientContext.createSSLEngine("www.store.example", 443);
        client.setUseClientMode(true);
        SSLEngine srv = server.createSSLEngine();
        srv.setUseClientMode(false);
        int size = Math.max(client.getSession().getPacketBufferSize(), srv.getSession().getPacketBufferSize()) * 4;
        ByteBuffer toServer = ByteBuffer.allocate(size);
        ByteBuffer toClient = ByteBuffer.allocate(size);
        ByteBuffer sink = ByteBuffer.allocate(size * 2);
        ByteBuffer none = ByteBuffer.allocate(0);
        client.beginHandshake();
        srv.beginHandshake();
        for (int i = 0; i < 100; i++) {
            handshakeStep(client, none, toServer, toClient, sink);
            handshakeStep(srv, none, toClient, toServer, sink);
            if (!isHandshaking(client) && !isHandshaking(srv)) {
                return;
            }
        }
        throw new IllegalStateException("the TLS handshake with itself did not finish");
    }

    private static boolean isHandshaking(SSLEngine e) {
        SSLEngineResult.HandshakeStatus hs = e.getHandshakeStatus();
        return hs != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING && hs != SSLEngineResult.HandshakeStatus.FINISHED;
    }

    private static void handshakeStep(SSLEngine e, ByteBuffer none, ByteBuffer out, ByteBuffer in, ByteBuffer sink)
            throws SSLException {
        for (int guard = 0; guard < 10; guard++) {
            SSLEngineResult.HandshakeStatus hs = e.getHandshakeStatus();
            if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                Runnable task;
                while ((task = e.getDelegatedTask()) != null) {
                    task.run();
                }
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                e.wrap(none, out);
            } else if (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && in.position() > 0) {
                in.flip();
                sink.clear();
                e.unwrap(in, sink);
                in.compact();
            } else {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ serving

    /** The name a request is logged and failed under. */
    private static String commandOf(Request r) {
        String path = r.path;
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.equals("/mobile/command.aspx")) {
            return r.p("qsCommand");
        }
        String[] segments = path.replaceAll("^/+", "").split("/");
        String last = segments[segments.length - 1];
        if (last.toLowerCase(Locale.ROOT).matches(".*\\.(aspx|ashx)")) {
            return last;
        }
        return segments[0];
    }

    private static boolean shouldFail(String command) {
        synchronized (FAILURES) {
            for (String key : new String[] {command.toLowerCase(Locale.ROOT), "*"}) {
                Integer left = FAILURES.get(key);
                if (left != null && left > 0) {
                    if (left == 1) {
                        FAILURES.remove(key);
                    } else {
                        FAILURES.put(key, left - 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static void handle(HttpExchange ex, String scheme) {
        Request req = null;
        String command = "";
        Reply reply;
        try {
            req = Request.parse(ex, scheme);
            command = commandOf(req);
            if (shouldFail(command)) {
                reply = new Reply(500, "text/plain; charset=utf-8", "simulated failure".getBytes(StandardCharsets.UTF_8));
            } else {
                reply = route(req, command);
            }
        } catch (Throwable t) {
            reply = new Reply(500, "text/plain; charset=utf-8", ("error: " + t).getBytes(StandardCharsets.UTF_8));
            if (verbose) {
                t.printStackTrace();
            }
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            for (String[] h : reply.headers) {
                ex.getResponseHeaders().add(h[0], h[1]);
            }
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
        if (req != null) {
            RecordedRequest rec = new RecordedRequest(req, command, reply);
            synchronized (LOG) {
                LOG.addLast(rec);
                while (LOG.size() > LOG_LIMIT) {
                    LOG.removeFirst();
                }
            }
            if (verbose) {
                System.err.println("[backend] " + rec);
            }
        }
    }

    private static Reply route(Request req, String command) {
        Store s = store();
        String path = req.path.toLowerCase(Locale.ROOT);
        boolean aspx = path.endsWith(".aspx") || path.endsWith(".ashx");
        Reply reply;
        Store.Session newSession = null;
        if (aspx && !path.equals("/general/readattachment.aspx")) {
            // An ASP.NET-like session cookie; ResetSessionID always starts a new session
            boolean reset = command.equalsIgnoreCase("ResetSessionID");
            if (reset || s.session(req.cookies.get(Store.SESSION_COOKIE)) == null) {
                newSession = s.newSession();
            }
        }
        switch (path) {
            case "/mobile/command.aspx":
                reply = s.command(req);
                break;
            case "/mobile/addedituser.aspx":
                reply = s.addEditUser(req);
                break;
            case "/general/fileupload.ashx":
                reply = s.upload(req);
                break;
            case "/general/readattachment.aspx":
                reply = s.attachment(req);
                break;
            default:
                reply = routePage(s, req);
        }
        if (newSession != null) {
            reply.header("Set-Cookie", Store.SESSION_COOKIE + "=" + newSession.id + "; path=/; HttpOnly");
        }
        return reply;
    }

    private static Reply routePage(Store s, Request req) {
        String p = req.path.replaceAll("^/+", "");
        int slash = p.indexOf('/');
        String first = (slash < 0 ? p : p.substring(0, slash)).toLowerCase(Locale.ROOT);
        String rest = slash < 0 ? "" : p.substring(slash + 1);
        switch (first) {
            case "mobilehelp":
            case "mobileaboutus":
            case "mobileagreement":
            case "mobilegamehelp":
                return s.page(first);
            case "mobilepayment":
                return s.payment(req, rest);
            default:
                return Store.notFound();
        }
    }
}
