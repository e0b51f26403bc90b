package com.lormedex.calridex.live.model.http;

/** Crown config of a social live room. */
public class CrownConfig {
}
