/*
 * Names the router's states, each carrying its RoutingStatus and whether relations have lines yet.
 * DiagramMeta reads the status back out of a state.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.diagram.RoutingStatus

/** Where the router of a diagram stands; relations have lines once it has routed. */
sealed class RoutingState(val status: RoutingStatus, val hasRouting: Boolean) {
    object NotConnected : RoutingState(RoutingStatus.NOT_CONNECTED, false)
    object Reconnecting : RoutingState(RoutingStatus.RECONNECTING, false)
    object DragInProgress : RoutingState(RoutingStatus.DRAG_IN_PROGRESS, false)
    object ConnectedAll : RoutingState(RoutingStatus.CONNECTED_ALL, true)
    object ConnectedSome : RoutingState(RoutingStatus.CONNECTED_SOME, true)

    override fun toString() = status.name
}

/**
 * Both functions only read the state's status; routingText gives the same text as toString.
 */
object DiagramMeta {
    fun routingText(state: RoutingState): String = state.status.name

    fun convert(fieldText: RoutingState): RoutingStatus = fieldText.status
}
