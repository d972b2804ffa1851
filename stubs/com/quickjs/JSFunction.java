/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A script function whose calls go to a
 * JavaCallback.
 */
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSFunction extends JSObject {
    public JSFunction(JSContext context, JavaCallback callback) {
        super(context, new CallbackFunction(context, callback));
    }

    JSFunction(JSContext context, Scriptable value) {
        super(context, value);
    }

    /**
     * Hands each script call to the callback: the receiver as a JSObject, the arguments as a JSArray; the
     * callback's result goes back to the script.
     */
    private static final class CallbackFunction extends BaseFunction {
        private final JSContext context;
        private final JavaCallback callback;

        CallbackFunction(JSContext context, JavaCallback callback) {
            super(context.value, ScriptableObject.getFunctionPrototype(context.value));
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            JSObject receiver = thisObj == null || thisObj == context.value ? context : new JSObject(context, thisObj);
            JSArray arguments = new JSArray(context, cx.newArray(context.value, args));
            Object result;
            try {
                result = callback.invoke(receiver, arguments);
            } catch (RhinoException e) {
                throw e;
            } catch (RuntimeException e) {
                // A Java failure reaches the script as an Error it can catch, with the failure's message.
                EcmaError error = ScriptRuntime.constructError("Error", String.valueOf(e.getMessage()));
                error.initCause(e);
                throw error;
            }
            return context.toScript(result);
        }
    }
}
