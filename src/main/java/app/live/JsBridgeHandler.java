/*
 * Exposes a set of Java functions to QuickJS scripts: HTTP calls, URL and query parsing, date
 * parsing and formatting, named WebSocket sessions, a persisted cache, Base64, hashing, cipher
 * calls and JSON shape checks. Each instance is a JavaCallback fixed to one function by its int,
 * and invoke dispatches on it to a private method that reads positional arguments from the
 * JSArray. Result keys, default methods, algorithm names and message prefixes are read from the
 * shared short table through decode helpers given an offset, a length and a key. The WebSocket
 * functions share the JsSocketBridge singleton's session map, keyed by name, and the cache
 * functions share JsEngine.jsonConfig, which putCache also writes through to Hawk.
 */
package app.live;

import app.compat.CallBridge;

import app.live.dialog.RuntimeGate;

import app.live.util.DrawGate;

import android.net.Uri;
import android.util.Base64;


import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.UrlComponents;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.orhanobut.hawk.Hawk;
import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;


import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The script callback; the only thing that varies is `type`. In `invoke`, values 0 to 26 each
 * select a bridge function and every other value runs `fetchHeaders`.
 */
public final class JsBridgeHandler implements JavaCallback {
   // encoded string table read by the decode helpers
   private static final short[] encodedShorts = new short[]{(short)1517, (short)1516, (short)1534, (short)1429, (short)1408, (short)2685, (short)2658, (short)2686, (short)2681, (short)2393, (short)2398, (short)552, (short)567, (short)556, (short)32009, (short)31876, (short)-30289, (short)28186, (short)560, (short)573, (short)569, (short)572, (short)573, (short)554, (short)24968, (short)20878, (short)-26815, (short)-30281, (short)2385, (short)2382, (short)2386, (short)2389, (short)30320, (short)30717, (short)-32042, (short)25955, (short)20496, (short)-31740, (short)585, (short)589, (short)1166, (short)1162, (short)1162, (short)2396, (short)2411, (short)2411, (short)2422, (short)2411, (short)2339, (short)2361, (short)2412, (short)2411, (short)2421, (short)2361, (short)2410, (short)2426, (short)2417, (short)2428, (short)2420, (short)2428, (short)2361, (short)2428, (short)2411, (short)2411, (short)2422, (short)2411, (short)1807, (short)1848, (short)1848, (short)1829, (short)1848, (short)1904, (short)1934, (short)2041, (short)1995, (short)1996, (short)2045, (short)1985, (short)1997, (short)1989, (short)1995, (short)2010, (short)1934, (short)1991, (short)2013, (short)1934, (short)1995, (short)2006, (short)1991, (short)2013, (short)2010, (short)1995, (short)1994, (short)1100, (short)1111, (short)1118, (short)1074, (short)1066, (short)1070, (short)1069, (short)1983, (short)1960, (short)1957, (short)1980, (short)1964, (short)1196, (short)1201, (short)1205, (short)1213, (short)2675, (short)2673, (short)2675, (short)2680, (short)2677, (short)2644, (short)2673, (short)2660, (short)2673, (short)664, (short)645, (short)641, (short)649, (short)2034, (short)2021, (short)2024, (short)2033, (short)2017, (short)664, (short)699, (short)681, (short)703, (short)748, (short)750, (short)-29895, (short)31451, (short)-26685, (short)-30411, (short)3097, (short)3074, (short)3083, (short)3175, (short)3195, (short)2662, (short)2681, (short)2668, (short)2663, (short)2682, (short)2682, (short)2661, (short)2636, (short)2663, (short)2666, (short)2683, (short)2672, (short)2681, (short)2685, (short)2601, (short)2636, (short)2683, (short)2683, (short)2662, (short)2683, (short)-2797, (short)1848, (short)1831, (short)1842, (short)1849, (short)1828, (short)1828, (short)1851, (short)1811, (short)1842, (short)1844, (short)1829, (short)1838, (short)1831, (short)1827, (short)1911, (short)1810, (short)1829, (short)1829, (short)1848, (short)1829, (short)-1971, (short)708, (short)710, (short)727, (short)543, (short)512, (short)540, (short)539, (short)523, (short)528, (short)521, (short)521, (short)658, (short)667, (short)746, (short)533, (short)526, (short)519, (short)619, (short)628, (short)627, (short)624, (short)739, (short)751, (short)750, (short)750, (short)741, (short)739, (short)756, (short)2433, (short)2440, (short)2458, (short)725, (short)727, (short)710, (short)2810, (short)2765, (short)2765, (short)2768, (short)2765, (short)2693, (short)2719, (short)2795, (short)2768, (short)2768, (short)2719, (short)2770, (short)2782, (short)2769, (short)2758, (short)2719, (short)2799, (short)2782, (short)2765, (short)2782, (short)2770, (short)2778, (short)2763, (short)2778, (short)2765, (short)2764, (short)2175, (short)2056, (short)2106, (short)2109, (short)2060, (short)2096, (short)2108, (short)2100, (short)2106, (short)2091, (short)2175, (short)2102, (short)2092, (short)2175, (short)2097, (short)2096, (short)2091, (short)2175, (short)2106, (short)2087, (short)2102, (short)2092, (short)2091, (short)2106, (short)2107, (short)2713, (short)2729, (short)2722, (short)2735, (short)2727, (short)2735, (short)2014, (short)2041, (short)2021, (short)2018, (short)1477, (short)1530, (short)1511, (short)1505, (short)1344, (short)1393, (short)1380, (short)1400, (short)2220, (short)2184, (short)2200, (short)2191, (short)2180, (short)1330, (short)1286, (short)1301, (short)1299, (short)1305, (short)1297, (short)1306, (short)1280, (short)2606, (short)2589, (short)2564, (short)2564, (short)2616, (short)2569, (short)2588, (short)2560, (short)2559, (short)2510, (short)2525, (short)2510, (short)2498, (short)2524, (short)2932, (short)2934, (short)2919, (short)1496, (short)1479, (short)1499, (short)1500, (short)595, (short)584, (short)593, (short)593, (short)1595, (short)1576, (short)1583, (short)1585, (short)512, (short)524, (short)519, (short)518, (short)1166, (short)1155, (short)1159, (short)1154, (short)1155, (short)1172, (short)1173, (short)1813, (short)1816, (short)1811, (short)1806};
   // selects which bridge function this instance provides
   public final int type;

