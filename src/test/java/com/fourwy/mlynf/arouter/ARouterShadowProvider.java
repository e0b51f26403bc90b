/*
 * Robolectric asks this provider for its shadow mappings and the packages to instrument, and calls
 * reset between tests.
 */
package com.fourwy.mlynf.arouter;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Registers ShadowClassUtils with Robolectric, and resets ARouter after each test (see ShadowClassUtils). */
public class ARouterShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        try {
            ShadowClassUtils.reset();
        } catch (ReflectiveOperationException e) {
            // reset cannot throw checked exceptions, so a failed reflective reset is rethrown
            // unchecked and fails the run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Classes in this package are instrumented, which lets the shadow below replace ClassUtils
        // methods.
        return new String[]{"com.alibaba.android.arouter.utils"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(
                "com.alibaba.android.arouter.utils.ClassUtils", ShadowClassUtils.class.getName()));
    }
}
