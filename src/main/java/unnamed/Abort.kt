package unnamed

/** A grabbed frame in a recording's queue, written 1 + [repeats] times. */
class Abort(val bytes: ByteArray, val repeats: Int) : Termination
