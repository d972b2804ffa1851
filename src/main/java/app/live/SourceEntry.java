/*
 * Mutable source record with name, type, URL and an initially empty raw item list.
 */
package app.live;

import java.util.ArrayList;

public final class SourceEntry {
	public String name;
	public String type;
	public String url;
	public ArrayList items = new ArrayList();
}
