/*
 * Lists the class names that sit directly in one package, in place of ClassUtils' dex scan. It
 * walks every class path root the test class loader reports, whether a directory or a jar.
 * ARouterShadowProvider calls reset after each test, so the next init starts from empty static
 * state.
 */
package com.fourwy.mlynf.arouter;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Robolectric's host for the served ARouter: on a device ClassUtils finds the route tables (written by
 * arouter-compiler) by scanning the APK's dex files; under Robolectric there are none, so the same classes are listed
 * from the class path instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowClassUtils {
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException, URISyntaxException {
        Set<String> classNames = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // getResources returns every root that holds this path. Route classes split across several
        // build outputs or jars are therefore all collected, and other URL protocols are ignored.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                // list() returns null when the path cannot be listed, and that case is treated as
                // an empty directory.
                for (String name : files == null ? new String[0] : files) {
                    if (name.endsWith(".class")) {
                        classNames.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    // Keeps only direct members of the package. For dir a/b, the entry a/b/C.class
                    // gives a.b.C, while a/b/c/D.class is skipped because another slash follows
                    // the prefix.
                    if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }

    /** Makes ARouter initialise again, with the next test's Application (called by ARouterShadowProvider). */
    public static void reset() throws ReflectiveOperationException {
        for (String launcher : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(launcher).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            // The field is static, hence the null target. Both launcher classes keep their own
            // flag, and each is cleared so the next init runs its setup again.
            hasInit.setBoolean(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        // Drops the routes and groups loaded by the previous init, so they are loaded again
        // against the next Application.
        clear.invoke(null);
    }
}
