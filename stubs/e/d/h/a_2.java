/* Small working replacement for the HTTP client that ServerApi and SeltelorAD call under obfuscated names (not served). */
package e.d.h;

/**
 * Callback types: e_2 receives a request's outcome, d_2 marks a cancelled request.
 */
public interface a_2 {
    interface e_2<T> {
        void onSuccess(T result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(d_2 cex);

        void onFinished();
    }

    class d_2 extends RuntimeException {
    }
}
