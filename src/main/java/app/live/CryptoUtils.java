/*
 * Provides symmetric encryption and decryption through javax.crypto, message digests, an
 * RC4-keystream XOR cipher, timestamp formatting and the building of catch-up playback URLs for
 * live channels. encrypt and decrypt both get their Cipher from createCipher and pick hex or
 * Base64 text by a numeric type. xorCipher combines rc4 with hexToBytes or bytesToHex.
 * buildPlaybackUrl works out a time window from static fields in ContainerHolder and the current
 * channel group. It then builds the URL either through replaceTimePlaceholders, formatTimeToken
 * and formatTime, or through a chain of fixed rules, and stores the result in
 * ChannelInfoDialog.seekbackUrl. Literal text such as format patterns, separators and messages
 * comes from the shared encodedShorts table through static decode helpers.
 */
package app.live;

import app.compat.CallBridge;

import app.live.adapter.StringFormatter;
import app.live.data.LiveChannelStore;
import app.live.dialog.ContainerHolder;
import app.live.dialog.ChannelInfoDialog;
import app.live.dialog.RuntimeGate;

import app.live.util.DrawGate;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.base.CompatHelper;
import com.github.tvbox.osc.base.ViewUtils;
import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类，以及回看播放URL处理方法
 */
public abstract class CryptoUtils {

    public static boolean enabled = false;

