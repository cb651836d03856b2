/*
 * An OkHttp Dns that resolves host names through dnsjava instead of the system resolver. The first
 * lookup calls init, which replaces dnsjava's process-wide default resolver with an
 * ExtendedResolver. That resolver combines the previous default, two public Google DNS servers and
 * a fixed private address. Each lookup returns exactly one address to OkHttp.
 */
package com.taltelin.scanbaggo.transport;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public class OkHttpDns implements Dns {

    /**
     * Set before the resolvers are built, so a failed setup is not attempted again.
     */
    private boolean mInitialized = false;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        init(); // lazy init

        try {
            // The list always holds one address, so OkHttp has only one address to try.
            return Collections.singletonList(Address.getByName(hostname));
        } catch (UnknownHostException e) {
            // The exception is passed to OkHttp unchanged.
            throw e;
        }
    }

    private void init() {

        if (mInitialized) return;
        mInitialized = true;

        try {

            Resolver defaultResolver, googleResolver, googleSecondaryResolver, routerResolver;

            defaultResolver = Lookup.getDefaultResolver();
            googleResolver = new SimpleResolver("8.8.8.8");
            googleSecondaryResolver = new SimpleResolver("8.8.4.4");
            routerResolver = new SimpleResolver("192.168.252.1");

            ExtendedResolver eresolver = new ExtendedResolver(new Resolver[]{
                    defaultResolver, googleResolver, googleSecondaryResolver, routerResolver});

            // A static setting, so it applies to every dnsjava Lookup in the process and not just
            // to this instance.
            Lookup.setDefaultResolver(eresolver);
        } catch (UnknownHostException e) {
            // Reached when any SimpleResolver cannot be created; setDefaultResolver has not run,
            // so the default resolver stays as it was.
            Log.w("DNS", "Couldn't initialize custom resolvers");
        }

    }
}
