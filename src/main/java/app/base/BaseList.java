package app.base;

/**
 * Base of the line lists a script context writes into (LiveChannelList): a list that
 * OwnerScrollListener2.bindChannels accepts as the script's log.
 */
public abstract class BaseList {
}
