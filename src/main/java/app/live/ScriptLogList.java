/*
 * Holds the list that ScriptContext.bindConsole makes a script's console.log lines go into.
 */
package app.live;

import java.util.ArrayList;

import app.base.BaseList;

public final class ScriptLogList extends BaseList {
    public final ArrayList lines;

    /**
     * The caller's list is kept as given, so the caller sees every logged line.
     */
    public ScriptLogList(ArrayList lines) {
        this.lines = lines;
    }
}
