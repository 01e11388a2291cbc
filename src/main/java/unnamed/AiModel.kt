/*
 * Maps reasoning-effort names to constants. fromId matches the id exactly and gives null for a
 * null or unknown id.
 */
package unnamed

/** How hard a model reasons before it answers, as the services name it. */
enum class AiModel(val id: String) {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high");

    companion object {
        /** The effort named [id]; null for none. */
        fun fromId(id: String?): AiModel? = entries.firstOrNull { it.id == id }
    }
}
