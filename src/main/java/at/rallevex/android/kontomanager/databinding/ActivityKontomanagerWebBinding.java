package at.rallevex.android.kontomanager.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import at.rallevex.android.kontomanager.R;

/**
 * The binding of layout activity_kontomanager_web, in the shape view binding generates it. The
 * layout's root is the WebView itself.
 */
public final class ActivityKontomanagerWebBinding {
  private final WebView rootView;

  public final WebView webView;

  private ActivityKontomanagerWebBinding(WebView rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public WebView getRoot() {
    return rootView;
  }

  public static ActivityKontomanagerWebBinding inflate(LayoutInflater inflater) {
    WebView webView = (WebView) inflater.inflate(R.layout.activity_kontomanager_web, null, false);
    return new ActivityKontomanagerWebBinding(webView, webView);
  }
}
