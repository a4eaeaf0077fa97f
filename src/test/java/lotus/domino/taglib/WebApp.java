/*
 * Runs the web app for the tests in one embedded Jetty server, which is started on the first
 * request and then shared through static fields. Each WebApp object keeps its own session cookie,
 * so separate objects act as separate browsers. get and post build requests and hand them to send.
 * send returns the status line, plus any Location header, followed by the body, so a test can
 * assert on all of them in one string.
 */
package lotus.domino.taglib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Assert;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web app (src/main/webapp with the test pages of src/test/webapp) in embedded Jetty; one per test JVM. */
public class WebApp {
    /**
     * Static so every WebApp object shares one server; start() is synchronized, so concurrent
     * first calls start it only once.
     */
    private static Server server;
    private static int port;
    private String cookie;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        // Port 0 lets the system pick a free port; the real one is read back after start.
        server = new Server(0);
        // Adding annotation scanning before the jetty-web.xml step lets annotated servlets and
        // listeners in the classes directory be found.
        Configuration.ClassList.setServerDefault(server).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
            "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/");
        // Main pages come first, so a path present in both folders is served from src/main/webapp.
        ctx.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "src/test/webapp"}));
        // The classes.dir system property overrides the default target/classes.
        ctx.setExtraClasspath(System.getProperty("classes.dir", "target/classes"));
        server.setHandler(ctx);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Asserts that the page contains each part. */
    public static void has(String page, String... parts) {
        for (String part : parts) Assert.assertTrue(part + " in\n" + page, page.contains(part));
    }

    public static int port() {
        return port;
    }

    /** GETs a path (with its query) and returns the page; the HTTP session cookie is kept per WebApp object. */
    public String get(String path) throws Exception {
        return send("GET", path, null, null);
    }

    /** POSTs name/value pairs as a browser posts a form. */
    public String post(String path, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are taken as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at nameValues[i + 1].
        for (int i = 0; i < nameValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        return send("POST", path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String send(String method, String path, String contentType, byte[] body) throws Exception {
        // Starts the server on the first call only; later calls return at once.
        start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        c.setRequestMethod(method);
        // Redirects are not followed, so a test sees the 3xx status and its Location.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first ";", dropping attributes such as Path. A
        // response without Set-Cookie leaves the stored cookie unchanged.
        if (set != null) cookie = set.split(";")[0];
        int status = c.getResponseCode();
        // For 4xx and 5xx the body comes from the error stream, which can be null; hence the check
        // below.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        String location = c.getHeaderField("Location");
        // Example: "HTTP 302 Location: /x\n" followed by the body, or "HTTP 200\n<html>...".
        return "HTTP " + status + (location != null ? " Location: " + location : "") + "\n"
            + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
