/*
 * Mutable holder pairing a key and a value with an insertion-ordered raw map.
 */
package app.live;

import java.util.LinkedHashMap;

public final class KeyValueMapEntry {
	public String key;
	public LinkedHashMap map = new LinkedHashMap();
	public String value;
}
