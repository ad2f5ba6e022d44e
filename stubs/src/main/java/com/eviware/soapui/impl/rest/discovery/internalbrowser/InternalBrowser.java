// Stand-in for the host platform's embedded browser of discovery, which is not rebuilt: navigating fetches the page
// through the recording proxy (so it is recorded like any client's request) and shows its text; any other client can
// use the proxy too.
package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.support.CommonJScrollPane;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class InternalBrowser {
    private final RestDiscoveryProxyController proxy;
    private final JTextArea page = new JTextArea();
    private final JComponent component = new CommonJScrollPane(page);

    public InternalBrowser(RestDiscoveryProxyController proxy) {
        this.proxy = proxy;
        page.setEditable(false);
        page.getAccessibleContext().setAccessibleName("Browser page");
    }

    public JComponent getComponent() {
        return component;
    }

    public String getPageText() {
        return page.getText();
    }

    /**
     * Loads the URL through the recording proxy; a URL that can't be loaded shows the error page's address and why.
     */
    public CompletableFuture<String> navigate(String url, String errorPageUrl) {
        HttpClient client = HttpClient.newBuilder()
                .proxy(ProxySelector.of(new InetSocketAddress(proxy.getHost(), proxy.getPort())))
                .connectTimeout(Duration.ofSeconds(10)).build();
        CompletableFuture<String> text;
        try {
            text = client.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> response.statusCode() + "\n\n" + response.body());
        } catch (IllegalArgumentException | NullPointerException e) {
            text = CompletableFuture.failedFuture(e);
        }
        return text.exceptionally(e -> errorPageUrl + "\n\n" + url + ": " + e.getMessage())
                .thenApply(shown -> {
                    SwingUtilities.invokeLater(() -> page.setText(shown));
                    return shown;
                });
    }
}
