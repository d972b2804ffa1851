/*
 * Declares no methods; implementing it adds a type but no behavior.
 */
package app.live.adapter;

public interface ItemTag {}
