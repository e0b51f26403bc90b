/*
 * Holds one Gson instance, created when the class loads, shared by every caller.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