    /**
     * Shared source for every piece of literal text in this class. Each use passes this table
     * together with three integers to a static decode helper instead of writing the string inline,
     * so changing one entry can affect every call that reads the same region.
     */
    private static final short[] encodedShorts = {3151, 3162, 3160, 3090, 2056, 2077, 2079, 2133, 1492, 1492, 1446, 1521, 1521,
            1446, 1519, 1519, 28359, 22539, 26919, 28372, 27694, 25357, 21566, -25048, -32546, 2833, 967, 2523, 2556,
            2532, 2547, 2558, 2555, 2550, 2482, 2515, 2519, 2497, 2482, 2553, 2551, 2539, 2482, 2558, 2551, 2556, 2549,
            2534, 2554, 2494, 2482, 2555, 2534, 2482, 2529, 2554, 2557, 2535, 2558, 2550, 2482, 2544, 2551, 2482, 2467,
            2464, 2474, 2494, 2482, 2467, 2475, 2464, 2494, 2482, 2557, 2528, 2482, 2464, 2471, 2468, 2482, 2544, 2555,
            2534, 2529, 2492, 3142, 3088, 3183, 3188, 3196, 3180, 3080, 3183, 3166, 3163, 3163, 3158, 3153, 3160, 1453,
            1451, 1450, 1244, 1266, 1262, 1207, 1275, 1266, 1273, 1264, 1251, 1279, 1207, 1278, 1252, 1207, 1251, 1272,
            1272, 1207, 1252, 1279, 1272, 1253, 1251, 1211, 1207, 1278, 1251, 1207, 1252, 1279, 1272, 1250, 1275, 1267,
            1207, 1269, 1266, 1207, 3246, 3308, 3319, 3322, 3307, 3325, 3232, 2854, 2817, 2841, 2830, 2819, 2822, 2827,
            2895, 2830, 2819, 2824, 2816, 2845, 2822, 2843, 2823, 2818, 2895, 2825, 2816, 2845, 2818, 2830, 2843, 2883,
            2895, 2826, 2839, 2847, 2826, 2828, 2843, 2826, 2827, 2895, 2825, 2816, 2845, 2818, 2830, 2843, 2895, 2819,
            2822, 2820, 2826, 2895, 2673, 2569, 2673, 2646, 2673, 2565, 2565, 2639, 2641, 2632, 2564, 2673, 2564, 2565,
            2563, 2567, 2578, 2564, 2673, 2640, 1890, 1936, 1968, 1622, 1623, 1004, 1005, 1023, 916, 897, 3108, 3096,
            3093, 3152, 3103, 3077, 3076, 3072, 3077, 3076, 3152, 3078, 3089, 3100, 3077, 3093, 3152, 3101, 3077, 3075,
            3076, 3152, 3090, 3093, 3152, 3136, 3152, 3103, 3074, 3152, 3137, 3012, 3064, 3061, 2992, 3065, 3070, 3040,
            3045, 3044, 2992, 3046, 3057, 3068, 3045, 3061, 2992, 3069, 3045, 3043, 3044, 2992, 3058, 3061, 2992, 2976,
            2992, 3071, 3042, 2992, 2977, 768, 785, 838, 850, 823, 768, 768, 797, 768, -920, 476, 494, 500, 508, 434,
            462, 501, 508, 499, 506, 501, 508, 500, 1603, 1603, 1603, 1603, 1655, 1655, 1630, 1630, 1650, 1650, 1623,
            1623, 1609, 1609, 381, 1119, 725, 708, 708, 721, 730, 720, 1007, 935, 937, 948, 950, 927, 940, 937, 950,
            933, 1007, 2384, 2323, 2328, 2322, 2379, 1348, 1347, 1366, 1349, 1347, 1290, 1155, 1227, 1221, 1240, 1242,
            1155, 841, 842, 842, 846, 839, 836, 838, 846, 974, 440, 420, 425, 433, 443, 429, 429, 419, 501, 978, 983,
            968, 987, 911, 1412, 1432, 1408, 1410, 512, 514, 539, 528, 1476, 1415, 1410, 1437, 1422, 1476, 1435, 1433,
            1412, 1420, 1433, 1418, 1414, 1476, 1415, 1410, 1437, 1422, 1476, 2454, 2517, 2526, 2516, 2500, 2521, 2525,
            2517, 2445, 1461, 1458, 1447, 1460, 1458, 1458, 1455, 1451, 1443, 1531, 1954, 2039, 2038, 2023, 2028, 2027,
            2039, 2032, 1977, 2035, 2035, 2035, 1962, 2039, 2033, 2025, 2021, 1962, 2023, 2027, 2025, 1954, 2029, 2039,
            2007, 2033, 2025, 2021, 1977, 1973, 682, 672, 679, 694, 701, 766, 689, 678, 672, 698, 701, 694, 672, 672,
            702, 700, 689, 698, 703, 694, 2639, 2634, 2645, 2630, 3114, 3104, 3111, 3126, 3133, 3198, 3121, 3110, 3104,
            3130, 3133, 3126, 3104, 3104, 2424, 2405, 2407, 2367, 2418, 2428, 2407, 2424, 2421, 2420, 2430, 2367, 2418,
            2431, 3153, 3153, 3153, 3153, 3173, 3173, 3148, 3148, 3087, 3196, 3087, 3168, 3168, 3141, 3141, 3163, 3163,
            3087, 3078, 3096, 3096, 3186, 3087, 3283, 3288, 3281, 3294, 3294, 3285, 3292, 3229, 3289, 3284, 3213, 1104,
            1112, 1090, 1113, 1104, 1119, 1110, 1055, 1106, 1093, 1117, 1106, 1109, 1119, 2594, 2604, 688, 694, 672,
            695, 684, 673, 760, 674, 675, 757, 757, 756, 271, 270, 281, 1828, 1829, 1842, 1825, 1827, 1854, 1846, 1827,
            1840, 1852, 1843, 1844, 1846, 1848, 1855, 1900, 2480, 2531, 2530, 2549, 2534, 2532, 2553, 2545, 2532, 2551,
            2555, 2547, 2552, 2546, 2475, 3012, 3010, 3013, 3014, 465, 485, 484, 504, 473, 510, 502, 511, 429, 1792,
            1868, 1858, 1884, 1823, 1823, 1822, 1792, 2792, 2722, 2727, 2744, 2731, 2723, 2721, 2730, 2731, 2803, 2815,
            3301, 3247, 3242, 3253, 3238, 3246, 3244, 3239, 3238, 3326, 3319, 1789, 1789, 2262, 2556, 2435, 2463, 2439,
            2437, 2556, 2705, 2794, 2792, 2801, 2810, 2705};

