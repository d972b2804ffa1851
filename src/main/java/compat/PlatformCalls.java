/*
 * Static one-call forwarders to Android framework APIs: GnssStatus satellite queries, locale
 * lists, MediaBrowser subscriptions, transport-control preparation, notification style classes and
 * picture-in-picture on LivePlayActivity. The abstract class holds no state, so each result
 * depends only on the arguments. No argument is checked for null, so a null receiver fails inside
 * the forwarded call.
 */
package compat;

import android.app.Notification;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.GnssStatus;
import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;

public abstract class PlatformCalls {
    public static float luminance(int i) {
        return Color.luminance(i);
    }

    /**
     * Index i selects one satellite and must lie between 0 and getSatelliteCount() minus one, the
     * range every per-index GnssStatus accessor here shares.
     */
    public static int svid(GnssStatus status, int i) {
        return status.getSvid(i);
    }

    public static float cn0DbHz(GnssStatus status, int i) {
        return status.getCn0DbHz(i);
    }

    /**
     * Returns the Class object itself rather than an instance, so callers can test against or
     * reflect on the style type.
     */
    public static Class messagingStyleClass() {
        return Notification.MessagingStyle.class;
    }

    public static boolean hasEphemerisData(GnssStatus status, int i) {
        return status.hasEphemerisData(i);
    }

    /**
     * Equality is decided by status, so status must be non-null while o may be null.
     */
    public static boolean statusEquals(GnssStatus status, Object o) {
        return status.equals(o);
    }

    public static int statusHashCode(GnssStatus status) {
        return status.hashCode();
    }

    /**
     * Parses a comma-separated list of language tags, the same form that toLanguageTags below
     * produces.
     */
    public static LocaleList forLanguageTags(String str) {
        return LocaleList.forLanguageTags(str);
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void enterPictureInPictureMode(LivePlayActivity livePlayActivity) {
        livePlayActivity.enterPictureInPictureMode();
    }

    /**
     * Removes the subscription made with this callback for the given parent id, undoing a matching
     * subscribe call.
     */
    public static void unsubscribe(MediaBrowser mediaBrowser, String str, MediaBrowser.SubscriptionCallback subscriptionCallback) {
        mediaBrowser.unsubscribe(str, subscriptionCallback);
    }

    public static Class decoratedCustomViewStyleClass() {
        return Notification.DecoratedCustomViewStyle.class;
    }

    public static void setLocales(Configuration configuration, LocaleList localeList) {
        configuration.setLocales(localeList);
    }

    public static void subscribe(MediaBrowser mediaBrowser, String str, Bundle bundle, MediaBrowser.SubscriptionCallback subscriptionCallback) {
        mediaBrowser.subscribe(str, bundle, subscriptionCallback);
    }

    /**
     * These prepare variants ask the session to get ready for playback without starting it.
     */
    public static void prepare(MediaController.TransportControls transportControls) {
        transportControls.prepare();
    }

    public static void prepareFromUri(MediaController.TransportControls transportControls, Uri uri, Bundle bundle) {
        transportControls.prepareFromUri(uri, bundle);
    }

    public static boolean hasAlmanacData(GnssStatus status, int i) {
        return status.hasAlmanacData(i);
    }

    public static int getSatelliteCount(GnssStatus status) {
        return status.getSatelliteCount();
    }

    public static int getConstellationType(GnssStatus status, int i) {
        return status.getConstellationType(i);
    }

    public static void prepareFromMediaId(MediaController.TransportControls transportControls, String str, Bundle bundle) {
        transportControls.prepareFromMediaId(str, bundle);
    }

    public static boolean isInPictureInPictureMode(LivePlayActivity livePlayActivity) {
        return livePlayActivity.isInPictureInPictureMode();
    }

    /**
     * The parameters are in reverse order to the call: localeList is the receiver and must be
     * non-null, and obj is compared against it.
     */
    public static boolean localeListEquals(Object obj, LocaleList localeList) {
        return localeList.equals(obj);
    }

    public static float getAzimuthDegrees(GnssStatus status, int i) {
        return status.getAzimuthDegrees(i);
    }

    /**
     * Replaces the process-wide default locale list, so later lookups that use the default see the
     * new value.
     */
    public static void setDefault(LocaleList localeList) {
        LocaleList.setDefault(localeList);
    }

    public static void prepareFromSearch(MediaController.TransportControls transportControls, String str, Bundle bundle) {
        transportControls.prepareFromSearch(str, bundle);
    }

    /**
     * An unchecked cast: a non-GnssStatus argument throws ClassCastException, while null passes
     * through as null.
     */
    public static GnssStatus asGnssStatus(Object obj) {
        return (GnssStatus) obj;
    }

    public static String toLanguageTags(LocaleList localeList) {
        return localeList.toLanguageTags();
    }

    public static float getElevationDegrees(GnssStatus status, int i) {
        return status.getElevationDegrees(i);
    }

    public static Notification.MessagingStyle asMessagingStyle(Object obj) {
        return (Notification.MessagingStyle) obj;
    }

    public static boolean isEmpty(LocaleList localeList) {
        return localeList.isEmpty();
    }
}
