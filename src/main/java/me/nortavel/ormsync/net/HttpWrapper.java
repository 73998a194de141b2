/*
 * Runs one prepared HttpClient request and keeps its status code and entity. A static block builds
 * a single pooled client for every wrapper created without both a user name and a password. A
 * wrapper with both gets its own client over the same connection manager and parameters, with
 * credentials and the preemptive AuthInterceptor added. Call perform after construction, then read
 * getStatusCode and getEntity; before perform they return 0 and null, and after a failed perform
 * they keep their earlier values.
 */
package me.nortavel.ormsync.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import me.nortavel.ormprovider.util.Logger;

public class HttpWrapper {
    /**
     * The same value serves as both the connect and the read timeout, and it is quoted in the
     * timeout log message.
     */
    private static int timeoutMs = 15 * 1000;
    /**
     * Built once in the static block and shared by every instance without credentials.
     */
    private static DefaultHttpClient httpClient;

    private DefaultHttpClient client = httpClient;
    private HttpRequestBase request;
    private String username = null;
    private String password = null;
    private StatusLine statusLine;
    private HttpEntity entity;
    private int statusCode;

    static {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

        // Pooled connections live at most 60 seconds, and the pool allows 20 connections in total
        // and 5 per route.
        PoolingClientConnectionManager cm = new PoolingClientConnectionManager(schemeRegistry, 60, TimeUnit.SECONDS);
        cm.setMaxTotal(20);
        cm.setDefaultMaxPerRoute(5);

        httpClient = new DefaultHttpClient(cm, httpParams);
    }

    public HttpWrapper(HttpRequestBase request, String userName, String password) {
        this.request = request;
        this.username = userName;
        this.password = password;

        // Credentials are set only when both name and password are given, and they go onto this
        // wrapper's own client over the shared connections, for the request's host only.
        if (this.username != null && this.password != null) {
            // Because the connection manager is shared, authenticated and plain wrappers draw from
            // the same 20-connection pool.
            client = new DefaultHttpClient(httpClient.getConnectionManager(), httpClient.getParams());
            setAuth(client);
        }
        init();
    }

    private void setAuth(DefaultHttpClient client) {
        AuthInterceptor aHttpReqInterceptor = new AuthInterceptor(this);
        Logger.logInfo("HttpWrapper", "Basic Http Authentication: " + username);

        UsernamePasswordCredentials hcUP = new UsernamePasswordCredentials(username, password);
        // A URI without an explicit port gives getPort() -1, which AuthScope treats as any port on
        // that host.
        client.getCredentialsProvider().setCredentials(new AuthScope(request.getURI().getHost(), request.getURI().getPort()), hcUP);
        // The interceptor is inserted at index 0 so it runs ahead of the client's other request
        // interceptors.
        client.addRequestInterceptor(aHttpReqInterceptor, 0);
    }

    private void init() {
    }

    @SneakyThrows
    private HttpResponse execute(HttpClient client,
                                                     HttpUriRequest httpRequest) {
        Logger.logInfo("HttpWrapper", "Doing Http " + httpRequest.getMethod() + " on " + httpRequest.getURI().toString());
        IOException exception = null;

        HttpResponse response = null;

        try {
            response = client.execute(httpRequest);
        } catch (ClientProtocolException | SocketTimeoutException e) {
            exception = e;
        }catch (IOException e) {
            exception = e;
        }



        if (exception != null) {
            String url = httpRequest.getURI().toString();
            // Each branch rethrows the caught exception unchanged. A socket read timeout is also
            // logged with the configured limit, for example "Timed out 15000 ms on" followed by
            // the URL.
            if (SocketTimeoutException.class.isAssignableFrom(exception.getClass())) {
                Logger.logInfo("HttpWrapper", "Timed out " + timeoutMs + " ms on " + url);
                throw exception;
            }

            if (ConnectTimeoutException.class.isAssignableFrom(exception.getClass())) {
                throw exception;
            }

            throw exception;
        }

        return response;
    }


    public void perform() {

        // uptimeMillis is monotonic, so the logged response time is unaffected by wall-clock
        // changes.
        long start = SystemClock.uptimeMillis();

        HttpResponse result = execute(client, request);
        statusLine = result.getStatusLine();
        statusCode = statusLine.getStatusCode();
        entity = result.getEntity();
        Logger.logInfo("HttpWrapper", "resultCode: " + statusCode);

        long responseTime = SystemClock.uptimeMillis() - start;
        Logger.logInfo("HttpWrapper", "responseTime: " + responseTime + " ms");
    }



    public int getStatusCode() {
        return statusCode;
    }

    public HttpEntity getEntity() {
        return entity;
    }

}