    /**
     * Each handler is built with its own integer, and the 28 fields use every value from 0 through
     * 27 exactly once, so a new handler needs an integer not already taken here.
     */
    public static final JsBridgeHandler delFunction = new JsBridgeHandler(0);
    public static final JsBridgeHandler postSyncFunction = new JsBridgeHandler(2);
    public static final JsBridgeHandler computeFingerprintFunction = new JsBridgeHandler(12);
    public static final JsBridgeHandler putCacheFunction = new JsBridgeHandler(13);
    public static final JsBridgeHandler getCacheFunction = new JsBridgeHandler(14);
    public static final JsBridgeHandler getQueryFunction = new JsBridgeHandler(15);
    public static final JsBridgeHandler base64EncodeFunction = new JsBridgeHandler(16);
    public static final JsBridgeHandler base64DecodeFunction = new JsBridgeHandler(17);
    public static final JsBridgeHandler isBase64Function = new JsBridgeHandler(18);
    public static final JsBridgeHandler computeDigestFunction = new JsBridgeHandler(19);
    public static final JsBridgeHandler computeChecksumFunction = new JsBridgeHandler(11);
    public static final JsBridgeHandler computeHashFunction = new JsBridgeHandler(20);
    public static final JsBridgeHandler encryptDataFunction = new JsBridgeHandler(21);
    public static final JsBridgeHandler decryptDataFunction = new JsBridgeHandler(22);
    public static final JsBridgeHandler decryptBytesFunction = new JsBridgeHandler(23);
    public static final JsBridgeHandler encryptBytesFunction = new JsBridgeHandler(24);
    public static final JsBridgeHandler isJsonObjectFunction = new JsBridgeHandler(25);
    public static final JsBridgeHandler isJsonArrayFunction = new JsBridgeHandler(26);
    public static final JsBridgeHandler fetchHeadersFunction = new JsBridgeHandler(27);
    public static final JsBridgeHandler requestFunction = new JsBridgeHandler(1);
    public static final JsBridgeHandler getUrlComponentsFunction = new JsBridgeHandler(3);
    public static final JsBridgeHandler stdDateTimeFunction = new JsBridgeHandler(4);
    public static final JsBridgeHandler toDatetimeFunction = new JsBridgeHandler(5);
    public static final JsBridgeHandler addDateTimeFunction = new JsBridgeHandler(6);
    public static final JsBridgeHandler createWebSocketFunction = new JsBridgeHandler(7);
    public static final JsBridgeHandler isWebSocketFunction = new JsBridgeHandler(8);
    public static final JsBridgeHandler getWebSocketFunction = new JsBridgeHandler(9);
    public static final JsBridgeHandler webSocketFunction = new JsBridgeHandler(10);

