/*
 * Stand-in for the remote hosts the app calls (stubs/server/hosts maps them to 127.0.0.1).
 * One plain-HTTP listener on 127.0.0.1:80 and one HTTPS listener on 127.0.0.1:443, with the key
 * from the key store named by javax.net.ssl.trustStore (the build makes stub-server.p12 with alias
 * "stub", password "changeit", one name per host). A request goes to the handler registered for
 * its Host header; a host without one gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts both listeners once per JVM; later calls return at once. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        FrontEnd frontEnd = new FrontEnd();
        for (String host : FrontEnd.HOSTS) {
            HOSTS.put(host, frontEnd);
        }
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            HttpServer plain = HttpServer.create(new InetSocketAddress(local, 80), 50);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(local, 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[] {plain, secure}) {
                s.createContext("/", StubServer::dispatch);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            http = plain;
            https = secure;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on 127.0.0.1:80/443", e);
        }
    }

    /** Serves another stand-in host on the same listeners. */
    public static void register(String host, HttpHandler handler) {
        HOSTS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (path == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore is not set (the stub server key store)");
        }
        KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler handler = HOSTS.get(host);
            if (handler == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                handler.handle(ex);
            }
        } finally {
            ex.close();
        }
    }
}
