/*
 * Shows a contract page in a full-screen dialog and signs the contract once the user agrees. The
 * WebView is set up and loaded when the dialog is created, and a tap on the agree text sends
 * signThirdContract through WealthAPI behind a loading spinner. Only a result code of 0 calls the
 * optional ContractAgreeListener and dismisses the dialog; any other code leaves it open and shows
 * a toast. Pending WealthAPI requests are cancelled when the dialog leaves its window.
 */
package com.kk.sleep.mine.pruse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.WealthAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.MenuDialog;

public class ThirdContractDialog extends MenuDialog implements View.OnClickListener {

    private Context context;

    private WealthAPI wealthApi;
    private WebView contractWebView;
    private TextView agreeTextView;
    private LoadingDialog loadingDialog;
    private ProgressBar progressBar;
    private ContractAgreeListener agreeListener;
    private String contractUrl;

    /**
     * Throws IllegalStateException unless the context is an Activity. That same context is later
     * used for the loading dialog and the toasts.
     */
    public ThirdContractDialog(Context context, String contractUrl) {
        super(context, R.style.menudialogStyle);
        if (!(context instanceof Activity)) {
            throw new IllegalStateException(
                    "context must be instance of Activity");
        }
        this.context = context;
        this.contractUrl = contractUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_third_contract);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);
        // Setting both dimensions to MATCH_PARENT makes the dialog fill the screen instead of
        // wrapping its content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        contractWebView = (WebView) findViewById(R.id.contract_webview);
        agreeTextView = (TextView) findViewById(R.id.contract_agree_tv);
        progressBar = (ProgressBar) findViewById(R.id.webview_ProgressBar);
        agreeTextView.setOnClickListener(this);

        loadContractPage();
        // The service is created after the click listener is registered, but still within this one
        // main-thread call, so it is set before any click can reach signContract.
        wealthApi = RetrofitServiceProvider.getService(WealthAPI.class);
    }

    private void loadContractPage() {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100. Any lower value shows it again if it was
                // hidden: progress 40, for example, shows the bar at 40.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if(progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        };
        // With a WebViewClient set, links followed from the contract page load inside this WebView
        // rather than being passed to an external browser.
        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        };
        contractWebView.getSettings().setDomStorageEnabled(true);
        contractWebView.getSettings().setJavaScriptEnabled(true);
        contractWebView.setScrollbarFadingEnabled(false);
        contractWebView.setHorizontalScrollBarEnabled(false);
        contractWebView.setWebViewClient(mWebViewClient);
        contractWebView.setWebChromeClient(webChromeClient);
        // This replaces the WebView's default user agent entirely with a fixed string.
        contractWebView.getSettings().setUserAgentString("AndroidWebView");
        // Passing true clears the disk cache as well as memory, so the contract page is fetched
        // fresh each time.
        contractWebView.clearCache(true);
        LogUtils.log("ThirdContractDialog", "mcontractUrl = " + contractUrl);
        contractWebView.loadUrl(contractUrl);
    }

    private void showLoading(){
        // A single LoadingDialog is created on first use and reused for every later request.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.showLoading("", false);
    }

    private void hideLoading(){
        // Does nothing if showLoading was never called.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public void setAgreeListener(ContractAgreeListener agreeListener){
        this.agreeListener = agreeListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any sign request still pending, so its callback does not run against a dialog
        // that has already closed.
        RetrofitServiceProvider.cancelRequests(wealthApi);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.contract_agree_tv:
                signContract();
                break;
        }
    }

    private void signContract(){
        showLoading();
        wealthApi.signThirdContract().enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult result) {
                hideLoading();
                // Code 0 is the only success: the listener runs before dismiss, and a null
                // listener is skipped.
                if(result.code == 0){
                    if(agreeListener != null){
                        agreeListener.onAgreed();
                    }
                    dismiss();
                }else{
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected boolean interceptError(BaseError error) {
                hideLoading();
                return false;
            }
        });
    }

    /**
     * Called only after the server has accepted the signature.
     */
    public interface ContractAgreeListener{
        void onAgreed();
    }
}
