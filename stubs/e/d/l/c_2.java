/* Small working replacement for the HTTP client that ServerApi and SeltelorAD call under obfuscated names (not served). */
package e.d.l;

/** HTTP methods. */
public enum c_2 {
    POST
}
