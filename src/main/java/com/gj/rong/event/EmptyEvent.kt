/*
 * Declares a class with no fields or behaviour, so instances carry no data.
 */
package com.gj.rong.event

class EmptyEvent
