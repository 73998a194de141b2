package me.nortavel.ormsync.net;

import a.a.a.n_2;
import a.a.a.q;
import a.a.a.r;

/**
 * Keeps the wrapper only; credentials are looked up through the request context, not read from the
 * wrapper's fields.
 */
class AuthInterceptor implements r {
    final HttpWrapper wrapper;

    AuthInterceptor(HttpWrapper httpWrapper) {
        this.wrapper = httpWrapper;
    }

    // sends the stored credentials with the first request instead of waiting for a challenge
    @Override
    public void a(q httpRequest, a.a.a.m.e httpContext) {
        a.a.a.b.g authScope = (a.a.a.b.g) httpContext.a("http.auth.target-scope");
        a.a.a.c.i credentialsProvider = (a.a.a.c.i) httpContext.a("http.auth.credentials-provider");
        n_2 targetHost = (n_2) httpContext.a("http.target_host");
        // Runs only while the scope has nothing set; when no credentials are found the request
        // goes on unchanged.
        if (authScope.c() == null) {
            a.a.a.b.l creds = credentialsProvider.a(new a.a.a.b.f(targetHost.a(), targetHost.b()));
            if (creds != null) {
                authScope.a(new a.a.a.h.a.b_2(), creds);
            }
        }
    }
}
