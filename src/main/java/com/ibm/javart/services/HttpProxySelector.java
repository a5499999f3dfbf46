/*
 * Picks a proxy for a request's URL from the default ProxySelector, preferring HTTP over SOCKS,
 * and opens the connection through it, returning null when no such proxy applies.
 */
package com.ibm.javart.services;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class HttpProxySelector {

	static HttpURLConnection getProxyConnection(HttpRequest httpRequest) throws IOException {
		String uri = httpRequest.getURL();
		Proxy proxy = getProxy(uri);
		if(proxy!=null) {
			// Records the proxy on the request so getExceptionURL can report it.
			httpRequest.setProxy("Using Proxy(" + proxy.toString() + "):::");
			return (HttpURLConnection) new URL(uri).openConnection(proxy);
	    } else {
	    	return null;
	    }
	}
	
	private static Proxy getProxy(String uri) {
		Proxy proxy = null;
        ProxySelector ps = ProxySelector.getDefault();
        try {
        	List l = ps.select(new URI(uri));
			if ((l != null) && (l.size() > 0)) {
			    // The first HTTP entry wins at once; otherwise the first SOCKS entry is kept, and
			    // DIRECT entries are skipped, so a list holding only DIRECT gives null.
			    for (int i = 0; i < l.size(); i++) {
			        Proxy p = (Proxy)l.get(i);
			        if (p.type() == Proxy.Type.HTTP) {
			        	return p;
			        }
			        if (p.type() == Proxy.Type.SOCKS) {
			        	if (proxy==null) {
			        		proxy = p;
			        	}
			        }
			    }
			}
		} catch (URISyntaxException e) {
		}
        // A URI that cannot be parsed also gives null.
        return proxy;
	}
}
