/*
 * Holds only the status code returned for the rename.
 */
package com.lormedex.calridex.fansmedal.model;

/** The answer to setting a fans medal's name. */
public class FansMedalResultBean {
    public int status;
}
