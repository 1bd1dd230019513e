/*
 * Binds CardFragment's three view fields by id in the constructor and clears them in unbind. Each
 * lookup requires the view to exist with the expected type, and fails otherwise. unbind may run
 * only once, and a second call throws.
 */
package com.synelio.word.modules.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synelio.word.jswebview.ActivityWebView;
import com.synelio.word.jswebview.WebLoadingLayout;
import com.zyt.mediation.ks.R;

public class CardFragment_ViewBinding implements Unbinder {
  public CardFragment target;

  @UiThread
  public CardFragment_ViewBinding(CardFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception ButterKnife throws when the view is missing
    // or of another type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", ActivityWebView.class);
    target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", Button.class);
    target.webLoadingLayout = Utils.findRequiredViewAsType(source, R.id.wll, "field 'webLoadingLayout'", WebLoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Target is cleared before the fields, so any later unbind hits the check above and throws.
    this.target = null;

    target.webView = null;
    target.retryBtn = null;
    target.webLoadingLayout = null;
  }
}