   /**
    * The value is not range-checked and, being final, stays fixed for the life of the instance, so
    * one instance serves exactly one script function.
    */
   public JsBridgeHandler(int type) {
      this.type = type;
   }

   @Override
   public Object invoke(JSObject object, JSArray array) {
      // The receiver object is only used by handlers to reach its JSContext when they build script
      // objects. Arguments are positional: each handler reads fixed indexes and compares
      // array.length() against them to make trailing arguments optional.
      switch(this.type) {
      case 0:
         return this.del(object, array);
      case 1:
         return this.request(object, array);
      case 2:
         return this.postSync(object, array);
      case 3:
         return this.getUrlComponents(object, array);
      case 4:
         return this.stdDateTime(object, array);
      case 5:
         return this.toDatetime(object, array);
      case 6:
         return this.addDateTime(object, array);
      case 7:
         return this.createWebSocket(object, array);
      case 8:
         return this.isWebSocket(object, array);
      case 9:
         return this.getWebSocket(object, array);
      case 10:
         return this.webSocket(object, array);
      case 11:
         return this.computeChecksum(object, array);
      case 12:
         return this.computeFingerprint(object, array);
      case 13:
         return this.putCache(object, array);
      case 14:
         return this.getCache(object, array);
      case 15:
         return this.getQuery(object, array);
      case 16:
         return this.base64Encode(object, array);
      case 17:
         return this.base64Decode(object, array);
      case 18:
         return this.isBase64(object, array);
      case 19:
         return this.computeDigest(object, array);
      case 20:
         return this.computeHash(object, array);
      case 21:
         return this.encryptData(object, array);
      case 22:
         return this.decryptData(object, array);
      case 23:
         return this.decryptBytes(object, array);
      case 24:
         return this.encryptBytes(object, array);
      case 25:
         return this.isJsonObject(object, array);
      case 26:
         return this.isJsonArray(object, array);
      default:
         return this.fetchHeaders(object, array);
      }
   }

   private Object del(JSObject object, JSArray array) {
      // Index 0 is the URL and index 1 is an optional body. A script object at index 1 is
      // serialized to JSON text, any other value is read as a string, and with a single argument
      // the body passed on is null.
      return com.bumptech.glide.TextFetcher.delete(array.getString(0), array.length() > 1 ? (array.getObject(1) != null ? array.getObject(1).toJSONObject().toString() : array.getString(1)) : null);
   }

