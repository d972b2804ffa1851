/*
 * Holds one process-wide bridge that lets QuickJS scripts drive an OkHttp WebSocket. getInstance
 * lazily builds it with an empty session map, a client whose DNS lookups go through
 * DomainResolver, and a thread pool. bind then attaches seven native functions to a script object,
 * each wrapping the socket, the session, this bridge or a mix of them.
 */
package app.live;

import app.live.dialog.RuntimeGate;
import app.live.dialog.SocketActionFunction;
import app.live.dialog.SocketCallbackFunction;
import app.live.dialog.SocketMessageFunction;
import app.epg.ScriptBridgeSupport;

import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;

import java.util.concurrent.ConcurrentHashMap;

import app.live.player.DomainResolver;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public final class JsSocketBridge {
    public static JsSocketBridge instance;
    /**
     * Packed property names for bind: seven slices laid end to end cover all 39 entries, each
     * decoded with its own key.
     */
    private static final short[] encodedShorts = {1543, 1553, 1562, 1552, 1387, 1380, 1383, 1403, 1389, 2540, 2553, 2539, 2547, 1787, 1772, 1764, 1766, 1791, 1772, 1789, 1768, 1786, 1762, 2614, 2622, 2600, 2600, 2618, 2620, 2622, 2472, 2479, 2490, 2479, 2478, 2472, 3090, 3089, 3097};
    public ConcurrentHashMap sessions;
    public OkHttpClient client;
    public ScriptBridgeSupport.ThreadPool threadPool;

    /**
     * Later calls return the first bridge; its fields are filled on a local object before it is
     * stored in instance.
     */
    public static JsSocketBridge getInstance() {
        if (instance == null) {
            JsSocketBridge bridge = new JsSocketBridge();
            bridge.sessions = new ConcurrentHashMap<>();
            bridge.client = new OkHttpClient.Builder().dns(DomainResolver.INSTANCE).build();
            bridge.threadPool = new ScriptBridgeSupport.ThreadPool(12);
            instance = bridge;
        }
        return instance;
    }

    /**
     * Each slice's offset is the previous offset plus its length (0+4 gives 4, 4+5 gives 9), so
     * changing one name's length shifts every later offset. Every function is made in the object's
     * own context.
     */
    public final void bind(JSObject object, WebSocket socket, SocketSession bridge) {
        JSFunction jsFunction0 = new JSFunction(object.getContext(), new SocketActionFunction(socket, 11));
        object.set(CompatHelper.decode(encodedShorts, 0, 4, 1652), jsFunction0);

        JSFunction jsFunction1 = new JSFunction(object.getContext(), new SocketCallbackFunction(5, this, socket));
        object.set(RuntimeGate.decode(encodedShorts, 4, 5, 1288), jsFunction1);

        JSFunction jsFunction2 = new JSFunction(object.getContext(), new SocketMessageFunction(this, 1, bridge, socket));
        object.set(CallHelper.decode(encodedShorts, 9, 4, 2456), jsFunction2);

        JSFunction jsFunction3 = new JSFunction(object.getContext(), new SocketCallbackFunction(6, this, bridge));
        object.set(ActivityStateFlags.decode(encodedShorts, 13, 10, 1673), jsFunction3);

        // These three bindings share the session and differ only in the index passed: 0, 1 and 2.
        JSFunction jsFunction4 = new JSFunction(object.getContext(), new JsFunctionBinding(bridge, 0));
        object.set(CallHelper.decode(encodedShorts, 23, 7, 2651), jsFunction4);

        JSFunction jsFunction5 = new JSFunction(object.getContext(), new JsFunctionBinding(bridge, 1));
        object.set(ViewUtils.decode(encodedShorts, 30, 6, 2523), jsFunction5);

        JSFunction jsFunction6 = new JSFunction(object.getContext(), new JsFunctionBinding(bridge, 2));
        object.set(RuntimeGate.decode(encodedShorts, 36, 3, 3198), jsFunction6);
    }
}
