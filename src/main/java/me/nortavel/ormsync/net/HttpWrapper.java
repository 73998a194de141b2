package me.nortavel.ormsync.net;

import a.a.a.ae;
import a.a.a.b.q;
import a.a.a.h.c.n;
import a.a.a.k_2;
import a.a.a.s;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import me.nortavel.ormprovider.util.Logger;

public class HttpWrapper {
    /**
     * 15000 ms, shared by every wrapper; it is also the figure reported in the timeout log line.
     */
    private static int timeoutMs = 15 * 1000;
    /**
     * Built once in the static block and shared by every instance.
     */
    private static a.a.a.h.b.i httpClient;

    private a.a.a.c.b.j request;
    private String username = null;
    private String password = null;
    private ae response;
    private k_2 httpResponse;
    private int statusCode;

    static {
        a.a.a.k.b_2 httpParams = new a.a.a.k.b_2();
        a.a.a.k.c_2.c(httpParams, timeoutMs);
        a.a.a.k.c_2.a(httpParams, timeoutMs);

        a.a.a.e.c.g schemeRegistry = new a.a.a.e.c.g();
        // http is registered on port 80 and https on 443.
        schemeRegistry.a(new a.a.a.e.c.d("http", 80, a.a.a.e.c.c_2.a()));
        schemeRegistry.a(new a.a.a.e.c.d("https", 443, a.a.a.e.d.e.a()));

        n cm = new n(schemeRegistry, 60, TimeUnit.SECONDS);
        cm.a(20);
        cm.b(5);

        httpClient = new a.a.a.h.b.i(cm, httpParams);
    }

    public HttpWrapper(a.a.a.c.b.j request, String userName, String password) {
        this.request = request;
        this.username = userName;
        this.password = password;

        // Credentials are set only when both name and password are given, and they go onto the
        // shared static client, not a copy owned by this wrapper.
        if (this.username != null && this.password != null) {
            setAuth(httpClient);
        }
        init();
    }

    private void setAuth(a.a.a.h.b.i client) {
        AuthInterceptor aHttpReqInterceptor = new AuthInterceptor(this);
        Logger.logInfo("HttpWrapper", "Basic Http Authentication: " + username);

        q hcUP = new q(username, password);
        client.E().a(a.a.a.b.f.d, hcUP);
        client.a(aHttpReqInterceptor, 0);
    }

    private void init() {
    }

    @SneakyThrows
    private s execute(a.a.a.c.j client,
                                                     a.a.a.c.b.l httpRequest) {
        Logger.logInfo("HttpWrapper", "Doing Http " + httpRequest.a_() + " on " + httpRequest.h().toString());
        IOException exception = null;

        s response = null;

        try {
            // Every IOException is caught here and rethrown unchanged; @SneakyThrows lets it leave
            // without a throws clause.
            response = client.a(httpRequest);
        } catch (a.a.a.c.f | SocketTimeoutException e) {
            exception = e;
        }catch (IOException e) {
            exception = e;
        }



        if (exception != null) {
            long timeout = timeoutMs;
            String url = httpRequest.h().toString();
            // A socket timeout is logged with the configured timeout first; every branch rethrows
            // the same exception.
            if (SocketTimeoutException.class.isAssignableFrom(exception.getClass())) {
                Logger.logInfo("HttpWrapper", "Timed out " + timeout + " ms on " + url);
                throw exception;
            }

            if (a.a.a.e.h.class.isAssignableFrom(exception.getClass())) {
                throw exception;
            }

            throw exception;
        }

        return response;
    }


    public void perform() {

        // uptimeMillis is not moved by wall-clock changes, so the logged time is a true elapsed
        // time.
        long start = SystemClock.uptimeMillis();

        // An exception from execute leaves perform at once, so status code and response keep their
        // earlier values.
        s result = execute(httpClient, request);
        response = result.a();
        statusCode = response.b();
        httpResponse = result.b();
        Logger.logInfo("HttpWrapper", "resultCode: " + statusCode);

        long responseTime = SystemClock.uptimeMillis() - start;
        Logger.logInfo("HttpWrapper", "responseTime: " + responseTime + " ms");
    }



    /**
     * 0 until perform succeeds.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public k_2 getResponse() {
        return httpResponse;
    }

}