   // Performs an HTTP request and returns the final URL, response code, headers and body.
   private Object request(JSObject object, JSArray array) {
      // Index 0 is the URL, index 1 the method, index 2 a header object, index 3 a body and index
      // 4 the redirect flag; only the URL is required.
      String url = array.getString(0);
      String method;
      if (array.length() > 1) {
         method = array.getString(1);
      } else {
         // With a single argument the method falls back to a decoded table entry.
         method = ViewUtils.decode(encodedShorts, 314, 3, 2867);
      }

      // result is assigned only after every key has been put into the response, so a failure
      // partway through leaves it null.
      JSONObject result = null;
      HttpURLConnection connection = null;
      JSObject headerObject;
      if (array.length() > 2) {
         headerObject = array.getObject(2);
      } else {
         headerObject = null;
      }

      String body;
      if (array.length() > 3) {
         body = array.getString(3);
      } else {
         body = null;
      }

      // Redirects are followed by default: with four or fewer arguments the expression is true
      // without reading index 4. For example, five arguments with false at index 4 turn following
      // off.
      boolean followRedirects = array.length() <= 4 || array.getBoolean(4);
      JSContext context = object.getContext();
      JSONObject response = new JSONObject();

      try {
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         // Timeouts are in milliseconds: 5 seconds to connect and 15 seconds for each read.
         connection.setConnectTimeout(5000);
         connection.setReadTimeout(15000);
         connection.setInstanceFollowRedirects(followRedirects);
         // The method is upper-cased, so a script may pass it in any case.
         connection.setRequestMethod(method.toUpperCase());
         HashMap<String, String> headers = new HashMap<>();
         // Each header value is read with getString. A JSONException here is rethrown unchecked,
         // which the IOException/JSONException catch below does not handle, so it propagates out
         // to the script.
         if (headerObject != null) {
            try {
               JSONObject json = headerObject.toJSONObject();
               Iterator<String> keys = json.keys();
               while(keys.hasNext()) {
                  String key = keys.next();
                  headers.put(key, json.getString(key));
               }
            } catch (JSONException e) {
               throw new RuntimeException(e);
            }
         } else {
            headers = null;
         }

         if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
               connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
         }

         // A body is written only when the method matches a decoded name, ignoring case, and a
         // body was given. setDoOutput must come before getOutputStream, and getBytes encodes with
         // the platform default charset.
         if (LiveUtils.decode(encodedShorts, 317, 4, 1416).equalsIgnoreCase(method) && body != null) {
            connection.setDoOutput(true);
            try (OutputStream outputStream = connection.getOutputStream()) {
               outputStream.write(body.getBytes());
               outputStream.flush();
            }
         }

         // When getOutputStream has already opened the connection, this call has no further
         // effect.
         connection.connect();
         ByteArrayOutputStream content = new ByteArrayOutputStream();
         InputStream input = null;
         try {
            // HttpURLConnection throws from getInputStream for error status codes. The exception
            // is only printed and the body stays empty, while the headers and the status code are
            // still collected below.
            input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while(true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }

               content.write(buffer, 0, read);
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (input != null) {
               input.close();
            }
         }

         // HttpURLConnection reports the status line under a null key, so that key is replaced
         // with a decoded name. A single-valued header becomes a string, and a header with several
         // values becomes a JSONArray.
         Map<String, List<String>> headerFields = connection.getHeaderFields();
         JSONObject responseHeaders = new JSONObject();
         for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            if (key == null) {
               key = RuntimeGate.decode(encodedShorts, 321, 4, 573);
            }

            responseHeaders.put(key, value.size() == 1 ? value.get(0) : new JSONArray(value));
         }

