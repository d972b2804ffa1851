/*
 * Declares an empty interface with no methods or constants.
 */
package app.live.adapter;

public interface TrackMarker {}
