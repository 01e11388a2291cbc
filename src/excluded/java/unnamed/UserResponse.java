package unnamed;

/** What the user chose, or a cancel. */
sealed interface UserResponse permits Cancel, PathsAnswer {}
