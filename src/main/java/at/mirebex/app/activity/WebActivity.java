/*
 * Opens the deal passed as a Parcelable extra in a WebView. The up arrow is enabled after
 * injection, and once the views are bound the deal's link URL is loaded.
 */
package at.mirebex.app.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.mirebex.app.R;
import at.mirebex.app.pojo.Deal;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the deal's web page (its LINK) in a WebView.
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends Activity {

    @Extra
    protected Deal mDeal;

    @ViewById(R.id.web_view)
    protected WebView mWebView;

    @AfterInject
    protected void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Links and redirects stay in the WebView.
     */
    @AfterViews
    protected void loadDeal() {
        mWebView.setWebViewClient(new WebViewClient());
        // Needs a non-null mDeal. The URL is read once per view binding, so a later intent does
        // not reload the page.
        mWebView.loadUrl(mDeal.getLinkUrl());
    }

    @OptionsItem(android.R.id.home)
    protected void homeClicked() {
        // Finishing returns to whichever screen started this one.
        finish();
    }
}