         int responseCode = connection.getResponseCode();
         // After a followed redirect, getURL returns the final address rather than the one
         // requested.
         String finalUrl = connection.getURL().toString();
         // The four result keys hold the final URL, the status code, the header object and the
         // body decoded as text.
         response.put(CallBridge.decode(encodedShorts, 325, 4, 1629), finalUrl);
         response.put(CallHelper.decode(encodedShorts, 329, 4, 611), responseCode);
         response.put(CallBridge.decode(encodedShorts, 333, 7, 1254), responseHeaders);
         response.put(ViewUtils.decode(encodedShorts, 340, 4, 1911), content.toString());
         result = response;
      } catch (IOException | JSONException e) {
         e.printStackTrace();
      } finally {
         if (connection != null) {
            // The connection is disconnected on every path, including when a JSONException is
            // rethrown from the header block.
            connection.disconnect();
         }
      }

      // The response is wrapped in a script object in the caller's context.
      return new JSObject(context, result);
   }

   // Posts the body synchronously and returns the response text.
   private Object postSync(JSObject object, JSArray array) {
      // Index 0 is the URL, index 1 holds headers as either a script object or JSON text, and
      // index 2 is the body, which is always read.
      String url = array.getString(0);
      String headerJson = null;
      if (array.length() > 1) {
         if (array.getObject(1) != null) {
            headerJson = array.getObject(1).toJSONObject().toString();
         } else {
            headerJson = array.getString(1);
         }
      }

      String body = array.getString(2);
      String result = "";
      // The same decoded charset is used to encode the body and to decode the response.
      String charset = CompatHelper.decode(encodedShorts, 0, 5, 1464);
      HttpURLConnection connection = null;
      OutputStreamWriter writer = null;
      BufferedReader reader = null;
      InputStream stream = null;

      try {
         StringBuffer buffer = new StringBuffer();
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         // The method comes from a fixed decoded entry. doInput and doOutput are both enabled so
         // that a body can be sent and a reply read.
         connection.setRequestMethod(RuntimeGate.decode(encodedShorts, 5, 4, 2605));
         connection.setDoInput(true);
         connection.setDoOutput(true);
         if (headerJson != null) {
            // Header text that is not valid JSON throws JSONException, which is reported by the
            // second catch below.
            JSONObject headers = new JSONObject(headerJson);
            Iterator<String> keys = headers.keys();

            while(keys.hasNext()) {
               String key = keys.next();
               connection.setRequestProperty(key, headers.getString(key));
            }
         }

         connection.connect();
         writer = new OutputStreamWriter(connection.getOutputStream(), charset);
         writer.write(body);
         writer.flush();
         stream = connection.getInputStream();
         reader = new BufferedReader(new InputStreamReader(stream, charset));

         // readLine strips line terminators, so a decoded separator is appended after every line,
         // including the last. For example, a reply of two lines "a" and "b" comes back as "a",
         // separator, "b", separator.
         while(true) {
            String line = reader.readLine();
            if (line == null) {
               break;
            }

            buffer.append(line);
            buffer.append(DrawGate.decode(encodedShorts, 9, 2, 2388));
         }

         // This cleanup runs only on success; the finally block repeats it for failure paths, and
         // any exception raised while closing is only printed.
         reader.close();
         stream.close();
         writer.close();
         connection.disconnect();
         result = buffer.toString();
      } catch (IOException e) {
         // On failure the script receives the initial empty string, and an error toast shows a
         // decoded prefix followed by the exception message.
         e.printStackTrace();
         ToastUtils.show(ToastUtils.TYPE_ERROR, CallBridge.decode(encodedShorts, 28, 10, 2337) + e.getMessage());
      } catch (JSONException e) {
         String message = ViewUtils.decode(encodedShorts, 11, 17, 600) + e.getMessage();
         ToastUtils.show(ToastUtils.TYPE_ERROR, message);
         e.printStackTrace();
      } finally {
         try {
            if (connection != null) {
               connection.disconnect();
            }

            if (reader != null) {
               reader.close();
            }

            if (stream != null) {
               stream.close();
            }

            if (writer != null) {
               writer.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   private Object getUrlComponents(JSObject object, JSArray array) {
      // Index 0 is the URL; the result is an object of URL parts, or null when the text cannot be
      // parsed as a URI.
      String url = array.getString(0);
      JSObject result = null;

      UrlComponents components;
      try {
         URI uri = new URI(url);
         components = new UrlComponents();
         components.setScheme(uri.getScheme());
         components.setHost(uri.getHost());
         // URI.getPort returns -1 when the URL has no explicit port.
         components.setPort(uri.getPort());
         String path = uri.getPath();
         // The stored path is cut back to its directory by dropping everything after the last '/',
         // so "/a/b/c.m3u8" becomes "/a/b/". A path of length 0 or 1 is kept as it is, and a null
         // path is passed through.
         if (path != null && path.length() > 1) {
            int lastSlash = path.lastIndexOf(47);
            if (lastSlash != -1) {
               path = path.substring(0, lastSlash + 1);
            }
         }

         components.setPath(path);
         components.setQuery(uri.getQuery());
         components.setFragment(uri.getFragment());
         // fullPath keeps the untrimmed path, so a script can use either form.
         components.setFullPath(uri.getPath());
      } catch (URISyntaxException e) {
         e.printStackTrace();
         components = null;
      }

      if (components != null) {
         JSContext context = object.getContext();
         result = new JSObject(context);
         // Each part is stored under a decoded key.
         result.set(CallBridge.decode(encodedShorts, 269, 6, 2762), components.getScheme());
         result.set(ActivityStateFlags.decode(encodedShorts, 275, 4, 1942), components.getHost());
         result.set(MetricsStateFlags.decode(encodedShorts, 279, 4, 1429), components.getPort());
         result.set(CallHelper.decode(encodedShorts, 283, 4, 1296), components.getPath());
         result.set(LiveUtils.decode(encodedShorts, 287, 5, 2301), components.getQuery());
         result.set(RuntimeGate.decode(encodedShorts, 292, 8, 1396), components.getFragment());
         result.set(DrawGate.decode(encodedShorts, 300, 8, 2664), components.getFullPath());
         JSContext paramsContext = object.getContext();
         JSONObject params = components.getParams();
         // The JSONObject from getParams is wrapped as a nested script object under its own key.
         JSObject paramsObject = new JSObject(paramsContext, params);
         result.set(CallBridge.decode(encodedShorts, 308, 6, 2479), paramsObject);
      }

      return result;
   }

   private Object stdDateTime(JSObject object, JSArray array) {
      // Index 0 is the date text, index 1 a SimpleDateFormat pattern and index 2 an optional zone
      // ID.
      String date = array.getString(0);
      String pattern = array.getString(1);
      String timeZone = null;
      if (array.length() >= 3) {
         timeZone = array.getString(2);
      }

      DateFormat format = new SimpleDateFormat(pattern);
      // A missing or empty zone leaves the device default zone in place. TimeZone.getTimeZone maps
      // an unknown ID to GMT.
      if (timeZone != null && !timeZone.isEmpty()) {
         format.setTimeZone(TimeZone.getTimeZone(timeZone));
      }

      long time;
      try {
         // Parsing yields epoch milliseconds; for example, the text for one day after the epoch,
         // parsed in UTC, gives 86400000.
         time = format.parse(date).getTime();
      } catch (ParseException e) {
         e.printStackTrace();
         // -1 is returned when parsing fails, so a script must check for it before using the
         // value.
         time = -1L;
      }

      return time;
   }

   private Object toDatetime(JSObject object, JSArray array) {
      // Index 0 is read as milliseconds and truncated to whole seconds before formatting. For
      // example, 1500.0 becomes 1. The optional zone at index 2 is passed before the pattern from
      // index 1.
      double millis = array.getDouble(0);
      String pattern = array.getString(1);
      return CryptoUtils.formatTime((long)(millis / 1000.0), array.length() >= 3 ? array.getString(2) : null, pattern);
   }

   private Object addDateTime(JSObject object, JSArray array) {
      // Index 0 is the date, 1 the input pattern, 2 the output pattern, 3 an optional day offset
      // (default 0, may be negative), 4 the input zone and 5 the output zone.
      String date = array.getString(0);
      String inputPattern = array.getString(1);
      String outputPattern = array.getString(2);
      int days = 0;
      if (array.length() >= 4) {
         days = array.getInteger(3);
      }

      String outputZone = null;
      String inputZone;
      if (array.length() >= 5) {
         inputZone = array.getString(4);
      } else {
         inputZone = null;
      }

      if (array.length() >= 6) {
         outputZone = array.getString(5);
      }

      String result = null;

      try {
         // The input zone governs how the text is read, and the output zone governs how the
         // shifted instant is written, so a date can be moved across zones in one call.
         DateFormat inputFormat = new SimpleDateFormat(inputPattern);
         if (inputZone != null && !inputZone.isEmpty()) {
            inputFormat.setTimeZone(TimeZone.getTimeZone(inputZone));
         }

         Date parsed = inputFormat.parse(date);
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(parsed);
         // The offset moves by calendar days in the device default zone.
         calendar.add(Calendar.DATE, days);
         DateFormat outputFormat = new SimpleDateFormat(outputPattern);
         if (outputZone != null && !outputZone.isEmpty()) {
            outputFormat.setTimeZone(TimeZone.getTimeZone(outputZone));
         }

         result = outputFormat.format(calendar.getTime());
      } catch (Exception e) {
         // Any failure, whether in parsing, the pattern or the format, is printed and returns
         // null.
         e.printStackTrace();
      }

      return result;
   }

   private Object createWebSocket(JSObject object, JSArray array) {
      // Index 0 is the URL, index 1 an optional header object and index 2 an optional session
      // name, which defaults to the URL itself.
      String url = array.getString(0);
      JSObject headerObject = null;
      if (array.length() > 1) {
         headerObject = array.getObject(1);
      }

      String name = url;
      if (array.length() > 2) {
         name = array.getString(2);
      }

      // Names must be unique among open sessions; reusing one throws into the script.
      if (JsSocketBridge.getInstance().sessions.containsKey(name)) {
         throw new RuntimeException(LiveUtils.decode(encodedShorts, 66, 6, 1866) + name + CallBridge.decode(encodedShorts, 72, 21, 1966));
      }

      String scheme = Uri.parse(url).getScheme();
      // Only two decoded schemes are accepted, compared ignoring case. A URL with no scheme is
      // rejected as well.
      if (scheme == null || !scheme.equalsIgnoreCase(CallHelper.decode(encodedShorts, 38, 2, 574)) && !scheme.equalsIgnoreCase(MetricsStateFlags.decode(encodedShorts, 40, 3, 1273))) {
         throw new RuntimeException(ObjectViewHelper.decode(encodedShorts, 43, 23, 2329));
      }

      JSObject result = new JSObject(object.getContext());
      JsSocketBridge registry = JsSocketBridge.getInstance();
      try {
         Headers.Builder builder = new Headers.Builder();
         if (headerObject != null) {
            JSONObject json = headerObject.toJSONObject();
            Iterator<String> keys = json.keys();
            while(keys.hasNext()) {
               String key = keys.next();
               // Builder.add keeps repeated header names, unlike a map.
               builder.add(key, json.getString(key));
            }
         }

         SocketSession session = new SocketSession(name);
         Headers headers = builder.build();
         Request request = new Request.Builder().url(url).headers(headers).build();
         // OkHttp's newWebSocket returns at once and connects in the background, reporting events
         // to the session listener.
         WebSocket socket = registry.client.newWebSocket(request, session);
         ConcurrentHashMap sockets = registry.sessions;
         SocketHolder holder = new SocketHolder();
         holder.socket = socket;
         holder.session = session;
         // The holder is registered under the name before the object is bound, so isWebSocket and
         // getWebSocket can find it from then on.
         sockets.put(name, holder);
         // registry.bind fills the returned script object from this socket and session.
         registry.bind(result, socket, session);
         return result;
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

   private Object isWebSocket(JSObject object, JSArray array) {
      String name = array.getString(0);
      // Returns true only while a holder is registered under the name at index 0.
      return JsSocketBridge.getInstance().sessions.containsKey(name);
   }

   private Object getWebSocket(JSObject object, JSArray array) {
      String name = array.getString(0);
      JSContext context = object.getContext();
      JSObject result = new JSObject(context);
      JsSocketBridge registry = JsSocketBridge.getInstance();
      ConcurrentHashMap sockets = registry.sessions;
      if (!sockets.containsKey(name)) {
         // An unknown name throws, with the name followed by a decoded message.
         String message = name + RuntimeGate.decode(encodedShorts, 244, 25, 2143);
         throw new RuntimeException(message);
      }

      SocketHolder holder = (SocketHolder)sockets.get(name);
      Objects.requireNonNull(holder);
      SocketHolder sessionHolder = (SocketHolder)sockets.get(name);
      Objects.requireNonNull(sessionHolder);
      SocketSession session = sessionHolder.session;
      // A fresh script object is bound to the existing socket and session, so several script
      // objects can share one connection.
      registry.bind(result, holder.socket, session);
      return result;
   }

   private Object webSocket(JSObject object, JSArray array) {
      // This function takes no arguments; passing any throws.
      if (array.length() != 0) {
         String message = ObjectViewHelper.decode(encodedShorts, 218, 26, 2751);
         throw new RuntimeException(message);
      }

      JSContext context = object.getContext();
      JSObject result = new JSObject(context);
      JSContext primaryContext = object.getContext();
      // The three functions are backed by shared handler instances held in CryptoUtils, each
      // wrapped in a JSFunction for the caller's context and set under a decoded name.
      JsBridgeHandler primaryHandler = CryptoUtils.createWebSocketFunction;
      JSFunction primaryFunction = new JSFunction(primaryContext, primaryHandler);
      result.set(CallHelper.decode(encodedShorts, 205, 7, 640), primaryFunction);
      JSContext secondaryContext = object.getContext();
      JsBridgeHandler secondaryHandler = CryptoUtils.isWebSocketFunction;
      JSFunction secondaryFunction = new JSFunction(secondaryContext, secondaryHandler);
      result.set(CallHelper.decode(encodedShorts, 212, 3, 2537), secondaryFunction);
      JSContext tertiaryContext = object.getContext();
      JsBridgeHandler tertiaryHandler = CryptoUtils.getWebSocketFunction;
      JSFunction tertiaryFunction = new JSFunction(tertiaryContext, tertiaryHandler);
      result.set(ObjectViewHelper.decode(encodedShorts, 215, 3, 690), tertiaryFunction);
      return result;
   }

   private Object computeChecksum(JSObject object, JSArray array) {
      // Hashes the string at index 0 with a decoded algorithm name. computeFingerprint,
      // computeDigest and computeHash differ from this only in that name.
      return CryptoUtils.hash(array.getString(0), ViewUtils.decode(encodedShorts, 198, 7, 582));
   }

   private Object computeFingerprint(JSObject object, JSArray array) {
      return CryptoUtils.hash(array.getString(0), LiveUtils.decode(encodedShorts, 195, 3, 735));
   }

   private Object putCache(JSObject object, JSArray array) {
      JSONObject result;

      try {
         // Index 0 is the key, index 1 the value and index 2 a lifetime in milliseconds.
         String key = array.getString(0);
         JSObject value = array.getObject(1);
         double ttl = array.getDouble(2);
         // The shared cache map is created on first use.
         if (JsEngine.jsonConfig == null) {
            JsEngine.jsonConfig = new JSONObject();
         }

         // The expiry is the current time plus the lifetime, with any fraction truncated. For
         // example, a lifetime of 60000 expires one minute from now, while 0 is stored as expiry
         // 0, which getCache treats as never expiring.
         long expiresAt = (long)ttl + System.currentTimeMillis();
         long expiry = ttl == 0.0 ? 0L : expiresAt;
         JSONObject entry = new JSONObject();
         // The value is kept as data, not as the script object, whose context closes with the run;
         // so it survives into the stored copy that a later start reads back.
         entry.put(CompatHelper.decode(encodedShorts, 100, 5, 1993), value != null ? value.toJSONObject() : array.get(1));
         entry.put(DrawGate.decode(encodedShorts, 105, 4, 1240), expiry);
         // A put with an existing key replaces that key's entry.
         JsEngine.jsonConfig.put(key, entry);
         ApiConfig.getInstance();
         String storeKey = LiveUtils.decode(encodedShorts, 109, 9, 2576);
         String storeValue = JsEngine.jsonConfig.toString();
         // The whole cache is serialized and written under a decoded Hawk key on every put, so the
         // cost grows with the number of entries.
         Hawk.put(storeKey, storeValue);
         // The script receives the whole cache object, not only the new entry, or null if building
         // the entry failed.
         result = JsEngine.jsonConfig;
      } catch (JSONException e) {
         e.printStackTrace();
         result = null;
      }

      return result;
   }

   private Object getCache(JSObject object, JSArray array) {
      Object result = null;

      try {
         String key = array.getString(0);
         JSONObject cache = JsEngine.jsonConfig;
         if (cache != null) {
            // A missing key makes getJSONObject throw, which the empty catch below turns into
            // null.
            JSONObject entry = cache.getJSONObject(key);
            long expiry = entry.getLong(CallHelper.decode(encodedShorts, 118, 4, 748));
            // An entry is expired only when its expiry is non-zero and not in the future. It is
            // then removed from the in-memory map and null is returned.
            if (expiry <= System.currentTimeMillis() && expiry != 0L) {
               JsEngine.jsonConfig.remove(key);
            } else {
               result = entry.get(CallHelper.decode(encodedShorts, 122, 5, 1924));
            }
         }
      } catch (JSONException e) {
         // a missing entry reads as null
      }

      return result;
   }

   private Object getQuery(JSObject object, JSArray array) {
      // Returns the decoded value of the parameter named at index 1 in the URL at index 0, or null
      // when the parameter is absent.
      return Uri.parse(array.getString(0)).getQueryParameter(array.getString(1));
   }

   private Object base64Encode(JSObject object, JSArray array) {
      // Flag 0 is Base64.DEFAULT, which wraps output lines and ends it with a newline.
      return Base64.encodeToString(array.getString(0).getBytes(), 0);
   }

   private Object base64Decode(JSObject object, JSArray array) {
      String encoded = array.getString(0);
      String decoded;

      try {
         // Malformed input makes Base64.decode throw IllegalArgumentException; that shows a toast
         // and returns null.
         decoded = new String(Base64.decode(encoded, 0));
      } catch (Exception e) {
         String message = new StringBuilder(MetricsStateFlags.decode(encodedShorts, 127, 10, 730)).append(e.getMessage()).toString();
         ToastUtils.show(ToastUtils.TYPE_ERROR, message);
         decoded = null;
      }

      return decoded;
   }

   private Object isBase64(JSObject object, JSArray array) {
      boolean valid = false;
      String text = array.getString(0);
      // Input must be non-blank, have a length that is a multiple of 4, and use only letters,
      // digits, '+', '/' and '='. For example, "QQ==" passes and "QQ=" fails on length. '=' is
      // accepted at any position, not only at the end.
      if (text != null && !text.trim().isEmpty() && text.length() % 4 == 0) {
         for (char c : text.toCharArray()) {
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != '+' && c != '/' && c != '=') {
               return valid;
            }
         }

         valid = true;
      }

      return valid;
   }

   private Object computeDigest(JSObject object, JSArray array) {
      return CryptoUtils.hash(array.getString(0), LiveUtils.decode(encodedShorts, 137, 5, 3146));
   }

   private Object computeHash(JSObject object, JSArray array) {
      return CryptoUtils.hash(array.getString(0), DrawGate.decode(encodedShorts, 93, 7, 1055));
   }

   private Object encryptData(JSObject object, JSArray array) {
      // The mode at index 3 defaults to 0, and index 4 is optional.
      int defaultMode = 0;

      try {
         String input = array.getString(0);
         String secondArg = array.getString(1);
         String thirdArg = array.getString(2);
         int mode = array.length() > 3 ? array.getInteger(3) : defaultMode;
         // Index 2 is passed before index 1, so the order in the script differs from the order at
         // this call.
         return CryptoUtils.encrypt(input, array.length() > 4 ? array.getString(4) : null, thirdArg, secondArg, mode);
      } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
         // Cipher errors are returned to the script as text, a decoded prefix followed by the
         // message, rather than thrown, so the caller must tell an error apart from output.
         return new StringBuilder(ActivityStateFlags.decode(encodedShorts, 142, 21, 2569)).append(e.getMessage()).toString();
      }
   }

   private Object decryptData(JSObject object, JSArray array) {
      int defaultMode = 0;

      try {
         String input = array.getString(0);
         String secondArg = array.getString(1);
         String thirdArg = array.getString(2);
         int mode = array.length() > 3 ? array.getInteger(3) : defaultMode;
         // Arguments are mapped as in encryptData, with index 2 passed before index 1, and cipher
         // errors are likewise returned as prefixed text.
         return CryptoUtils.decrypt(input, array.length() > 4 ? array.getString(4) : null, thirdArg, secondArg, mode);
      } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
         return new StringBuilder(CompatHelper.decode(encodedShorts, 163, 21, 1879)).append(e.getMessage()).toString();
      }
   }

   private Object decryptBytes(JSObject object, JSArray array) {
      String input = array.getString(0);
      String secondArg = array.getString(1);
      // The integers at indexes 2 and 3 are passed first, then the strings at 0 and 1 and an
      // optional string at index 4. encryptBytes makes the identical call.
      return CryptoUtils.xorCipher(array.getInteger(2), array.getInteger(3), input, secondArg, array.length() > 4 ? array.getString(4) : null);
   }

   private Object encryptBytes(JSObject object, JSArray array) {
      String input = array.getString(0);
      String secondArg = array.getString(1);
      return CryptoUtils.xorCipher(array.getInteger(2), array.getInteger(3), input, secondArg, array.length() > 4 ? array.getString(4) : null);
   }

   private Object isJsonObject(JSObject object, JSArray array) {
      boolean valid = false;
      String text = array.getString(0);

      try {
         int length;
         // Null or empty text gives false without parsing.
         if (text == null) {
            length = 0;
         } else {
            length = text.length();
         }

         if (length != 0) {
            // The loop only checks for some non-whitespace character, so all-blank text gives
            // false. The first such character triggers a full parse of the whole text, so "{}"
            // gives true and "[]" gives false.
            for (int index = 0; index < length; index++) {
               if (!Character.isWhitespace(text.charAt(index))) {
                  new JSONObject(text);
                  valid = true;
                  break;
               }
            }
         }
      } catch (Exception e) {
         // not a JSON object
      }

      return valid;
   }

   private Object isJsonArray(JSObject object, JSArray array) {
      boolean valid = false;
      String text = array.getString(0);

      try {
         // Any exception raised while parsing, including one caused by null input, leaves the
         // result false.
         new JSONArray(text);
         valid = true;
      } catch (Exception e) {
         // not a JSON array
      }

      return valid;
   }

   // Connects and returns the response headers as JSON text.
   private Object fetchHeaders(JSObject object, JSArray array) {
      // Index 0 is the URL, index 1 headers as an object or JSON text, index 2 the redirect flag
      // (default true), index 3 the method (a decoded default) and index 4 a body.
      String url = array.getString(0);
      HttpURLConnection connection = null;
      Object result = null;
      String headerJson;
      if (array.length() > 1) {
         if (array.getObject(1) != null) {
            headerJson = array.getObject(1).toJSONObject().toString();
         } else {
            headerJson = array.getString(1);
         }
      } else {
         headerJson = null;
      }

      boolean followRedirects = array.length() <= 2 || array.getBoolean(2);
      String method;
      if (array.length() > 3) {
         method = array.getString(3);
      } else {
         method = DrawGate.decode(encodedShorts, 184, 3, 643);
      }

      String body;
      if (array.length() > 4) {
         body = array.getString(4);
      } else {
         body = null;
      }

      try {
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         // No timeouts are set here, so the platform defaults apply, unlike in request.
         connection.setInstanceFollowRedirects(followRedirects);
         connection.setRequestMethod(method.toUpperCase());
         HashMap<String, String> headers = new HashMap<>();
         if (headerJson != null) {
            try {
               JSONObject json = new JSONObject(headerJson);
               Iterator<String> keys = json.keys();
               while(keys.hasNext()) {
                  String key = keys.next();
                  headers.put(key, json.getString(key));
               }
            } catch (JSONException e) {
               // Header text that is not valid JSON is rethrown unchecked and reaches the script.
               throw new RuntimeException(e);
            }
         } else {
            headers = null;
         }

         if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
               connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
         }

         // As in request, a body is sent only when the method matches a decoded name, ignoring
         // case, and a body was given.
         if (ActivityStateFlags.decode(encodedShorts, 187, 4, 591).equalsIgnoreCase(method) && body != null) {
            connection.setDoOutput(true);
            try (OutputStream outputStream = connection.getOutputStream()) {
               outputStream.write(body.getBytes());
               outputStream.flush();
            }
         }

         connection.connect();
         Map<String, List<String>> headerFields = connection.getHeaderFields();
         JSONObject responseHeaders = new JSONObject();
         for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            Object headerValue = new JSONArray(value);
            if (key == null) {
               // The status line's null key is replaced with a decoded name.
               key = ViewUtils.decode(encodedShorts, 191, 4, 613);
            }

            // A single value is stored as a plain string. Several values are wrapped in a
            // `JSONArray`, as `request` does.
            if (value.size() == 1) {
               headerValue = value.get(0);
            }

            responseHeaders.put(key, headerValue);
         }

         // The headers are returned as JSON text, not as a script object. The result is null when
         // an IOException or a JSONException ends the call.
         result = responseHeaders.toString();
      } catch (IOException | JSONException e) {
         e.printStackTrace();
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }

      return result;
   }
}
