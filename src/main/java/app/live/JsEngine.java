/*
 * Runs a named script function in a fresh QuickJS runtime and returns its result as text,
 * optionally prefixed with the lines the script logged. One shared engine is created lazily by
 * ensureInstance, which also queues a LiveMaintenanceTask when jsonConfig is still null at that
 * moment. For each evaluate call, a runtime and a ScriptContext are built, bindFunctions attaches
 * the CryptoUtils callbacks under one holder object, and the console is bound to a list. The named
 * function is then invoked and its result converted, and the context is closed before the runtime
 * on both the success and failure paths. Every property name, the call suffix and the log
 * separator are decoded at use from slices of encodedShorts.
 */
package app.live;

import app.compat.CallBridge;
import app.compat.LiveMaintenanceTask;
import app.live.dialog.RuntimeGate;
import app.task.TaskExecutor;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.JSValue;
import com.quickjs.QuickJS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class JsEngine {
    /**
     * Volatile so that a thread passing the unlocked null check in ensureInstance sees a fully
     * built engine, with host already set.
     */
    public static volatile JsEngine instance;
    /**
     * Only read here: a null value at first creation is what queues the maintenance task.
     */
    public static JSONObject jsonConfig;
    /**
     * Each text this class needs comes from a decode helper given a start index, a length and a
     * key. The slices lie end to end from index 0, and the one-element slice at 219 is reused for
     * every separator.
     */
    private static final short[] encodedShorts = {386, 405, 385, 389, 405, 387, 388, 2316, 2318, 2335, 1918, 1889, 1917, 1914, 2146, 2155, 2106, 1891, 1909, 1892, 1875, 1905, 1907, 1912, 1909, 2451, 2449, 2432, 2487, 2453, 2455, 2460, 2449, 2766, 2764, 2781, 2808, 2780, 2764, 2779, 2768, 456, 451, 462, 450, 457, 456, 495, 460, 478, 456, 411, 409, 2185, 2184, 2190, 2178, 2185, 2184, 2223, 2188, 2206, 2184, 2267, 2265, 3061, 3055, 3038, 3069, 3055, 3065, 2986, 2984, 1523, 1512, 1505, 1457, 1746, 1741, 1752, 1747, 1742, 1742, 1745, 1784, 1747, 1758, 1743, 1732, 1741, 1737, 424, 439, 418, 425, 436, 436, 427, 387, 418, 420, 437, 446, 439, 435, 446, 420, 413, 420, 440, 441, 408, 437, 445, 434, 436, 419, 1128, 1138, 1099, 1138, 1134, 1135, 1088, 1139, 1139, 1120, 1144, 2699, 2697, 2712, 2724, 2697, 2701, 2696, 2697, 2718, 2719, 747, 716, 727, 2704, 2699, 2736, 2701, 2697, 2689, 2711, 2704, 2693, 2697, 2708, 574, 549, 526, 555, 574, 559, 1310, 1303, 1290, 1301, 1305, 1292, 1340, 1305, 1292, 1309, 1324, 1297, 1301, 1309, 2201, 2178, 2187, 2264, 2271, 2268, 1041, 1034, 1027, 1111, 1107, 1104, 2895, 2910, 2825, 2937, 2904, 2910, 2895, 2884, 2893, 2889, 1670, 1687, 1728, 1713, 1690, 1687, 1670, 1677, 1668, 1664, 921, 907, 908, 925, 897, 909, 901, 907, 922, 984, 966, 906, 1888, 1828, 1853, 1709};
    public static final HashMap registry = new HashMap();
    /**
     * Set once, in ensureInstance; evaluate hands this engine to each ScriptContext it creates.
     */
    public BaseActivity host;

    /**
     * Only the first call has any effect. Later calls keep the first host, even if they pass a
     * different activity.
     */
    public static void ensureInstance(BaseActivity host) {
        // The unlocked check skips synchronization once an instance exists. The second check
        // inside the lock keeps two racing callers from both creating one.
        if (instance == null) {
            synchronized (JsEngine.class) {
                if (instance == null) {
                    JsEngine engine = new JsEngine();
                    engine.host = host;
                    if (jsonConfig == null) {
                        // Queued before the instance is published, and only when no config has
                        // been loaded yet.
                        TaskExecutor.execute(new LiveMaintenanceTask(2));
                    }
                    // Assigned last, so no thread can observe an instance whose host is still
                    // unset.
                    instance = engine;
                }
            }
        }
    }

    // Registers the native callbacks as properties of one object and puts that object on the context.
    public static void bindFunctions(ScriptContext context) {
        // A single holder object gets every callback as a property, and each JSFunction is created
        // in the same context that will run the script.
        JSObject object = new JSObject(context);
        JSFunction callback1 = new JSFunction(context, CryptoUtils.delFunction);
        JSFunction callback2 = new JSFunction(context, CryptoUtils.requestFunction);
        JSFunction callback3 = new JSFunction(context, CryptoUtils.postSyncFunction);
        JSFunction callback4 = new JSFunction(context, CryptoUtils.getUrlComponentsFunction);
        JSFunction callback5 = new JSFunction(context, CryptoUtils.stdDateTimeFunction);
        JSFunction callback6 = new JSFunction(context, CryptoUtils.toDatetimeFunction);
        JSFunction callback7 = new JSFunction(context, CryptoUtils.addDateTimeFunction);
        JSFunction callback8 = new JSFunction(context, CryptoUtils.webSocketFunction);
        JSFunction callback9 = new JSFunction(context, CryptoUtils.computeChecksumFunction);
        JSFunction callback10 = new JSFunction(context, CryptoUtils.computeFingerprintFunction);
        JSFunction callback11 = new JSFunction(context, CryptoUtils.putCacheFunction);
        JSFunction callback12 = new JSFunction(context, CryptoUtils.getCacheFunction);
        JSFunction callback13 = new JSFunction(context, CryptoUtils.getQueryFunction);
        JSFunction callback14 = new JSFunction(context, CryptoUtils.base64EncodeFunction);
        JSFunction callback15 = new JSFunction(context, CryptoUtils.base64DecodeFunction);
        JSFunction callback16 = new JSFunction(context, CryptoUtils.isBase64Function);
        JSFunction callback17 = new JSFunction(context, CryptoUtils.computeDigestFunction);
        JSFunction callback18 = new JSFunction(context, CryptoUtils.computeHashFunction);
        JSFunction callback19 = new JSFunction(context, CryptoUtils.encryptDataFunction);
        JSFunction callback20 = new JSFunction(context, CryptoUtils.decryptDataFunction);
        JSFunction callback21 = new JSFunction(context, CryptoUtils.decryptBytesFunction);
        JSFunction callback22 = new JSFunction(context, CryptoUtils.encryptBytesFunction);
        JSFunction callback23 = new JSFunction(context, CryptoUtils.isJsonObjectFunction);
        JSFunction callback24 = new JSFunction(context, CryptoUtils.isJsonArrayFunction);
        JSFunction callback25 = new JSFunction(context, CryptoUtils.fetchHeadersFunction);
        // set returns the object, so the chain keeps building on the same holder. Each key is
        // decoded with its own helper, slice and key value.
        JSObject bridgeObject = object.set(app.live.util.DrawGate.decodeDraw(encodedShorts, 0, 7, 496), callback1);
        bridgeObject = bridgeObject.set(ActivityStateFlags.decodeActivity(encodedShorts, 7, 3, 2411), callback2);
        bridgeObject = bridgeObject.set(ViewUtils.decodeView(encodedShorts, 10, 4, 1806), callback3);
        bridgeObject = bridgeObject.set(CompatHelper.decodeCompat(encodedShorts, 14, 3, 2063), callback4);
        bridgeObject = bridgeObject.set(ActivityStateFlags.decodeActivity(encodedShorts, 17, 8, 1808), callback5);
        bridgeObject = bridgeObject.set(app.live.util.DrawGate.decodeDraw(encodedShorts, 25, 8, 2548), callback6);
        bridgeObject = bridgeObject.set(app.live.util.DrawGate.decodeDraw(encodedShorts, 33, 8, 2729), callback7);
        bridgeObject = bridgeObject.set(ActivityStateFlags.decodeActivity(encodedShorts, 41, 12, 429), callback8);
        bridgeObject = bridgeObject.set(ObjectViewHelper.decodeObject(encodedShorts, 53, 12, 2285), callback9);
        bridgeObject = bridgeObject.set(ObjectViewHelper.decodeObject(encodedShorts, 65, 8, 2972), callback10);
        bridgeObject = bridgeObject.set(CompatHelper.decodeCompat(encodedShorts, 73, 4, 1408), callback11);
        bridgeObject = bridgeObject.set(CallBridge.decodeBridge(encodedShorts, 77, 14, 1725), callback12);
        bridgeObject = bridgeObject.set(ActivityStateFlags.decodeActivity(encodedShorts, 91, 14, 455), callback13);
        bridgeObject = bridgeObject.set(RuntimeGate.decodeRuntime(encodedShorts, 105, 12, 471), callback14);
        bridgeObject = bridgeObject.set(RuntimeGate.decodeRuntime(encodedShorts, 117, 11, 1025), callback15);
        bridgeObject = bridgeObject.set(ObjectViewHelper.decodeObject(encodedShorts, 128, 10, 2796), callback16);
        bridgeObject = bridgeObject.set(MetricsStateFlags.decodeMetrics(encodedShorts, 138, 3, 702), callback17);
        bridgeObject = bridgeObject.set(CallBridge.decodeBridge(encodedShorts, 141, 11, 2788), callback18);
        bridgeObject = bridgeObject.set(CompatHelper.decodeCompat(encodedShorts, 152, 6, 586), callback19);
        bridgeObject = bridgeObject.set(ViewUtils.decodeView(encodedShorts, 158, 14, 1400), callback20);
        bridgeObject = bridgeObject.set(RuntimeGate.decodeRuntime(encodedShorts, 172, 6, 2282), callback21);
        bridgeObject = bridgeObject.set(CallBridge.decodeBridge(encodedShorts, 178, 6, 1122), callback22);
        bridgeObject = bridgeObject.set(LiveUtils.decodeUtils(encodedShorts, 184, 10, 2877), callback23);
        bridgeObject = bridgeObject.set(ObjectViewHelper.decodeObject(encodedShorts, 194, 10, 1780), callback24);
        bridgeObject = bridgeObject.set(CompatHelper.decodeCompat(encodedShorts, 204, 9, 1006), callback25);
        // The holder becomes reachable from scripts only under this decoded global name. evaluate
        // calls this before invoke, so the callbacks exist when the script runs.
        context.set(MetricsStateFlags.decodeMetrics(encodedShorts, 213, 3, 947), bridgeObject);
    }

    /**
     * Returns either the bare result text or, when includeLogsHeader is true, the logged lines, a
     * separator and then the result.
     */
    public final String evaluate(String scriptText, String functionName, boolean includeLogsHeader) {
        ArrayList logList = new ArrayList();
        ScriptContext context = null;
        QuickJS quick = null;
        String resultText;
        try {
            // A new runtime is created for each call, so no script globals carry over from one
            // evaluation to the next.
            quick = QuickJS.createRuntime();
            context = new ScriptContext(this, quick);
            bindFunctions(context);
            // The log list is bound here as the console's line list; whatever the script adds to it
            // during the run becomes the header below.
            context.bindConsole(new ScriptLogList(logList));
            // The call expression is the function name followed by a decoded three-element suffix,
            // and it is passed to invoke together with the script text.
            String scriptCall = functionName + RuntimeGate.decodeRuntime(encodedShorts, 216, 3, 1870);
            Object scriptResult = context.invoke(JSValue.TYPE.UNKNOWN, scriptText, scriptCall);
            // Only an exact JSObject is serialized to JSON text. Any other result is cast to
            // String, so a result of a different type throws ClassCastException inside the try and
            // goes through the cleanup below.
            if (scriptResult.getClass() == JSObject.class) {
                JSObject jsResult = (JSObject) scriptResult;
                resultText = jsResult.toJSONObject().toString();
            } else {
                resultText = (String) scriptResult;
            }
        } catch (Throwable bindError) {
            if (context != null) {
                context.close();
            }
            if (quick != null) {
                quick.close();
            }
            throw bindError;
        }
        // Same close order as the failure path, done only after the result has been fully
        // converted to text.
        context.close();
        quick.close();
        // Without the header, any collected log lines are simply dropped.
        if (!includeLogsHeader) {
            return resultText;
        }
        // Prefix the result with the collected lines, all joined by the same separator.
        StringBuilder sb = new StringBuilder();
        // Joins the lines with a separator between them only. For example, lines "a" and "b" give
        // "a", the separator, then "b", and an empty list gives an empty string.
        StringBuilder logLines = new StringBuilder();
        Iterator iterator = logList.iterator();
        if (iterator.hasNext()) {
            while (true) {
                CharSequence line = (CharSequence) iterator.next();
                logLines.append(line);
                if (!iterator.hasNext()) {
                    break;
                }
                logLines.append(CallHelper.decodeCall(encodedShorts, 219, 1, 1703));
            }
        }
        sb.append(logLines.toString());
        // This separator is always appended, so with no logged lines the output still begins with
        // one separator before the result.
        sb.append(CallHelper.decodeCall(encodedShorts, 219, 1, 1703));
        sb.append(resultText);
        return sb.toString();
    }
}
