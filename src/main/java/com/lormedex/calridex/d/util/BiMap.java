/*
 * Keeps a one-to-one mapping in two HashMaps, one per direction, which every mutator updates
 * together.
 */
package com.lormedex.calridex.d.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 双向Map
 * 
 */
public class BiMap<K, V> {

	private Map<K, V> keyToValue;

	private Map<V, K> valueToKey;

	public BiMap() {
		keyToValue = new HashMap<K, V>();
		valueToKey = new HashMap<V, K>();
	}

	/**
	 * 保证双向的一致性
	 */
	public void put(K key, V value) {
		// Drops the key's old value and the value's old key first; with a→1 and b→2, put(a, 2)
		// leaves only a→2.
		valueToKey.remove(keyToValue.get(key));
		keyToValue.remove(valueToKey.get(value));
		keyToValue.put(key, value);
		valueToKey.put(value, key);
	}

	public V get(K key) {
		return keyToValue.get(key);
	}

	public void remove(K key) {
		valueToKey.remove(keyToValue.remove(key));
	}

	public void removeByValue(V value) {
		keyToValue.remove(valueToKey.get(value));
		valueToKey.remove(value);
	}
}
