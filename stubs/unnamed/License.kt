// Stand-in for the host application's class License.
package unnamed

/** A bought licence; the community edition has none. */
class License private constructor()
