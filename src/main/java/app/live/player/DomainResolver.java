package app.live.player;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Host-to-IP table that a channel group's host setting fills (DispatchRunnable type 2): a host
 * set here resolves to its IP, any other host through the system resolver.
 */
public final class DomainResolver implements Dns {
    public static final DomainResolver INSTANCE = new DomainResolver();
    private final ConcurrentHashMap<String, String> hosts = new ConcurrentHashMap<>();

    private DomainResolver() {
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
        return Dns.SYSTEM.lookup(hostname);
    }
}
