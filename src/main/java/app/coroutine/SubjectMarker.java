/*
 * Element-less marker annotation; without @Retention it defaults to CLASS retention and is
 * invisible to reflection.
 */
package app.coroutine;

public @interface SubjectMarker {

}
