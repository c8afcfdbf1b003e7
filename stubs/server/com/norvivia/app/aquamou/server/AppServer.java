package com.norvivia.app.aquamou.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Stands in for the app's own PHP server (functions.php, schoolfunctions.php, timelinefunction2.php,
 * timelinefunction.php, incometracker.php, livefunctions.php and the sabbathschoolquarterly/ listings),
 * which the app reaches through InternetReader's host setting. It keeps everything in memory: what one
 * call stores is what later calls return. Uploaded files are served back by their stored name.
 * Built on the JDK's com.sun.net.httpserver only.
 *
 * Start: java -cp <classes> com.norvivia.app.aquamou.server.AppServer [port (default 8080)] [static files folder]
 */
public class AppServer {

    /** One endpoint: gets the request, returns the reply body. */
    interface Endpoint {
        String handle(Request r) throws Exception;
    }

    private final HttpServer server;
    final Store store = new Store();
    private final Map<String, Map<String, Endpoint>> scripts = new HashMap<>();

    private AppServer(HttpServer server) {
        this.server = server;
        scripts.put("functions.php", new Functions(store).endpoints());
        scripts.put("schoolfunctions.php", new SchoolFunctions(store).endpoints());
        scripts.put("timelinefunction2.php", new TimelineFunctions(store).endpoints());
        scripts.put("timelinefunction.php", new TimelineFunctions(store).churchEndpoints());
        scripts.put("incometracker.php", new IncomeTracker(store).endpoints());
        server.createContext("/", this::serve);
        server.createContext("/operator/", this::operate);
    }

    public static AppServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setExecutor(Executors.newFixedThreadPool(4));
        AppServer app = new AppServer(s);
        // The files the build makes for the server (build/make-db.py: newaccount/SDAHHymnTemplate.zip), in the
        // folder that app.files names (the tests: the build directory's server folder).
        String made = System.getProperty("app.files");
        if (made != null && Files.isDirectory(Paths.get(made))) app.serveFolder(Paths.get(made));
        s.start();
        return app;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /**
     * Serves the files of a folder laid out like the server's own tree (e.g.
     * sabbathschoolquarterly/bibles/NAME, sabbathschoolquarterly/NAME.zip, newaccount/NAME.zip).
     */
    public void serveFolder(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                synchronized (store) {
                    store.files.put(dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                }
            }
        }
    }

    /**
     * What the server's operator does, and the tests do on a server started by hand: PUT /operator/PATH puts a
     * file in place (e.g. sabbathschoolquarterly/NAME.zip), POST /operator/reset forgets all that was posted.
     */
    private void operate(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/operator/".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (store) {
            if (ex.getRequestMethod().equals("PUT")) store.files.put(path, body);
            else if (path.equals("reset")) store.clear();
        }
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /** Arguments: [port (default 8080)] [folder of static server files]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AppServer app = start(port);
        if (args.length > 1) app.serveFolder(Paths.get(args[1]));
        System.out.println("App server on http://127.0.0.1:" + app.port() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        byte[] raw = null;
        int status = 200;
        try {
            String path = ex.getRequestURI().getRawPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            Request r = Request.read(ex);
            if (scripts.containsKey(script)) {
                Endpoint e = null;
                for (String key : r.query.keySet()) {
                    e = scripts.get(script).get(key);
                    if (e != null) break;
                }
                if (e == null) {
                    status = 404;
                    reply = "Unknown request";
                } else {
                    synchronized (store) {
                        reply = e.handle(r);
                    }
                }
            } else if (script.equals("livefunctions.php")) {
                synchronized (store) {
                    reply = new LiveFunctions(store).handle(r);
                }
            } else if (path.endsWith("sabbathschoolquarterly/bibles/")) {
                reply = Json.write(store.fileNames("sabbathschoolquarterly/bibles/"));
            } else if (path.endsWith("sabbathschoolquarterly/")) {
                reply = Json.write(store.fileNames("sabbathschoolquarterly/"));
            } else {
                raw = store.fileAt(URLDecoder.decode(path, StandardCharsets.UTF_8));
                reply = "";
                if (raw == null) {
                    status = 404;
                    reply = "Not found";
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = "Server error: " + e;
        }
        byte[] body = raw != null ? raw : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The query string and the POST body (form or multipart) of one request. */
    static class Request {
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String host = "";

        /** The address the app used to reach this server, e.g. http://127.0.0.1:8080/ */
        String base() {
            return "http://" + host + "/";
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        boolean flag(String key) {
            return p(key).equalsIgnoreCase("true") || p(key).equals("1");
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) parseForm(q, r.query);
            r.params.putAll(r.query);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        static void parseForm(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        static void parseMultipart(byte[] body, String type, Request r) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
            }
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, delim, headerEnd + 4);
                if (next < 0) break;
                int end = next - 2; // CRLF before the delimiter
                byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                String partType = headerLine(headers, "content-type");
                if (fileName != null || (partType != null && !partType.toLowerCase().startsWith("text/"))) {
                    r.files.add(new Upload(name, fileName != null ? fileName : name, content));
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerLine(String headers, String key) {
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase().startsWith(key + ":")) return line.substring(key.length() + 1).trim();
            return null;
        }

        private static String headerValue(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) continue;
                for (String part : line.split(";")) {
                    part = part.trim();
                    if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** A file part of a multipart request. */
    static class Upload {
        final String field, fileName;
        final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** Enough JSON for the replies (maps, lists, strings, numbers, booleans) and for reading posted JSON. */
    static class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof Iterable) {
                sb.append('[');
                boolean first = true;
                for (Object x : (Iterable<Object>) o) {
                    if (!first) sb.append(',');
                    first = false;
                    write(x, sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                quote(o.toString(), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }

        /** Parses JSON text into Map / List / String / Double / Boolean / null. */
        static Object parse(String s) {
            int[] at = {0};
            Object v = value(s, at);
            return v;
        }

        private static void ws(String s, int[] at) {
            while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        }

        private static Object value(String s, int[] at) {
            ws(s, at);
            char c = s.charAt(at[0]);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                at[0]++;
                ws(s, at);
                if (s.charAt(at[0]) == '}') { at[0]++; return m; }
                while (true) {
                    ws(s, at);
                    String k = (String) value(s, at);
                    ws(s, at);
                    at[0]++; // ':'
                    m.put(k, value(s, at));
                    ws(s, at);
                    if (s.charAt(at[0]++) == '}') return m;
                }
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                at[0]++;
                ws(s, at);
                if (s.charAt(at[0]) == ']') { at[0]++; return l; }
                while (true) {
                    l.add(value(s, at));
                    ws(s, at);
                    if (s.charAt(at[0]++) == ']') return l;
                }
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                at[0]++;
                while (true) {
                    char d = s.charAt(at[0]++);
                    if (d == '"') return sb.toString();
                    if (d == '\\') {
                        char e = s.charAt(at[0]++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                            default: sb.append(e);
                        }
                    } else sb.append(d);
                }
            } else {
                int start = at[0];
                while (at[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(at[0])) < 0) at[0]++;
                String word = s.substring(start, at[0]);
                if (word.equals("true")) return true;
                if (word.equals("false")) return false;
                if (word.equals("null")) return null;
                return Double.valueOf(word);
            }
        }
    }
}
