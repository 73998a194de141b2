/*
 * Request interceptor that attaches basic authentication before the server asks for it, using
 * credentials that HttpWrapper registered for the target host. It reads the target auth state, the
 * credentials provider and the target host from the execution context under HttpClient's standard
 * attribute names.
 */
package me.nortavel.ormsync.net;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

class AuthInterceptor implements HttpRequestInterceptor {
    final HttpWrapper wrapper;

    AuthInterceptor(HttpWrapper httpWrapper) {
        this.wrapper = httpWrapper;
    }

    // sends the stored credentials with the first request instead of waiting for a challenge
    @Override
    public void process(HttpRequest httpRequest, HttpContext httpContext) {
        AuthState authState = (AuthState) httpContext.getAttribute("http.auth.target-scope");
        CredentialsProvider credentialsProvider = (CredentialsProvider) httpContext.getAttribute("http.auth.credentials-provider");
        HttpHost targetHost = (HttpHost) httpContext.getAttribute("http.target_host");
        // An auth scheme that is already set is left alone. When no credentials match the host and
        // port, the request goes out unauthenticated.
        if (authState.getAuthScheme() == null) {
            Credentials creds = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
            if (creds != null) {
                authState.update(new BasicScheme(), creds);
            }
        }
    }
}
