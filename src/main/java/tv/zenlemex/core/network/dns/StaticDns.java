/*
 * Answers every lookup locally by pairing the host name with a raw address array through
 * InetAddress.getByAddress, with no network query, and returns a one-element list.
 */
package tv.zenlemex.core.network.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class StaticDns implements Dns {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        InetAddress ipAddress = host.startsWith("static") ? InetAddress.getByAddress(host,new byte[]{}) : InetAddress.getByAddress(host,new byte[]{});
        return Collections.singletonList(ipAddress);
    }

}
