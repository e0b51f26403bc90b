/*
 * Wraps a read-only map of string keys to string values in one object.
 */
package com.gj.rong.event

class DataHolder(val data:Map<String,String>)
