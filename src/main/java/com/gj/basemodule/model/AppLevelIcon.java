package com.gj.basemodule.model;

import java.util.HashMap;

/**
 * Level icon URLs that the server sends, keyed by level prefix plus level (e.g. "user_level_5").
 */
public class AppLevelIcon extends HashMap<String, String> {
}
