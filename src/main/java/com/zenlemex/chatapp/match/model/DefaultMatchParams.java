/*
 * A MatchCardModel built from fixed default arguments, so callers pass nothing.
 */
package com.zenlemex.chatapp.match.model;

public class DefaultMatchParams extends MatchCardModel {
    public DefaultMatchParams() {
        super("", "", "", 1, 1, "", false, false, null, 1, 1, "", "", "", "", "", "", "0", "0", "0", true, false);
    }
}
