/* Small working replacement for the HTTP client that ServerApi and SeltelorAD call under obfuscated names (not served). */
package e.d.k;

import java.io.IOException;

/**
 * An HTTP answer outside 2xx: a() is its code, c() its body.
 */
public class d_2 extends IOException {
    private final int code;
    private final String result;

    public d_2(int code, String message, String result) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public int a() {
        return code;
    }

    public String c() {
        return result;
    }
}
