/*
 * Stand-in for the remote hosts the app calls (stubs/server/hosts maps them to 127.0.0.1).
 * One plain-HTTP listener on 127.0.0.1:80 and one HTTPS listener on 127.0.0.1:443, with the key
 * from the key store named by javax.net.ssl.trustStore (the build makes stub-server.p12 with alias
 * "stub", password "changeit", one name per host). A request goes to the handler registered for
 * its Host header (FrontEnd for the front-end, map and VICS hosts; stubserver.hosts.OtherHosts for
 * the web, updater, market and proxy hosts); a host without one gets 404. SmtpServer listens on
 * 127.0.0.1:25 for the crash-report mail.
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import stubserver.hosts.OtherHosts;

public final class StubServer {

    /**
     * Handlers by host. The listeners use the table of the copy of this class that started them
     * (Robolectric may load the class once per sandbox configuration).
     */
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts both listeners once per JVM; later calls return at once. */
    public static synchronized void start() {
        // Robolectric may load this class once per sandbox: the JVM-wide flag keeps it to one start.
        if (http != null || System.getProperty("stubserver.started") != null) {
            return;
        }
        FrontEnd frontEnd = new FrontEnd();
        for (String host : FrontEnd.HOSTS) {
            HOSTS.put(host, frontEnd);
        }
        for (String host : OtherHosts.HOSTS) {
            HOSTS.put(host, OtherHosts::handle);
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
            }
            // The listeners' dispatcher threads take their daemon flag from the thread that
            // starts them: started from a daemon thread, they never keep the JVM alive.
            Thread starter = new Thread(() -> {
                plain.start();
                secure.start();
            }, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            SmtpServer.start(local);
            http = plain;
            https = secure;
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on 127.0.0.1:80/443", e);
        }
    }

    /** Serves a host with the given handler (replacing the one it had) on the same listeners. */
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
        KeyManager[] keys = kmf.getKeyManagers();
        // The TLS implementation is chosen per connection, not at start: under Robolectric the
        // first security provider (Conscrypt) is installed only while a test runs, and the JDK's
        // own TLS fails once that provider stands first. Each connection uses the first provider
        // offering TLS at that moment.
        Map<Provider, SSLContext> byProvider = new ConcurrentHashMap<>();
        SSLContextSpi spi = new SSLContextSpi() {
            private SSLContext current() {
                try {
                    Provider provider = SSLContext.getInstance("TLS").getProvider();
                    SSLContext ctx = byProvider.get(provider);
                    if (ctx == null) {
                        ctx = SSLContext.getInstance("TLS", provider);
                        ctx.init(keys, null, null);
                        byProvider.put(provider, ctx);
                    }
                    return ctx;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return current().getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return current().getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return current().createSSLEngine();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return current().createSSLEngine(host, port);
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return current().getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return current().getClientSessionContext();
            }
        };
        return new SSLContext(spi, null, "TLS") {
        };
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
