package app.live.adapter;

/** Marker interface. */
public interface ItemMarker2 {}
