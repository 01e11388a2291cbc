package unnamed

/** A list of items paired with a completeness flag. */
private class ScanOutcome(val items: List<PuppetContext>, val complete: Boolean)