    /**
     * 将字节数组逐字节格式化为字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is formatted separately with a pattern read from the table and appended in
            // array order, so the output length grows with the input length. An empty array gives
            // an empty string.
            result.append(String.format(CallHelper.decode(encodedShorts, 0, 4, 3178), b));
        }
        return result.toString();
    }

    /**
     * 计算字符串的摘要，并逐字节格式化为字符串
     */
    public static String hash(String content, String algorithm) {
        try {
            // content.getBytes() uses the platform default charset, so the same text can hash
            // differently on devices with different defaults. An unknown algorithm name is
            // reported by getInstance as NoSuchAlgorithmException.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(content.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // Same per-byte formatting loop as bytesToHex, but with the pattern read from a
                // different table slice.
                result.append(String.format(CompatHelper.decode(encodedShorts, 4, 4, 2093), Byte.valueOf(b)));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密字符串
     */
    public static String decrypt(String content, String iv, String key, String mode, final int type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] value;
        // type 1 reads the ciphertext as hex through hexToBytes, and any other value reads it as
        // Base64. This must match the type that was passed to encrypt.
        if (type == 1) {
            value = hexToBytes(content);
        } else {
            value = Base64.decode(content, Base64.DEFAULT);
        }
        // Cipher setup, including the key-size and mode checks, is done in createCipher. doFinal
        // then throws BadPaddingException or IllegalBlockSizeException when the key, IV or input
        // does not match.
        byte[] bytes = createCipher(iv, key, mode, Cipher.DECRYPT_MODE).doFinal(value);
        String mResult = new String(bytes, StandardCharsets.UTF_8);
        return mResult;
    }

    /**
     * 加密字符串
     */
    public static String encrypt(String content, String iv, String key, String mode, final int type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The plaintext is always encoded as UTF-8 before encryption, which matches the UTF-8
        // decoding in decrypt.
        byte[] bytes = createCipher(iv, key, mode, Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
        // type 1 returns bytesToHex output, and any other value returns Base64.DEFAULT, which on
        // Android adds line breaks. Base64.decode in decrypt accepts those line breaks.
        return (type == 1) ? bytesToHex(bytes) : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 将十六进制字符串转换为字节数组
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // Two characters make one byte, so "0a1f" (length 4) gives a 2-byte array. An odd length
        // makes charAt(i + 1) run past the end on the last pair and throw
        // StringIndexOutOfBoundsException.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first character becomes the high nibble (shifted left by 4) and the second
            // becomes the low nibble. For example, 'a' gives 10 and 'f' gives 15, so 10 * 16 + 15
            // = 175, stored as the signed byte -81.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * rc4 密钥流生成
     */
    public static byte[] rc4(byte[] key, int wordArraySigBytes) {
        // Returns only the RC4 keystream of the requested length, not encrypted data; xorCipher
        // does the XOR. A length of 0 gives an empty array.
        int[] s = new int[256];
        byte[] keyArray = new byte[256];
        byte[] out = new byte[wordArraySigBytes];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
            // The key is repeated cyclically to fill 256 slots, so a 5-byte key fills slot 7 with
            // key[2]. An empty key makes i % 0 throw ArithmeticException.
            keyArray[i] = key[(i % key.length)];
        }
        for (int i = 0, k = 0; i < 256; i++) {
            // Masking with 0xff turns signed key bytes into 0..255. Without it, a negative byte
            // could make k negative and the swap below would index out of bounds.
            k = (k + s[i] + (keyArray[i] & 0xff)) % 256;
            int j = s[i];
            s[i] = s[k];
            s[k] = j;
        }
        // Output phase: q steps by one and i moves by s[q]. Both indices wrap at 256 and the
        // permutation keeps changing, so each output byte depends on every earlier step.
        for (int q = 0, d = 0, i = 0; d < wordArraySigBytes; d++) {
            q = (q + 1) % 256;
            i = (i + s[q]) % 256;
            int j = s[q];
            s[q] = s[i];
            s[i] = j;
            // s values are 0..255, so the cast to byte maps 128..255 onto -128..-1.
            byte t = (byte) (s[(s[q] + s[i]) % 256]);
            out[d] = t;
        }
        return out;
    }

    /**
     * xor加解密
     */
    public static String xorCipher(int input, int output, String data, String key, String charsetName) {
        try {
            // A null charset falls back to a default name from the table. An unknown name ends in
            // the UnsupportedEncodingException handler below.
            if (charsetName == null) charsetName = MetricsStateFlags.decode(encodedShorts, 220, 5, 953);
            byte[] source = null;
            // input chooses how data is read: 0 reads it as text in the charset and 1 reads it as
            // hex. Any other value throws IllegalArgumentException, which is not caught here.
            if (input == 0) {
                source = data.getBytes(charsetName);
            } else if (input == 1) {
                source = hexToBytes(data);
            } else {
                throw new IllegalArgumentException(LiveUtils.decode(encodedShorts, 256, 30, 2960));
            }
            // The keystream is exactly as long as the source bytes. XOR with the same keystream
            // twice gives back the original bytes, so this one method serves both directions as
            // long as the key and charset match.
            byte[] output_bytes = rc4(key.getBytes(charsetName), source.length);
            byte[] xor_result = new byte[source.length];
            for (int i = 0; i < source.length; i++) {
                xor_result[i] = (byte) ((source[i]) ^ output_bytes[i]);
            }
            String result = "";
            // output chooses the result form the same way: 0 decodes the XOR bytes as text and 1
            // formats them with bytesToHex. Any other value throws.
            if (output == 0) {
                result = new String(xor_result, charsetName);
            } else if (output == 1) {
                result = bytesToHex(xor_result);
            } else {
                throw new IllegalArgumentException(DrawGate.decode(encodedShorts, 225, 31, 3184));
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            return ViewUtils.decode(encodedShorts, 286, 10, 882) + e.getMessage();
        }
    }

    /**
     * 将秒级时间戳格式化为时间字符串
     *
     * @param timestampSec 秒级时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatDate(long timestampSec) {
        // 创建 Date 对象（秒转毫秒）
        Date date = new Date(timestampSec * 1000L);
        // 创建 SimpleDateFormat 对象并设置格式
        SimpleDateFormat sdf = new SimpleDateFormat(DrawGate.decode(encodedShorts, 8, 8, 1436), Locale.CHINESE);
        // 格式化时间
        return sdf.format(date);
    }

    /**
     * Builds and initialises a Cipher from a mode string of exactly three separated parts:
     * provider algorithm, key size in bits and block mode. The resulting cipher is used by both
     * encrypt and decrypt.
     */
    public static Cipher createCipher(String iv, String key, String mode, int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        String[] arr = mode.split(CallBridge.decode(encodedShorts, 26, 1, 1002));
        // Any other part count, for example two or four, is rejected with the mode string in the
        // message.
        if (arr.length != 3) {
            throw new InvalidKeyException(MetricsStateFlags.decode(encodedShorts, 148, 47, 2927) + mode);
        }
        String cryptoType = arr[0];
        // A non-numeric size makes parseInt throw NumberFormatException, which is not one of the
        // declared exceptions.
        int keySize = Integer.parseInt(arr[1]); // 128, 192, 256
        String algorithm = arr[2];
        // 验证密钥大小
        if (keySize != 128 && keySize != 192 && keySize != 256) {
            throw new InvalidKeyException(LiveUtils.decode(encodedShorts, 27, 59, 2450));
        }
        // The transformation joins part one, a separator, part three and a fixed suffix from the
        // table. An unsupported combination throws NoSuchAlgorithmException or
        // NoSuchPaddingException here.
        Cipher cipher = Cipher.getInstance(cryptoType + ViewUtils.decode(encodedShorts, 86, 1, 3177) + algorithm + MetricsStateFlags.decode(encodedShorts, 87, 13, 3135));
        IvParameterSpec ivSpec = null;
        // One specific mode name from the table is used without an IV, and every other mode takes
        // its IV from the UTF-8 bytes of iv. A null iv therefore fails only for modes that need
        // one.
        if (!algorithm.equalsIgnoreCase(ActivityStateFlags.decode(encodedShorts, 100, 3, 1512))) {
            ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        }
        // 调整密钥长度
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // The key must supply at least keySize / 8 bytes. For example, 192 bits needs 24 UTF-8
        // bytes, and a 20-byte key is rejected.
        if (keyBytes.length < keySize / 8) {
            throw new InvalidKeyException(StringFormatter.format(keySize / 8, RuntimeGate.decode(encodedShorts, 103, 38, 1175), CompatHelper.decode(encodedShorts, 141, 7, 3214)));
        }
        // Longer keys are truncated to the exact size, so a 40-byte key with size 256 keeps only
        // its first 32 bytes and the rest is ignored.
        keyBytes = Arrays.copyOf(keyBytes, keySize / 8);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, cryptoType);
        // 初始化加密器
        if (algorithm.equalsIgnoreCase(ActivityStateFlags.decode(encodedShorts, 100, 3, 1512))) {
            cipher.init(opmode, keySpec);
        } else {
            cipher.init(opmode, keySpec, ivSpec);
        }
        return cipher;
    }

    /**
     * 替换模板中的时间占位符，可选地在结果前拼接地址
     */
    public static String replaceTimePlaceholders(String location, String urlTemplate, long startTime, long endTime, boolean utc) {
        // Starts from the unmodified template, so a template with no placeholders comes back
        // unchanged, apart from the optional prefix.
        String result = urlTemplate;
        // Any exception is swallowed. Replacements already made are kept, but the location prefix
        // is then skipped.
        try {
            Pattern pattern = Pattern.compile(CompatHelper.decode(encodedShorts, 195, 20, 2605));
            Matcher matcher = pattern.matcher(urlTemplate);
            // The matcher scans the original template while replacements go into result.
            // String.replace swaps every copy of a placeholder on its first match, so repeated
            // placeholders are all filled in.
            while (matcher.find()) {
                String fullPlaceholder = matcher.group(0);
                String type = matcher.group(1);
                String format = matcher.group(2);

                // Group 1 picks the time: if it equals a one-character token from the table,
                // startTime is used, and any other value uses endTime. Group 2 is the format
                // passed to formatTimeToken.
                String replacement = formatTimeToken(format, RuntimeGate.decode(encodedShorts, 215, 1, 1792).equals(type) ? startTime : endTime);
                if (replacement != null) {
                    // A null from formatTimeToken leaves the placeholder text in place rather than
                    // failing the whole URL.
                    result = result.replace(fullPlaceholder, replacement);
                }
            }
            // Despite its name, utc only decides whether location is prepended to the finished
            // string; it has no effect on time zones.
            if (utc) {
                result = location + result;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 按占位符中的格式（可带时区）格式化秒级时间戳
     */
    public static String formatTimeToken(String format, long tm) {
        // With no format, formatting is handed to StringFormatter.formatMillis with the time
        // converted from seconds to milliseconds.
        if (TextUtils.isEmpty(format)) {
            return StringFormatter.formatMillis(new StringBuilder(), tm * 1000L, "");
        }
        // String.split drops trailing empty parts, so a format that ends with the separator counts
        // as a single part.
        String[] tmFormat = format.split(DrawGate.decode(encodedShorts, 216, 2, 1996));
        if (tmFormat.length == 1) {
            // A single part equal to a special table token returns the raw seconds as decimal
            // text. Any other single part is used as a date pattern in the default time zone.
            if (ActivityStateFlags.decode(encodedShorts, 218, 2, 1639).equals(tmFormat[0])) {
                return "" + tm + "";
            } else {
                return formatTime(tm, null, tmFormat[0]);
            }
        } else if (tmFormat.length == 2) {
            // With two parts, the first is the pattern and the second is the time zone ID.
            return formatTime(tm, tmFormat[1], tmFormat[0]);
        }
        // Three or more parts give null, which the caller treats as "leave the placeholder as is".
        return null;
    }

    /**
     * Returns "" for a null item and the raw URL when no channel group is found. In both of those
     * cases, and for an empty URL, seekbackUrl is left untouched.
     */
    public static String buildPlaybackUrl(LiveChannelItem channelItem, long desiredTime, boolean isSeek) {
        if (channelItem == null) return "";
        String url = channelItem.getUrl();
        LiveChannelGroup liveChannelGroup = LiveChannelStore.getInstance().getChannelGroup(
        		ContainerHolder.groupKey,
        		ContainerHolder.groupFallback
        );
        if(liveChannelGroup==null){
            return url;
        }
        long groupPlaybackOffset = liveChannelGroup.getGroupPlayBackOffset();
        long groupPlaybackExtraTime = liveChannelGroup.getGroupAddShiYiTime();

        String catchup = channelItem.getCatchup();
        String catchup_source = channelItem.getCatchup_source();
        // The end of the window is the live offset, plus the group's extra time only when not
        // seeking. For example, with liveOffset 5000 and extra time 30, the end is 5030 before the
        // group offset is added when not seeking, and 5000 when seeking.
        long back_range = !isSeek ? ContainerHolder.liveOffset + groupPlaybackExtraTime: ContainerHolder.liveOffset;
        // Both ends are shifted by the group playback offset. For example, with desiredTime 1000
        // and offset 60, start is 1060, and the end from the example above becomes 5090.
        long startTime = desiredTime + groupPlaybackOffset;
        long endTime = back_range + groupPlaybackOffset;

        // 映射模板变量
        String GMT = ViewUtils.decode(encodedShorts, 296, 13, 413);
        // mStart and mEnd use the shared zone and pattern, and only the rules that concatenate
        // them read them.
        String timeFormat = CallBridge.decode(encodedShorts, 309, 14, 1594);
        String mStart = formatTime(startTime, GMT, timeFormat);
        String mEnd = formatTime(endTime, GMT, timeFormat);

        if (url == null || url.isEmpty()) return url;
        // 拼接时间参数用的基础地址；没有规则命中时返回原始地址
        String baseUrl;
        // If the URL already has a query, StringFormatter.ensureSeparator prepares it for more
        // parameters. Otherwise a one-character suffix is appended unless the URL already ends
        // with it.
        if (!TextUtils.isEmpty(Uri.parse(url).getQuery())) { // 存在查询参数
            baseUrl = StringFormatter.ensureSeparator(url, ActivityStateFlags.decode(encodedShorts, 323, 1, 347));
        } else {
            baseUrl = url.endsWith(RuntimeGate.decode(encodedShorts, 324, 1, 1120)) ? url : url + RuntimeGate.decode(encodedShorts, 324, 1, 1120);
        }
        // Priority order: the channel's own catchup source template wins, then the group
        // configuration (always prefixed with baseUrl), then the fixed rules below.
        if (catchup_source != null) {
            url = replaceTimePlaceholders(baseUrl, catchup_source, startTime, endTime, MetricsStateFlags.decode(encodedShorts, 325, 6, 692).equals(catchup));
        } else if (liveChannelGroup.getGroupPlayBackConfiguration() != null) {
            url = replaceTimePlaceholders(baseUrl, liveChannelGroup.getGroupPlayBackConfiguration(), startTime, endTime, true);
        } else {
            // Fixed rules are checked in order against substrings of baseUrl and the first match
            // wins. If none matches, url keeps its original value, not baseUrl.
            if (baseUrl.contains(ViewUtils.decode(encodedShorts, 331, 11, 960))) {
                url = baseUrl + ActivityStateFlags.decode(encodedShorts, 347, 6, 1335) + startTime + CallBridge.decode(encodedShorts, 342, 5, 2422) + endTime;
            } else if (baseUrl.contains(LiveUtils.decode(encodedShorts, 353, 6, 1196))) {
                String timeStart = formatTime(startTime, GMT, timeFormat);
                String timeEnd = formatTime(endTime, GMT, timeFormat);
                url = baseUrl.replace(ActivityStateFlags.decode(encodedShorts, 377, 5, 958), LiveUtils.decode(encodedShorts, 359, 8, 805)) +
                        ActivityStateFlags.decode(encodedShorts, 368, 9, 456) + timeStart + MetricsStateFlags.decode(encodedShorts, 367, 1, 995) + timeEnd;
            } else if (baseUrl.contains(ViewUtils.decode(encodedShorts, 382, 4, 1492)) || baseUrl.contains(LiveUtils.decode(encodedShorts, 386, 4, 596))) {
                url = (baseUrl.contains(CallBridge.decode(encodedShorts, 652, 6, 2515)) ? baseUrl.replace(CallBridge.decode(encodedShorts, 652, 6, 2515), ActivityStateFlags.decode(encodedShorts, 658, 6, 2750)) : baseUrl) +
                        ActivityStateFlags.decode(encodedShorts, 368, 9, 456) + mStart + MetricsStateFlags.decode(encodedShorts, 367, 1, 995) + mEnd;
            } else if (baseUrl.contains(ViewUtils.decode(encodedShorts, 390, 19, 1515))) {
                if (isSeek) {
                    url = baseUrl + CompatHelper.decode(encodedShorts, 418, 10, 1478) + startTime + MetricsStateFlags.decode(encodedShorts, 409, 9, 2480) + endTime;
                } else {
                    // When not seeking, the end handed to formatMillis is startTime plus 10800,
                    // that is three hours in seconds, instead of the computed endTime.
                    url = StringFormatter.formatMillis(new StringBuilder().append(baseUrl).append(CompatHelper.decode(encodedShorts, 418, 10, 1478)).append(startTime).append(MetricsStateFlags.decode(encodedShorts, 409, 9, 2480)), startTime + (3 * 60 * 60), RuntimeGate.decode(encodedShorts, 428, 30, 1924));
                }
            } else if (baseUrl.contains(RuntimeGate.decode(encodedShorts, 458, 20, 723)) || baseUrl.contains(LiveUtils.decode(encodedShorts, 482, 14, 3155))) {
                String timeStart = formatTime(startTime, GMT, timeFormat);
                String timeEnd = formatTime(endTime, GMT, timeFormat);
                // u is the last segment after the final separator. The result puts the formatted
                // start and end in as two new segments right before that segment.
                String u = baseUrl.substring(baseUrl.lastIndexOf(CompatHelper.decode(encodedShorts, 651, 1, 2297)) + 1);
                String u2 = baseUrl.replace(CallBridge.decode(encodedShorts, 478, 4, 2595), LiveUtils.decode(encodedShorts, 359, 8, 805));
                url = u2.substring(0, u2.lastIndexOf(CompatHelper.decode(encodedShorts, 651, 1, 2297))) + CompatHelper.decode(encodedShorts, 651, 1, 2297) + timeStart + CompatHelper.decode(encodedShorts, 651, 1, 2297) + timeEnd + CompatHelper.decode(encodedShorts, 651, 1, 2297) + u;
            } else if (baseUrl.contains(ObjectViewHelper.decode(encodedShorts, 496, 14, 2321)) || baseUrl.contains(CallHelper.decode(encodedShorts, 533, 11, 3248))) {
                String timeStart, timeEnd, url2 = baseUrl.replace(LiveUtils.decode(encodedShorts, 627, 11, 2766), MetricsStateFlags.decode(encodedShorts, 638, 11, 3267)).replace(ActivityStateFlags.decode(encodedShorts, 649, 2, 1728), "");
                if (isSeek) {
                    timeStart = formatTime(startTime, GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112));
                    timeEnd = formatTime(endTime, GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112));
                } else {
                    // 非拖动时结束时间减去一分钟
                    timeStart = formatTime(startTime, GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112));
                    // Only non-seek requests move the end back by 60 seconds; seeks keep the full
                    // window.
                    timeEnd = formatTime((endTime - 60), GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112));
                }
                //替换时间参数
                url = url2 + CompatHelper.decode(encodedShorts, 418, 10, 1478) + timeStart + MetricsStateFlags.decode(encodedShorts, 409, 9, 2480) + timeEnd;
            } else if (baseUrl.contains(ActivityStateFlags.decode(encodedShorts, 544, 14, 1073))) {
                String url2 = baseUrl.replace(CallBridge.decode(encodedShorts, 478, 4, 2595), CompatHelper.decode(encodedShorts, 558, 2, 2638));
                url = url2 + ActivityStateFlags.decode(encodedShorts, 347, 6, 1335) + formatTime(startTime, GMT, timeFormat) + CallBridge.decode(encodedShorts, 342, 5, 2422) + formatTime(endTime, GMT, timeFormat);
            } else if (baseUrl.contains(CompatHelper.decode(encodedShorts, 560, 12, 709))) {
                // This rule and the next use a separate zone ID from the table rather than the
                // shared GMT value, so their times can differ from the other rules for the same
                // timestamps.
                String timeStart = formatTime(startTime, CallBridge.decode(encodedShorts, 572, 3, 346), timeFormat), timeEnd = formatTime(endTime, CallBridge.decode(encodedShorts, 572, 3, 346), timeFormat);
                url = baseUrl + CallBridge.decode(encodedShorts, 575, 16, 1873) + timeStart + DrawGate.decode(encodedShorts, 591, 15, 2454) + timeEnd;
            } else if (baseUrl.contains(ObjectViewHelper.decode(encodedShorts, 606, 4, 2998)) && baseUrl.contains(CallBridge.decode(encodedShorts, 610, 9, 400))) {
                String timeStart = formatTime(startTime, CallBridge.decode(encodedShorts, 572, 3, 346), timeFormat), timeEnd = formatTime(endTime, CallBridge.decode(encodedShorts, 572, 3, 346), timeFormat);
                url = baseUrl + ActivityStateFlags.decode(encodedShorts, 368, 9, 456) + timeStart + MetricsStateFlags.decode(encodedShorts, 367, 1, 995) + timeEnd;
            } else if (baseUrl.contains(ObjectViewHelper.decode(encodedShorts, 619, 8, 1839))) {
                String timeStart = formatTime(startTime, GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112)), timeEnd = formatTime(endTime, GMT, ActivityStateFlags.decode(encodedShorts, 510, 23, 3112));
                url = baseUrl + CompatHelper.decode(encodedShorts, 418, 10, 1478) + timeStart + MetricsStateFlags.decode(encodedShorts, 409, 9, 2480) + timeEnd;
            }
        }
        // The last built URL is kept in a static field on the dialog, so it is overwritten on
        // every call that reaches this point.
        ChannelInfoDialog.seekbackUrl = url;
        return url;
    }

