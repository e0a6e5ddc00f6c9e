/*
 * Loads a payment page from the URL in the intent extras and, after the first page load finishes,
 * fills its form by running JavaScript. The script sets the account number, then, for the
 * VISA/Master or AMEX method, the amount and email fields and a click on the matching option, and
 * finally calls validate_email. Every extras value passes through escapeJs before it goes inside a
 * single-quoted script string. iCntload counts finished loads so the form is filled only once.
 */
package com.torsalin.lk.cebcare;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity  extends AppCompatActivity {
    /**
     * Counts onPageFinished calls; only the first one injects the form script.
     */
    int iCntload=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Touches outside the window do not finish this activity.
        setFinishOnTouchOutside(false);
        WebView webView = (WebView)findViewById(R.id.webview);
        // The injected calls use the page's $ function and its own functions, so JavaScript has to
        // be enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        final Bundle extras = getIntent().getExtras();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with certificate errors never finishes
                // and gets no script.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                iCntload++;
                String accNo="";String amount="";String email="";String paymentMethod="";
                if(iCntload<2){
                    // With no extras the values stay empty, and the account field is set to an
                    // empty string.
                    if(extras !=null ){
                        accNo = extras.getString("accountno");
                        amount = extras.getString("amount");
                        email = extras.getString("email");
                        paymentMethod =extras.getString("paymentmethod");
                    }
                    view.loadUrl("javascript:(function() { $('#iAccount_number').val('"+escapeJs(accNo)+"');show_detail_1();})()");

                    // Only the exact texts "VISA/Master" and "AMEX" fill amount and email; any
                    // other method fills the account number alone.
                    if(paymentMethod!=null  && paymentMethod.contentEquals("VISA/Master")){
                        view.loadUrl("javascript:(function() { $('#fAmount').val('"+escapeJs(amount)+"');$('#CfAmount').val('"+escapeJs(amount)+"');$('#vEmail2').val('"+escapeJs(email)+"');$('#vCEmail').val('"+escapeJs(email)+"');$('#a-option').trigger('click');})()");
                    } else if(paymentMethod!=null  && paymentMethod.contentEquals("AMEX")){
                        view.loadUrl("javascript:(function() { $('#fAmount').val('"+escapeJs(amount)+"');$('#CfAmount').val('"+escapeJs(amount)+"');$('#vEmail2').val('"+escapeJs(email)+"');$('#vCEmail').val('"+escapeJs(email)+"');$('#b-option').trigger('click');})()");
                    }
                    view.loadUrl("javascript:(function() { validate_email();})()");
                }
            }});
        // Without extras no page is loaded.
        if(extras !=null ){
            String url = extras.getString("url");
            webView.loadUrl(url);
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled, and
        // a'b becomes a\'b. A null value becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    void Increment(){
    }
}
