/*
 * Stand-in for the app's backends (its JSON API, the WUP servants, the Retrofit services, file
 * downloads and uploads), which can't be had here. One small HTTP server on loopback that answers
 * each endpoint from the request and from the small data set beside it (stubs/stubserver/data).
 *
 * The setting that points the hosts the code names at it (the *.example hosts and the fixed
 * 203.0.113.x addresses) is the JVM's proxy setting: start() makes this server the HTTP and HTTPS
 * proxy of the process, so no connection leaves this machine. For https it answers CONNECT and ends
 * the TLS itself with a certificate for the asked host, signed by a CA made at start that the
 * process's default trust store (javax.net.ssl.trustStore) trusts.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer {

    /** One request as the server read it. */
    public static final class Request {
        public String method;
        public String scheme;
        public String host;
        public String path;
        /** The address of the client that sent it. */
        public String client;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int code, String contentType, String body) {
            return new Response(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer running;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final HeldCertificate ca = certificateAuthority();
    private final Map<String, HandshakeCertificates> hostCerts = new LinkedHashMap<>();
    private final Routes routes;

    private StubServer(File dataDir) throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        routes = new Routes(dataDir);
        pool.execute(this::acceptLoop);
    }

    /**
     * Starts the server once (data from stubs/stubserver/data, or the folder
     * that the system property stubserver.data names) and points the process's HTTP and HTTPS
     * traffic at it. Returns the running server.
     */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            File data = new File(System.getProperty("stubserver.data", "stubs/stubserver/data"));
            running = new StubServer(data.getAbsoluteFile());
            running.installTrust();
        }
        // each Robolectric sandbox of the process has its own copy of this class: the one that
        // starts (or is started again) last gets the traffic
        running.installProxy();
        return running;
    }

    /** The CA of the process (one for every copy of this class, kept in a system property), made on first use. */
    private static HeldCertificate certificateAuthority() {
        String pem = System.getProperty("stubserver.ca");
        if (pem != null) {
            return HeldCertificate.decode(pem);
        }
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("stub server CA").build();
        System.setProperty("stubserver.ca", ca.certificatePem() + ca.privateKeyPkcs8Pem());
        return ca;
    }

    /** The SMS code that the sign-in service sent to a phone and that is not used yet, or null. */
    public String sentCode(String phone) {
        return routes.signIn.sentCode(phone);
    }

    /** The WUP report calls of one function (reportUseTime...) that the server has taken. */
    public java.util.List<com.duowan.jce.wup.UniPacket> reports(String func) {
        return routes.wup.reports(func);
    }

    /** The parameters of each JSON API call of one function (requirePic...) that the server has taken. */
    public java.util.List<Map<String, String>> taken(String func) {
        return routes.json.taken(func);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private void installProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    private void installTrust() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub-server-ca", ca.certificate());
        File file = File.createTempFile("stub-server-ca", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "stubserver".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            serve(s, "http", null);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Reads requests from one connection until it closes; a CONNECT turns it into TLS. */
    private void serve(Socket socket, String scheme, String tunnelHost) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        while (true) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Request request = new Request();
            request.method = parts[0];
            request.client = socket.getInetAddress().getHostAddress();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    break;
                }
                int colon = line.indexOf(':');
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if ("CONNECT".equals(request.method)) {
                String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) certificatesFor(host).sslSocketFactory()
                        .createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                serve(tls, "https", host);
                return;
            }
            request.body = readBody(in, request);
            String target = parts[1];
            request.scheme = scheme;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int hostStart = target.indexOf("://") + 3;
                int pathStart = target.indexOf('/', hostStart);
                request.host = target.substring(hostStart, pathStart < 0 ? target.length() : pathStart);
                target = pathStart < 0 ? "/" : target.substring(pathStart);
            } else {
                request.host = tunnelHost != null ? tunnelHost : request.header("host");
            }
            if (request.host != null && request.host.contains(":")) {
                request.host = request.host.substring(0, request.host.indexOf(':'));
            }
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                parseQuery(target.substring(q + 1), request.query);
            }
            Response response;
            try {
                response = routes.handle(request);
            } catch (Exception e) {
                response = Response.text(500, "text/plain", String.valueOf(e));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.code + " " + (response.code < 400 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n");
            for (Map.Entry<String, String> h : response.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            if (!"HEAD".equals(request.method)) {
                out.write(response.body);
            }
            out.flush();
        }
    }

    private synchronized HandshakeCertificates certificatesFor(String host) {
        HandshakeCertificates certs = hostCerts.get(host);
        if (certs == null) {
            HeldCertificate leaf = new HeldCertificate.Builder().commonName(host)
                    .addSubjectAlternativeName(host).signedBy(ca).build();
            certs = new HandshakeCertificates.Builder().heldCertificate(leaf, ca.certificate()).build();
            hostCerts.put(host, certs);
        }
        return certs;
    }

    /** Parses a form or query string (a=1&b=2) into the map. */
    public static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        String length = request.header("content-length");
        if (length != null) {
            return in.readNBytes(Integer.parseInt(length));
        }
        if ("chunked".equalsIgnoreCase(request.header("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    return body.toByteArray();
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        }
        return new byte[0];
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }
}
