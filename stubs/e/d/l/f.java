/* Small working replacement for the HTTP client that ServerApi and SeltelorAD call under obfuscated names (not served). */
package e.d.l;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A request: its address and its body fields, in the order they were added.
 */
public class f {
    public final String uri;
    private final List<String[]> bodyParams = new ArrayList<>();

    public f(String uri) {
        this.uri = uri;
    }

    /** Adds a body field; null is sent as an empty value. */
    public void e(String name, String value) {
        bodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public String formBody() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return sb.toString();
    }
}
