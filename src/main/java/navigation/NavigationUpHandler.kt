package navigation

/**
 * A screen that wants a say when the user goes up or back. MainActivity asks the current screen
 * first: true means the screen handled it (or blocks it), false lets navigation go on.
 */
interface NavigationUpHandler {
    fun handleNavigationUp(): Boolean
}
