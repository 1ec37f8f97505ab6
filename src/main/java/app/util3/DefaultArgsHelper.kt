/*
 * An empty class whose only member is an empty companion object.
 */
package app.util3

class DefaultArgsHelper {

    companion object
}
