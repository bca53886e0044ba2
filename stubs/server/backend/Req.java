package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** One HTTP request as the route handlers see it. */
public class Req {

    /** One part of a multipart body. */
    public static class Part {
        public String name, fileName, contentType;
        public byte[] bytes;
    }

    private final String method, path, rest;
    private final Headers headers;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final byte[] body;
    private JsonObject json;
    private List<Part> parts;
    private final State.Worker worker;

    Req(RecordedRequest r, String rest, State state) {
        this.method = r.getMethod();
        HttpUrl url = r.getRequestUrl();
        this.path = url.encodedPath();
        this.rest = rest;
        this.headers = r.getHeaders();
        for (String n : url.queryParameterNames()) {
            String v = url.queryParameter(n);
            params.put(n, v == null ? "" : v);
        }
        this.body = r.getBody().clone().readByteArray();
        if (contentType().startsWith("application/x-www-form-urlencoded")) parseForm();
        this.worker = state.byToken(token());
    }

    public String method() { return method; }

    /** The path without the query. */
    public String path() { return path; }

    /** For a prefix route ("/x/*"): the part of the path after the prefix. */
    public String rest() { return rest; }

    public String header(String name) {
        String v = headers.get(name);
        return v == null ? "" : v;
    }

    public Headers headers() { return headers; }

    public String token() { return header("token"); }

    /** The worker the token header belongs to, or null. */
    public State.Worker worker() { return worker; }

    /** Whether the query (or form) names that parameter, with or without a value. */
    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    /** A query (or form) parameter; "" if absent. */
    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public byte[] body() { return body; }

    /** The JSON body; an empty object if the body is not a JSON object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: handlers see no fields
            }
        }
        return json;
    }

    /** A JSON body field as text: primitives plain, objects/arrays as JSON, "" if absent or null. */
    public String str(String key) {
        JsonElement e = json().get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON body array of primitives as strings (empty if absent). */
    public List<String> list(String key) {
        JsonElement e = json().get(key);
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (JsonElement x : a) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        }
        return out;
    }

    /** The multipart parts whose name is {@code name} (all parts if null), in body order. */
    public List<Part> files(String name) {
        if (parts == null) parts = parseMultipart();
        List<Part> out = new ArrayList<>();
        for (Part p : parts) if (name == null || name.equals(p.name)) out.add(p);
        return out;
    }

    private String contentType() {
        return header("Content-Type").toLowerCase();
    }

    private void parseForm() {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private List<Part> parseMultipart() {
        Matcher m = BOUNDARY.matcher(header("Content-Type"));
        if (!contentType().startsWith("multipart/") || !m.find()) return Collections.emptyList();
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> out = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String head = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.contentType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = NAME.matcher(line);
                    if (n.find()) p.name = n.group(1);
                    Matcher f = FILENAME.matcher(line);
                    if (f.find()) p.fileName = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int contentStart = headersEnd + 4, contentEnd = next - 2; // CRLF before the delimiter
            p.bytes = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, p.bytes, 0, p.bytes.length);
            out.add(p);
            pos = next;
        }
        return out;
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
