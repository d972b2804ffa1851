package app.live;

import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.JSValue;
import com.quickjs.QuickJS;

/**
 * The script context JsEngine makes for one evaluation: a context of the given runtime that knows
 * its engine, gives the script a console whose log lines go into a bound list, and runs a script
 * followed by the call that picks its result.
 */
public final class ScriptContext extends JSContext {
    public final JsEngine engine;

    public ScriptContext(JsEngine engine, QuickJS quickJS) {
        super(quickJS);
        this.engine = engine;
    }

    /** console.log(a, b, ...) adds one line, the arguments joined by spaces, to the list. */
    public final void bindConsole(ScriptLogList list) {
        JSObject console = new JSObject(this);
        console.set("log", new JSFunction(this, (JSObject thiz, JSArray args) -> {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < args.length(); i++) {
                if (i > 0) {
                    line.append(' ');
                }
                line.append(args.getString(i));
            }
            list.lines.add(line.toString());
            return null;
        }));
        set("console", console);
    }

    /** Runs the script, then evaluates the call in the same context and returns its value. */
    public final Object invoke(JSValue.TYPE type, String script, String call) {
        executeScript(type, script, "script.js");
        return executeScript(type, call, "call.js");
    }
}
