/*
 * Opens the contract page for one order in an in-app WebView with JavaScript and zoom enabled,
 * loading a server URL built from the "orderId" extra. Links clicked inside the page load in the
 * same WebView. A progress bar follows loading and hides once progress reaches 100.
 */
package com.garverel.activity;

import com.garverel.util.MyAppApiConfig;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garverel.administrator.garverel.R;

/**
 * 合同详情
 */

public class HetongActivity extends  BaseActivity{
    //示例WebView
    private android.webkit.WebView advertis_webview;
    //加载url
    private String webUrl;
    //进度条
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hetong);

        advertis_webview =(WebView)findViewById(R.id.hetong_webview);
        bar=(ProgressBar)findViewById(R.id.hetong_myProgressBar);

        //初始化WebView设置
        WebSettings webSettings = advertis_webview.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);

       // The order id is held in a variable named stata; a missing extra defaults to 0, which is
       // still sent as orderId=0.
       int stata=getIntent().getIntExtra("orderId",0);
        //加载订单合同页面
        advertis_webview.loadUrl(MyAppApiConfig.HOST_URL + "article/selectOrderContract?orderId="+stata);

        //当网页内容点击时默认跳转浏览器，所以要处理
        advertis_webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        //设置接收进度条进度改变的处理
        advertis_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
                // later page load after a finished one shows progress again.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

}
