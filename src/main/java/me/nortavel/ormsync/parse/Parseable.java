/*
 * Marker interface with one type parameter and no members.
 */
package me.nortavel.ormsync.parse;

public interface Parseable<O> {
    ;
}
