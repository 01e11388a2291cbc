package unnamed

/** What a call does to the window it aims at: reads it, acts on it, or answers the pending chooser. */
enum class AccessMode { READ, ACT, ANSWER_CHOOSER }
