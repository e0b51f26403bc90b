/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlemex.chatapp.holders

class EmptyMarkerT
