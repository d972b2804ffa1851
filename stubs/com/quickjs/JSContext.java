/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls, with Mozilla Rhino running the scripts. A context is a Rhino global scope: it is also
 * the global object, so properties set on it are script globals. Scripts run interpreted (no bytecode
 * generation, as Android needs) at the ES6 language level.
 */
package com.quickjs;

import java.io.Closeable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.json.JsonParser;

public class JSContext extends JSObject implements Closeable {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            return cx;
        }
    };

    final QuickJS quickJS;
    private boolean released;

    /** For the project's context class (ScriptContext), which extends this one. */
    protected JSContext(QuickJS quickJS) {
        super(null, (Scriptable) null);
        this.context = this;
        this.value = call(Context::initStandardObjects);
        this.quickJS = quickJS;
        quickJS.contexts.add(this);
    }

    /**
     * Runs the source in this context and returns its completion value as Integer, Double, Boolean,
     * String, JSObject, JSArray or JSFunction (null for null or undefined); only UNKNOWN exists, so
     * the value is always given as the script made it. Script errors are thrown as Rhino exceptions.
     */
    protected Object executeScript(JSValue.TYPE expectedType, String source, String fileName) {
        return toJava(call(cx -> cx.evaluateString(value, source, fileName, 1, null)));
    }

    /** Ends the context: it and its values can no longer be used. */
    @Override
    public void close() {
        released = true;
        quickJS.contexts.remove(this);
    }

    void checkReleased() {
        if (released) {
            throw new IllegalStateException("Runtime disposed error");
        }
    }

    /** Runs the action with a Rhino context entered on this thread (the current one if a script is running). */
    <T> T call(ContextAction<T> action) {
        checkReleased();
        return FACTORY.call(action);
    }

    Object parseJson(String json) {
        return call(cx -> {
            try {
                return new JsonParser(cx, value).parseValue(json);
            } catch (JsonParser.ParseException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /** A script value as the library hands it to Java. */
    Object toJava(Object jsValue) {
        if (jsValue == null || Undefined.isUndefined(jsValue)) {
            return null;
        }
        if (jsValue instanceof Wrapper) {
            return ((Wrapper) jsValue).unwrap();
        }
        if (jsValue instanceof CharSequence) {
            return jsValue.toString();
        }
        if (jsValue instanceof Number) {
            double number = ((Number) jsValue).doubleValue();
            boolean whole = number == (int) number && !(number == 0 && 1 / number < 0);
            return whole ? (Object) (int) number : (Object) number;
        }
        if (jsValue instanceof NativeArray) {
            return new JSArray(this, (Scriptable) jsValue);
        }
        if (jsValue instanceof Function) {
            return new JSFunction(this, (Scriptable) jsValue);
        }
        if (jsValue instanceof Scriptable) {
            return new JSObject(this, (Scriptable) jsValue);
        }
        return jsValue;
    }

    /** A Java value as a script sees it: JSON becomes script objects, other Java objects are wrapped. */
    Object toScript(Object javaValue) {
        if (javaValue == null || javaValue instanceof String || javaValue instanceof Boolean) {
            return javaValue;
        }
        if (javaValue instanceof JSValue) {
            return ((JSValue) javaValue).value;
        }
        if (javaValue instanceof Number) {
            return ((Number) javaValue).doubleValue();
        }
        if (javaValue instanceof Character) {
            return javaValue.toString();
        }
        if (javaValue instanceof JSONObject || javaValue instanceof JSONArray) {
            return parseJson(javaValue.toString());
        }
        return call(cx -> Context.javaToJS(javaValue, value, cx));
    }
}
