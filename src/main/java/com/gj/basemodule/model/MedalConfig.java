/*
 * Data only; medals is null until it is filled, not an empty list.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * The medal list that the server sends for a medal config version.
 */
public class MedalConfig {
    public List<MedalConfigBean> medals;
}
