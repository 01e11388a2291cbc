package unnamed;

/** What the user chose, or a cancel. */
interface UserResponse {}
