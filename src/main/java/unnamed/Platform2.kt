package unnamed

/** The operating system the application runs on. */
enum class Platform2 { LINUX, MAC, WINDOWS }
