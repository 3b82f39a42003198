package collector;

import java.util.List;
import java.util.Map;

/**
 * One request the stand-in collector received, as it parsed it, and what it answered.
 */
public final class Upload {

    /** Host name the request was sent to (the Host header without its port). */
    public final String host;

    /** Request path, e.g. "/statistics/ClientStartUpload". */
    public final String path;

    /** Raw query string, "" when there is none. */
    public final String query;

    /** Request headers by lower-case name. */
    public final Map<String, String> headers;

    /** The body as text, gunzipped when it came gzipped ("" when it could not be). */
    public final String body;

    /** Records parsed from the body; -1 when the body did not parse. */
    public final int records;

    /** Text endpoints: each record's fields, decoded. Empty for the others. */
    public final List<List<String>> fields;

    /** What the collector answered. */
    public final String reply;

    Upload(String host, String path, String query, Map<String, String> headers, String body, int records,
            List<List<String>> fields, String reply) {
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.records = records;
        this.fields = fields;
        this.reply = reply;
    }

    @Override
    public String toString() {
        return "collector: " + host + path + (query.isEmpty() ? "" : "?" + query)
                + ("gzip".equalsIgnoreCase(headers.get("content-encoding")) ? " (gzip)" : "")
                + ", " + records + " records -> " + reply;
    }
}
