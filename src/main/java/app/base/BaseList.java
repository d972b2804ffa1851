package app.base;

/**
 * Base of the line lists a script context writes into (ScriptLogList): a list that
 * ScriptContext.bindConsole accepts as the script's log.
 */
public abstract class BaseList {
}
