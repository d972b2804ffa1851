package app.live.player;

import app.live.ApiConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

/**
 * Host-to-IP table that a channel group's host setting fills (DispatchRunnable type 2): a host
 * set here resolves to its IP, any other host through the DNS-over-HTTPS endpoint chosen in the
 * settings (LiveSettingAdapter mode 1), or the system resolver when none is chosen.
 */
public final class DomainResolver implements Dns {
    public static final DomainResolver INSTANCE = new DomainResolver();
    private final ConcurrentHashMap<String, String> hosts = new ConcurrentHashMap<>();

    private volatile DnsOverHttps doh;

    private DomainResolver() {
    }

    /** Sets the DNS-over-HTTPS endpoint; null goes back to the system resolver. */
    public final void setUrl(HttpUrl url) {
        String local = ApiConfig.getInstance().dohUrl;
        if (url != null && local != null && !local.isEmpty()) {
            url = HttpUrl.get(local);
        }
        doh = url == null ? null : new DnsOverHttps.Builder().client(new OkHttpClient()).url(url).build();
    }

    public final void setDomainIp(String domain, String ip) {
        hosts.put(domain, ip);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = hosts.get(hostname);
        if (ip != null) {
            return Collections.singletonList(InetAddress.getByName(ip));
        }
        DnsOverHttps resolver = doh;
        return resolver != null ? resolver.lookup(hostname) : Dns.SYSTEM.lookup(hostname);
    }
}
