/*
 * Each test builds a script from PRELUDE, which finds the bridge object and defines f and expose,
 * plus a body; run makes that body the main function and evaluates it in a new JsEngine. setUp
 * computes PRELUDE and initialises Hawk for the engine's cache. It starts a local HttpServer that
 * serves a generated source script for .js paths and echoes method, path and X-Test for all other
 * paths, then installs a fresh shared JsEngine and clears jsonConfig. Bridge functions are called
 * by registration index, so the constants below must follow the engine's order; tearDown stops the
 * server after each test.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.orhanobut.hawk.Hawk;
import com.quickjs.JSArray;
import com.quickjs.QuickJS;
import com.sun.net.httpserver.HttpServer;

import app.compat.LiveMaintenanceTask;
import app.live.dialog.RuntimeGate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live-source script job: JsEngine runs a source's script whose calls reach JsBridgeHandler, and
 * LiveUrlResolver resolves a channel address through such a script. The names the script sees are
 * read at run time from the object the engine puts on the script's global (in the order the engine
 * registers them); none is written here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScriptEngineTest {
    // Positions of the bridge functions in the order JsEngine.bindFunctions registers them.
    private static final int REQUEST = 1;
    private static final int URL_PARTS = 3;
    private static final int TO_DATETIME = 5;
    /**
     * The digest behind this index is not fixed by the test; its test accepts any of six common
     * algorithms.
     */
    private static final int HASH_A = 8;
    private static final int PUT_CACHE = 10;
    private static final int GET_CACHE = 11;
    private static final int QUERY = 12;
    private static final int XOR_DECRYPT = 20;
    private static final int XOR_ENCRYPT = 21;
    /**
     * 24 is the last of the 25 functions counted by the first test.
     */
    private static final int HEADERS = 24;

    /**
     * Finds the engine's bridge object on the global and calls its i-th function as f(i, args...);
     * expose(name, compute) makes compute's value what the engine's call expression reads for name
     * (the engine appends its own suffix, read at run time from JsEngine, to the function name).
     */
    public static String prelude() throws Exception {
        // Reads the engine's private table by reflection, so the suffix is always the one the
        // engine uses and the test keeps no copy of it.
        Field table = JsEngine.class.getDeclaredField("encodedShorts");
        table.setAccessible(true);
        // Gives the text the engine appends after a function name; the prelude parses it in
        // JavaScript.
        String suffix = RuntimeGate.decodeRuntime((short[]) table.get(null), 216, 3, 1870);
        // B becomes the last global object, other than the global itself, with more than two keys
        // that are all functions; K keeps its key order, which the index constants rely on. A
        // suffix starting with a dot is a plain property name; any other suffix has its first and
        // last characters cut off and the rest evaluated to get the name under which expose
        // defines a getter.
        return "var G = this, B, K;"
                + "for (var n in this) { var o = this[n];"
                + "  if (o && o !== G && typeof o === 'object' && Object.keys(o).length > 2"
                + "      && Object.keys(o).every(function (k) { return typeof o[k] === 'function'; })) B = o; }"
                + "K = Object.keys(B);"
                + "function f(i) { return B[K[i]].apply(B, Array.prototype.slice.call(arguments, 1)); }"
                + "var S = " + JSONObject.quote(suffix) + ";"
                + "var KEY = S.charAt(0) === '.' ? S.substring(1) : eval(S.substring(1, S.length - 1));"
                + "function expose(name, compute) {"
                + "  var o = {}; Object.defineProperty(o, KEY, {get: compute}); G[name] = o; }\n";
    }

    /**
     * Static so that the server's handler lambda and run can both read it.
     */
    private static String PRELUDE;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        PRELUDE = prelude();
        // Hawk must be ready before the cache functions or LiveMaintenanceTask read or write
        // stored settings.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            // .js paths get a generated source script; every other path gets an echo of the
            // request.
            if (path.endsWith(".js")) {
                // The resolver appends a call of the source's entry function to the script; its
                // name is read from the resolver's own snippet.
                Matcher call = Pattern.compile("([A-Za-z_$][\\w$]*)\\s*\\(")
                        .matcher(LiveUrlResolver.buildQueryString("", "http://h/?a=b"));
                // Takes the first identifier followed by an opening parenthesis in the resolver's
                // snippet as the entry function's name.
                call.find();
                // The generated script stores the entry function's argument in P and exposes,
                // under the file name without .js, a getter that reports the bridge key count, how
                // many of P's values contain id=5, and P.x.
                body = (PRELUDE + "var P = null; function " + call.group(1) + "(p) { P = p; return 'x'; }"
                        + "expose('" + path.substring(1, path.length() - 3) + "', function () {"
                        + " var found = 0; for (var k in P) { if (('' + P[k]).indexOf('id=5') >= 0) found++; }"
                        + " return 'resolved:' + K.length + ':' + found + ':' + (P && P.x); });").getBytes(StandardCharsets.UTF_8);
            } else {
                // Echoing X-Test lets a test check that headers set by the script reached the
                // server.
                String agent = exchange.getRequestHeaders().getFirst("X-Test");
                body = (exchange.getRequestMethod() + " " + path + " " + agent).getBytes(StandardCharsets.UTF_8);
            }
            // Every reply has X-Reply once and X-Two twice, for the single-value and multi-value
            // header checks.
            exchange.getResponseHeaders().add("X-Reply", "yes");
            exchange.getResponseHeaders().add("X-Two", "a");
            exchange.getResponseHeaders().add("X-Two", "b");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A fresh static engine and a cleared jsonConfig keep one test's state out of the next.
        JsEngine.instance = new JsEngine();
        JsEngine.jsonConfig = null;
    }

    @After
    public void tearDown() {
        // A delay of zero frees the port at once.
        server.stop(0);
    }

    /**
     * Each call uses a new JsEngine; false leaves console output out of the result, which the log
     * test shows by passing true.
     */
    private static String run(String body) {
        return new JsEngine().evaluate(PRELUDE + "expose('main', function () {" + body + "});", "main", false);
    }

    @Test
    public void engineInstallsTwentyFiveDistinctBridgeFunctions() throws Exception {
        // Maps each bridge key to its type.
        String result = run("return JSON.stringify(K.map(function (k) { return typeof B[k]; }));");
        assertEquals(25, new JSONArray(result).length());
        for (int i = 0; i < 25; i++) {
            assertEquals("function", new JSONArray(result).getString(i));
        }
        // Distinct, non-empty names: a name clash would leave fewer keys.
        String names = run("var s = {}; K.forEach(function (k) { if (k.length) s[k] = 1; });"
                + " return '' + Object.keys(s).length;");
        assertEquals("25", names);
    }

    @Test
    public void scriptRequestReachesServerAndReadsReply() throws Exception {
        String url = base + "/page";
        // Calls the request function with URL, method and a header object.
        JSONObject reply = new JSONObject(run("return JSON.stringify(f(" + REQUEST + ", '" + url
                + "', 'get', {'X-Test': 'abc'}));"));
        assertEquals(4, reply.length());
        boolean sawUrl = false, sawCode = false, sawBody = false, sawHeader = false;
        // Fields are matched by value, not by name: the URL, status 200, the echoed body, and a
        // header object containing yes.
        for (Iterator<String> it = reply.keys(); it.hasNext(); ) {
            Object value = reply.get(it.next());
            sawUrl |= url.equals(value);
            sawCode |= Integer.valueOf(200).equals(value);
            // The echo has GET, so the lowercase get from the script is sent upper-case.
            sawBody |= "GET /page abc".equals(value);
            sawHeader |= value instanceof JSONObject && values((JSONObject) value).contains("yes");
        }
        assertTrue(sawUrl && sawCode && sawBody && sawHeader);
    }

    @Test
    public void headersFunctionReturnsResponseHeadersAsJsonText() throws Exception {
        // Headers come back as JSON text, so the text is parsed here.
        String text = run("return f(" + HEADERS + ", '" + base + "/h');");
        assertTrue(values(new JSONObject(text)).contains("yes"));
        // a header with several values gives them as an array
        boolean sawBoth = false;
        for (Object value : values(new JSONObject(text))) {
            sawBoth |= value instanceof JSONArray && ((JSONArray) value).length() == 2
                    && value.toString().contains("\"a\"") && value.toString().contains("\"b\"");
        }
        assertTrue(text, sawBoth);
        // An unreachable address gives null, which the script sees.
        assertEquals("true", run("return '' + (f(" + HEADERS + ", 'http://127.0.0.1:1/x') === null);"));
    }

    @Test
    public void urlComponentsAndQueryFromScript() throws Exception {
        // Values of one URL's components: scheme, host, port as a number, directory, full path,
        // query and fragment.
        JSONObject parts = new JSONObject(run("return JSON.stringify(f(" + URL_PARTS
                + ", 'http://host.test:8080/a/b/c.m3u8?x=1#frag'));"));
        List<Object> all = values(parts);
        assertTrue(all.containsAll(Arrays.asList("http", "host.test", 8080, "/a/b/", "/a/b/c.m3u8", "x=1", "frag")));
        // The query function decodes %20 and returns the first value of k.
        assertEquals("v 2", run("return f(" + QUERY + ", 'http://h/p?k=v%202&k=z', 'k');"));
        // A space in the host makes the URL unparseable, and the script gets null.
        assertEquals("true", run("return '' + (f(" + URL_PARTS + ", 'http://bad host/') === null);"));
    }

    @Test
    public void cachePutThenGetAndExpiry() throws Exception {
        // Expiry 0 keeps the entry, and its field a reads back as 7.
        assertEquals("7", run("f(" + PUT_CACHE + ", 'k', {a: 7}, 0); return '' + f(" + GET_CACHE + ", 'k').a;"));
        // Expiry -1 is already past, so old reads as null, the same as a key that was never
        // stored.
        assertEquals("true", run("f(" + PUT_CACHE + ", 'old', {a: 1}, -1);"
                + " return '' + (f(" + GET_CACHE + ", 'old') === null && f(" + GET_CACHE + ", 'none') === null);"));
        // The cache is stored in the settings and read back at the next start; an entry that does not
        // expire comes back to a later script whole.
        JsEngine.jsonConfig = null;
        new LiveMaintenanceTask(2).run();
        // k, stored earlier with expiry 0, still gives 7 after the reload.
        assertEquals("7", run("return '' + f(" + GET_CACHE + ", 'k').a;"));
        // plain text and numbers are kept too
        assertEquals("text:5", run("f(" + PUT_CACHE + ", 's', 'text', 0); f(" + PUT_CACHE + ", 'n', 5, 0);"
                + " return f(" + GET_CACHE + ", 's') + ':' + f(" + GET_CACHE + ", 'n');"));
        // an expired entry before others is pruned from the stored copy at the next start
        run("f(" + PUT_CACHE + ", 'gone', 1, -1); f(" + PUT_CACHE + ", 'after', 2, 0); return '';");
        JsEngine.jsonConfig = null;
        new LiveMaintenanceTask(2).run();
        // The settings key is decoded from LiveMaintenanceTask's own table, so the test keeps no
        // copy of it.
        Field table = LiveMaintenanceTask.class.getDeclaredField("encodedData");
        table.setAccessible(true);
        String stored = Hawk.get(app.compat.CallBridge.decodeString((short[]) table.get(null), 0, 9, 443), "{}");
        // The stored JSON keeps after and no longer has gone.
        assertTrue(stored, new JSONObject(stored).has("after") && !new JSONObject(stored).has("gone"));
    }

    @Test
    public void hashUsesANamedDigestAndXorCipherRoundTrips() throws Exception {
        // The test does not fix the algorithm: the hex must equal one of six standard digests of
        // abc.
        String hex = run("return f(" + HASH_A + ", 'abc');");
        boolean matched = false;
        for (String algorithm : new String[] {"MD5", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512"}) {
            matched |= hex.equalsIgnoreCase(toHex(MessageDigest.getInstance(algorithm).digest("abc".getBytes())));
        }
        assertTrue(matched);
        // toLowerCase allows for upper-case hex from CryptoUtils.hash.
        assertEquals(toHex(MessageDigest.getInstance("SHA-256").digest("abc".getBytes())),
                CryptoUtils.hash("abc", "SHA-256").toLowerCase());
        // An unknown algorithm name gives null.
        assertNull(CryptoUtils.hash("abc", "NO-SUCH"));

        String cipher = run("return f(" + XOR_ENCRYPT + ", 'hello', 'key', 0, 1);");
        // Five input characters give ten output characters, two per byte.
        assertEquals(10, cipher.length());
        // Decrypt takes the two flags in swapped order, 1 then 0, to undo encryption done with 0
        // then 1.
        assertEquals("hello", run("return f(" + XOR_DECRYPT + ", '" + cipher + "', 'key', 1, 0);"));
        // a key with a character beyond ASCII
        String other = run("return f(" + XOR_ENCRYPT + ", 'hello', 'k\u00e9y', 0, 1);");
        // The non-ASCII é in the key must survive the round trip too.
        assertEquals("hello", run("return f(" + XOR_DECRYPT + ", '" + other + "', 'k\u00e9y', 1, 0);"));
    }

    @Test
    public void toDatetimeFormatsWholeSecondsInTheGivenZone() {
        // 1500900 is read as milliseconds: 1500.9 seconds is 25 minutes and 0.9 s, and the
        // fraction is dropped, giving 00:25:00.
        assertEquals("1970-01-01 00:25:00",
                run("return f(" + TO_DATETIME + ", 1500900, 'yyyy-MM-dd HH:mm:ss', 'GMT');"));
        // q is no pattern letter of the date format, so formatTime returns null.
        assertNull(CryptoUtils.formatTime(0, "GMT", "bad pattern q"));
    }

    @Test
    public void logLinesPrefixTheResultWithOneSeparator() throws Exception {
        // console.log runs once while loading and once inside main, and true asks for the log
        // lines in the result.
        String out = new JsEngine().evaluate(PRELUDE + "console.log('a'); expose('main', function () { console.log('b', 1); return 'r'; });",
                "main", true);
        // Seven characters: a, separator, b 1, separator, r; the separators sit at positions 1 and
        // 5.
        assertEquals(7, out.length());
        assertTrue(out, out.startsWith("a") && out.startsWith("b 1", 2) && out.endsWith("r"));
        assertEquals(out.charAt(1), out.charAt(5));
    }

    @Test
    public void bridgeDispatchDirectlyWithArgumentsMadeInAContext() throws Exception {
        // A context on its own QuickJS runtime lets JsBridgeHandler be called directly with JS
        // arrays, without running a script.
        ScriptContext context = new ScriptContext(null, QuickJS.createRuntime());
        try {
            JSArray text = new JSArray(context, new JSONArray().put("[1,2]"));
            // Handler 26 returns TRUE and handler 25 returns FALSE for the same one-element array.
            assertEquals(Boolean.TRUE, new JsBridgeHandler(26).invoke(context, text));
            assertEquals(Boolean.FALSE, new JsBridgeHandler(25).invoke(context, text));
            // A socket to an address of another scheme is refused before any connection.
            JSArray ftp = new JSArray(context, new JSONArray().put("ftp://127.0.0.1:1/s"));
            try {
                new JsBridgeHandler(7).invoke(context, ftp);
                fail();
            } catch (RuntimeException expected) {
                assertTrue(JsSocketBridge.getInstance().sessions.isEmpty());
            }
        } finally {
            // Closes the context even when an assertion fails.
            context.close();
        }
    }

    @Test
    public void resolverRunsTheSourceScriptForAChannel() {
        // The source URL is set to the server's chan.js, so the resolver fetches the generated
        // script.
        LiveUrlResolver resolver = new LiveUrlResolver(null);
        resolver.sourceUrl = base + "/chan.js";
        // The live screen's task names the script function after the source file before resolving.
        LiveUrlResolver.localPrefix = "chan";
        // Traced: K.length is 25 bridge functions, exactly one value of P contains id=5, and P.x
        // is y from the query, giving resolved:25:1:y.
        assertEquals("resolved:25:1:y", resolver.resolveUrl("http://127.0.0.1:9/play?id=5&x=y"));
    }

    /**
     * Field values in key order, for tests that match by value and not by field name.
     */
    private static List<Object> values(JSONObject object) throws Exception {
        List<Object> values = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            values.add(object.get(it.next()));
        }
        return values;
    }

    /**
     * %02x on a Byte gives two lowercase hex digits, and a negative byte is formatted as unsigned,
     * for example -1 as ff.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
