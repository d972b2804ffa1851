/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package app.live.adapter;

public interface Markable {
}
