package unnamed

/** What closing the welcome window does: offer something first, close and count the user as held out, or just close. */
enum class ExitOfferOutcome { OFFER, HOLD_OUT, QUIT }
