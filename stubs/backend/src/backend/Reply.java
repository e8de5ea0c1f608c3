/*
 * Stand-in for the app's backend (not the real service; used by the tests and the start command).
 * One HTTP answer: status, content type, body and extra headers.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status, content type, body bytes and extra headers. The factories encode text as UTF-8,
 * and JSON through one shared Gson that leaves HTML characters unescaped.
 */
final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    Reply header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }

    static Reply json(JsonElement element) {
        return json(200, element);
    }

    static Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    /** The body as text when it is text, else a short note of its size. */
    String bodyText() {
        if (contentType.startsWith("text/") || contentType.startsWith("application/json")) {
            return new String(body, StandardCharsets.UTF_8);
        }
        return "<" + body.length + " bytes of " + contentType + ">";
    }
}
