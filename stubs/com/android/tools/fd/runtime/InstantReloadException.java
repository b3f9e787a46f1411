// Stand-in for the Instant Run runtime (com.android.tools.fd.runtime): thrown when a patched method
// names a member the dispatch switch does not know.
package com.android.tools.fd.runtime;

public class InstantReloadException extends Exception {
    public InstantReloadException(String message) {
        super(message);
    }
}
