package unnamed

/** A cursor route through menus and popups, stop by stop. */
class PopupRoute(val targets: List<MenuStep>)
