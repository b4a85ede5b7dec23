package com.quavaTra.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机IP地址（支付时提交）
 */
public class IpAddressUtil {

    /**
     * 第一个非回环的IPv4地址，没有时为null
     */
    public String getLocalIpv4Address() {
        return find(true);
    }

    /**
     * 第一个非回环的IP地址，没有时为null
     */
    public String getLocalIpAddress() {
        return find(false);
    }

    private String find(boolean ipv4Only) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (!ipv4Only || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
