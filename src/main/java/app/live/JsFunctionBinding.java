/*
 * A QuickJS script can call this to read one value of a SocketSession; the owner and kind are
 * fixed at construction.
 */
package app.live;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

public final class JsFunctionBinding implements JavaCallback {
    public final int kind;
    public final SocketSession owner;

    public JsFunctionBinding(SocketSession owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // kind selects which session value is handed back to the script
    @Override
    public final Object invoke(JSObject thiz, JSArray args) {
        switch (kind) {
            // Kind 0 builds a new JSArray in the calling object's context; any kind above 1
            // returns socketName.
            case 0: return new JSArray(thiz.getContext(), owner.messages);
            case 1: return owner.readyState;
            default: return owner.socketName;
        }
    }
}
