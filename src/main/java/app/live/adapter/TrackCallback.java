/*
 * Declares an interface with no members, so implementers need no methods.
 */
package app.live.adapter;

public interface TrackCallback {
}
