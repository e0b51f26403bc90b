/*
 * Adds no fields or behaviour to LiveState and only gives the invite response its own type.
 */
package com.lormedex.calridex.live.model;

public class InviteResponseBean extends LiveState{
}
