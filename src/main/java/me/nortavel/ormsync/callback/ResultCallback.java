/*
 * Callback whose single method receives the finished result of type T.
 */
package me.nortavel.ormsync.callback;

public interface ResultCallback<T> {
    void onComplete(T result);

}
