/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.lormedex.calridex.live.model;

public class SocialAnchor {
}
