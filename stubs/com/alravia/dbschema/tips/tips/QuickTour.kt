// Stand-in for the host application's class QuickTour.
package com.alravia.dbschema.tips.tips

import unnamed.PromptKind

/** A tour of the [kind]; [offered] when the user took it from an offer. */
class QuickTour(val kind: PromptKind, val offered: Boolean)
