// Stands in for the native meeting library: Robolectric forgets the stand-in's state after each test through this provider.
package com.norravo.standin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Robolectric calls the resetters only of the shadow providers it finds (META-INF/services), not the
 * {@code @Resetter} methods of shadows named in robolectric.properties; so this provider resets the
 * stand-in after every test. Shadows and instrumented packages stay in robolectric.properties.
 */
public class StandInReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        StandIn.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Empty, so no packages get instrumented through this provider.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
