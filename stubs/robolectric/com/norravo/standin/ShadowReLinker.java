// Stands in for the native meeting library: its load through ReLinker, which finds nothing to load here.
package com.norravo.standin;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReLinker.class)
public class ShadowReLinker {

    @Implementation
    protected static void loadLibrary(Context context, String library) {
        // Only logs; ReLinker itself loads the native library.
        StandIn.log("loadLibrary " + library);
    }
}
