/*
 * Empty class with no fields, methods or constructors.
 */
package com.zenlemex.chatapp.contract;

public class ContractPlaceholder {}
