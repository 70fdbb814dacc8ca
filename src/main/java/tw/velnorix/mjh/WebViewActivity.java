/*
 * A full-screen activity that POSTs the intent's "postData" extra to its "url" extra in a WebView,
 * with a close button over the top-right corner. Clicking the button finishes the activity. The
 * back key walks the page history first and falls through to default handling only when there is
 * no page to go back to. WebviewDlgClient only logs page starts, finishes and load errors.
 */
package tw.velnorix.mjh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WebViewActivity extends Activity implements View.OnClickListener {


    ImageButton closeBtn;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Web View
        RelativeLayout relative = new RelativeLayout(this);
        setContentView(relative);

        closeBtn = new ImageButton(this);
        closeBtn.setImageResource(R.drawable.close);
        closeBtn.setOnClickListener(this);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The size is in raw pixels, so the button's physical size changes with screen density.
        lp.width = 150;
        lp.height = 150;
        closeBtn.setLayoutParams(lp);

        webView = new WebView(this);
        webView.setWebViewClient(new WebviewDlgClient());
        RelativeLayout.LayoutParams wvlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvlp);


        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String postData = intent.getStringExtra("postData");
        // getBytes uses the platform default charset for the request body.
        webView.postUrl(url, postData.getBytes());

        relative.addView(webView);
        // Added after the WebView so it is drawn on top, because RelativeLayout stacks children in
        // the order they were added.
        relative.addView(closeBtn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the activity stays open while there is history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class WebviewDlgClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Util.LogInfo("onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            Util.LogInfo("onPageFinished " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Util.LogError("onReceivedError = " + error.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The default handler cancels the load, so a page with a certificate error does not
            // open and the error is only logged.
            super.onReceivedSslError(view, handler, error);
            Util.LogError("onReceivedSslError = " + error.toString());
        }

    }
}
