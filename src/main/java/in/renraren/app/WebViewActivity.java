/*
 * Shows the tracking page of one order, named by the "order_id" extra (the order's display
 * number), in a WebView. The page is served by the app's backend, under its base URL.
 */
package in.renraren.app;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.renraren.app.network.ApiClient;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Also read by onBackPressed to step back through pages loaded inside it.
     */
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.image_back).setOnClickListener(view -> onBackPressed());

        String orderId = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.text_title)).setText(String.format("Track Order #%s", orderId));
        // Setting a WebViewClient keeps followed links inside this view. The spinner is hidden
        // once a page finishes, and this code does not show it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // The order id is URL-encoded, so "A 12" becomes "A%2012". Retrofit base URLs end in a
        // slash, so this yields base/track?order_id=....
        String url = ApiClient.getClient().baseUrl() + "track?order_id=" + Uri.encode(orderId);
        if (Internet.isConnected(getApplicationContext())) {
            webView.loadUrl(url);
        } else {
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    // Reuses the URL built above; loading happens only once a connection exists.
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        webView.loadUrl(url);
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