    /**
     * 将时间戳根据时区转换为指定格式的字符串。
     *
     * @param timestamp 要格式化的时间戳（秒）。
     * @param GMT       时区 ID 字符串，如果为 null 或为空，则使用系统默认时区。
     * @param format    日期格式化模式字符串。
     * @return 格式化后的时间字符串，如果发生异常则返回 null。
     */
    public static String formatTime(long timestamp, String GMT, String format) {
        // Times are in seconds and are multiplied by 1000 for Date. A null or empty zone means the
        // device default, and TimeZone.getTimeZone falls back to GMT for IDs it does not know.
        try {
            // 1. 确定要使用的时区
            TimeZone timeZone = (GMT == null || GMT.isEmpty()) ?
                    TimeZone.getDefault() : // 使用默认时区
                    TimeZone.getTimeZone(GMT); // 使用指定的时区 ID

            // 2. 创建 SimpleDateFormat 并设置时区
            DateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
            // The formatter is created on every call, so no SimpleDateFormat instance is shared
            // between threads.
            sdf.setTimeZone(timeZone); // 核心：设置时区

            // 3. 格式化时间（秒转毫秒）
            return sdf.format(new Date(timestamp * 1000L));

        } catch (Exception e) {
            // 捕获所有异常（如 IllegalArgumentException）并返回 null
            String mError = RuntimeGate.decode(encodedShorts, 16, 10, 2865) + e.getMessage();
            // A bad pattern shows an error toast and returns null. Callers such as formatTimeToken
            // pass that null on to their own callers.
            ToastUtils.show(ToastUtils.TYPE_ERROR, mError);
            return null;
        }
    }
}
