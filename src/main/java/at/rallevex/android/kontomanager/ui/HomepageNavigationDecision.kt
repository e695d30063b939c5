package at.rallevex.android.kontomanager.ui

/**
 * Sealed, so a `when` over the decision must handle all four cases.
 */
internal sealed class HomepageNavigationDecision {
    /** Es wird bereits eine interne Seite dargestellt: es darf nichts passieren. */
    data object DoNothing : HomepageNavigationDecision()
    /** normales Aktualisieren oder Navigation auf eine interne Seite */
    data class LoadInWebView(val url: String) : HomepageNavigationDecision()
    /** Navigation auf eine Seite außerhalb der Allowlist -> Browser statt WebView */
    data class LaunchExternal(val url: String) : HomepageNavigationDecision()
    /** aktuelle Seite neu laden */
    data object Reload : HomepageNavigationDecision()
}
