/*
 * Shows a help page in a WebView, choosing the page address from the device language, and drives a
 * progress bar from the page's load progress. The layout comes from getLayoutId and the page is
 * loaded in initData. No presenter is used, so loadPresenter returns null. The WebView is emptied
 * and destroyed in onDestroy before the base class cleanup runs.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;

public class HelpActivity extends BaseActivity {

    private static final String HELP_CN = "http://help.example/xpet/xpetHelp-cn.html";
    private static final String HELP_EN ="http://help.example/xpet/xpetHelp-en.html";
    private static final String HELP_FR = "http://help.example/xpet/xpetHelp-fr.html";
    private static final String HELP_JP= "http://help.example/xpet/xpetHelp-jp.html";
    private static final String HELP_KO ="http://help.example/xpet/xpetHelp-ko.html";
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.home_back)
    TextView homeBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getCurrentLang());
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the page has finished loading and the bar is hidden; any lower value,
                // such as a new page starting at 10, shows the bar again.
                if (newProgress == 100) {
                    mPbLoading.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                mPbLoading.setProgress(newProgress);//设置进度值
                super.onProgressChanged(webView, newProgress);
            }
        });
    }
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading an empty page first stops the current page from running before the WebView
            // is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.destroy();
        }
        // Last, because it unbinds mWebView.
        super.onDestroy();
    }
    /**
     * Starts this screen from any Context; it needs no extras.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context,HelpActivity.class));
    }


    /**
     * Matches the language code by its ending: "zh" gives the Chinese page, "ja" the Japanese one,
     * and an unlisted code such as "de" falls back to English.
     */
    private String getCurrentLang(){
        String language= getResources().getConfiguration().locale.getLanguage();
        if(language.endsWith("zh")){
            return HELP_CN;
        }else if(language.endsWith("en")){
            return HELP_EN;
        }else if(language.endsWith("ja")){
            return HELP_JP;
        }else if(language.endsWith("fr")){
            return HELP_FR;
        }else if(language.endsWith("ko")){
            return HELP_KO;
        }else{
            return HELP_EN;
        }
    }

}
