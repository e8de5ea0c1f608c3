/*
 * Stand-in for the app's backend (not the real service; used by the tests and the start command).
 * What the stand-in saw of one request and what it answered, for the tests to read.
 */
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Snapshots one handled request for the tests to read. The constructor copies the parsed Request's
 * fields, turns each uploaded file into its name and byte count, and keeps the Reply's status and
 * body text. param looks in the form fields before the query.
 */
public final class RecordedRequest {
    /** System.currentTimeMillis() when the answer was sent. */
    public final long time;
    /** GET, POST, ... */
    public final String method;
    /** "http" or "https". */
    public final String scheme;
    /** The Host header without its port, lower case, for example "www.store.example". */
    public final String host;
    /** The decoded path, for example "/Mobile/Command.aspx". */
    public final String path;
    /**
     * The qsCommand of Mobile/Command.aspx (for example "Login"), else the page's name: "AddEditUser.aspx",
     * "FileUpload.ashx", "ReadAttachment.aspx", "MobileHelp", "MobilePayment", ...
     */
    public final String command;
    /** Query string parameters (GET requests of the app carry their RequestParams here too). */
    public final Map<String, String> query;
    /** Body form fields (url-encoded or multipart). */
    public final Map<String, String> form;
    /** Uploaded files: field name to "fileName (n bytes)". */
    public final Map<String, String> files;
    /** Cookies the client sent. */
    public final Map<String, String> cookies;
    /** The HTTP status answered. */
    public final int status;
    /** The answer's body as text (or "<n bytes of type>" for images). */
    public final String response;

    RecordedRequest(Request r, String command, Reply reply) {
        this.time = System.currentTimeMillis();
        this.method = r.method;
        this.scheme = r.scheme;
        this.host = r.host;
        this.path = r.path;
        this.command = command;
        this.query = r.query;
        this.form = r.form;
        Map<String, String> f = new LinkedHashMap<>();
        for (Map.Entry<String, Request.Part> e : r.files.entrySet()) {
            f.put(e.getKey(), e.getValue().fileName + " (" + e.getValue().data.length + " bytes)");
        }
        this.files = Collections.unmodifiableMap(f);
        this.cookies = r.cookies;
        this.status = reply.status;
        this.response = reply.bodyText();
    }

    /** A form field, else the query parameter of that name; null if absent. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + " [" + command + "] query=" + query + " form=" + form
                + (files.isEmpty() ? "" : " files=" + files) + " -> " + status + " "
                + (response.length() > 300 ? response.substring(0, 300) + "..." : response);
    }
}
