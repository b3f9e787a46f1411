// Stand-in for the Instant Run runtime (com.android.tools.fd.runtime): the hook that instrumented classes
// dispatch through when a patch is loaded. Nothing here loads a patch, so $change stays null.
package com.android.tools.fd.runtime;

public interface IncrementalChange {
    Object access$dispatch(String methodSignature, Object... args);
}
