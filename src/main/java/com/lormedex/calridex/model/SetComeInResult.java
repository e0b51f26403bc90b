package com.lormedex.calridex.model;

/** The low-key entry setting of the user. */
public class SetComeInResult {
}
