/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package unnamed

class PrivateConstructorHolder private constructor()
