// Stand-in for GrowingIO's Instrumented marker: tags methods that the GrowingIO build step wired to VdsAgent.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
