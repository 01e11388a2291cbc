package unnamed

import javafx.scene.web.WebView

/** An element resolved inside a `WebView`'s document. */
public class WebViewTarget(
    private val webView: WebView,
    private val page: WebElementMatch,
) : ResolvedKind
