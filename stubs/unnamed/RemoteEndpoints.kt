// Stand-in for the host application's class RemoteEndpoints, the addresses of its own AI service.
package unnamed

object RemoteEndpoints {
    /** The service's address: none here, since the service is reached only by a signed-in, licensed account. */
    fun defaultEndpoint(): String? = null
}
