/*
 * Holds one insertion-ordered raw map, created once and never reassigned.
 */
package app.live;

import java.util.LinkedHashMap;

public final class Registry {
	public final LinkedHashMap map = new LinkedHashMap();
}
