/*
 * Hosts the app's web content in an AgentWeb-managed WebView, connects it to native features, and
 * checks for an app update at launch. onCreate restores saved cookies, builds the WebView with
 * RWebViewClient and RWebChomeClient, exposes an HTMLInterface to page script under the name
 * "appp", and then loads the base URL; onDestroy saves that host's cookies again for the next
 * launch. File-chooser requests from the page and calls to chooseMulti all go through chooseImg,
 * which asks for camera and storage permission before opening ImagePicker. onActivityResult turns
 * the picked paths into file Uris, and onReceiveChooseImg gives them to whichever WebView callback
 * is pending; if none is pending, it Base64-encodes the files and passes them to the page's
 * loadimage function.
 */
package com.melverel.yyw.yyw;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.just.agentweb.AgentWeb;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.melverel.yyw.yyw.glide.GlideApp;
import com.melverel.yyw.yyw.util.AppInnerDownLoder;
import com.melverel.yyw.yyw.util.AppUtils;
import com.melverel.yyw.yyw.util.HttpUtil;
import com.melverel.yyw.yyw.util.RWebChomeClient;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RWebChomeClient.OpenFileChooserCallBack {
    
    /**
     * The AgentWeb lifecycle is forwarded in onPause, onResume and onDestroy, and its URL loader
     * runs every JavaScript call into the page.
     */
    private AgentWeb mAgentWeb;
    LinearLayout llWrapper;
    /**
     * Base URL of the web app. getDomain also derives the cookie host from it, and the go-back
     * button appends a hash route to it.
     */
    String urlo = "http://www.app.example:88/";
    /**
     * Requested once in onCreate; the response decides whether the update dialog is shown.
     */
    String urlupdate = "http://www.app.example:66/api/App/GetLastAppVersion";
    String permissionChooseImg = "请开启选择图片需要的相应权限";
    ImageView image;
    TextView text;


    private static final int REQUEST_CODE_CHOOSE_ONE = 1501;
    private static final int REQUEST_CODE_CHOOSE_MULTI = 1502;

    /**
     * Pending WebView file-chooser callbacks. onReceiveChooseImg checks the single-Uri one first
     * and clears whichever one it answers.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private AppCompatButton goback;
    private AppCompatButton share;
    private AppCompatButton customerService;
    private WebView mWebView;
    /**
     * Requested through checkPermissions before the image picker opens.
     */
    public static final String[] ChooseImgPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    List<File> files;
    /**
     * Set through setToken. While it is non-empty, the share button also posts a points request
     * carrying it.
     */
    private String token = null;
    /**
     * True when the newer version is compulsory. The splash overlay then stays visible after the
     * countdown, and the update dialog loses its cancel button and cannot be dismissed.
     */
    boolean isSkip = false;
    int time = 0;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        llWrapper = findViewById(R.id.ll_wrapper);
        image = findViewById(R.id.image);
        text = findViewById(R.id.text);
        goback = findViewById(R.id.goback);
        share = findViewById(R.id.share);
        customerService = findViewById(R.id.customer_service);

        ConfigManager.getInstance().setSelectionMode(0);

        // The client gets the three shop buttons so it can show or hide them on each navigation.
        RWebViewClient client = new RWebViewClient();
        client.setAppCompatButton(goback, share, customerService);

        // AppUtils receives the Application here, before any toast, loading call or ResUtils
        // lookup below.
        AppUtils.self().setApplication(getApplication());
        // Returns to the home route inside the web app and hides the shop buttons, because that
        // route is not under the shop host.
        goback.setOnClickListener((v) -> {
            mWebView.loadUrl(urlo + "#/home2/inheritance");
            goback.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            customerService.setVisibility(View.GONE);
        });
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.getString("url");
            }
        }
        try {

        // Saved cookies go into CookieManager before the WebView is built, so the first real page
        // request already carries them.
        setCookies(urlo);
            // Starts on about:blank, and the base URL is loaded only after the JavaScript object
            // is attached. A WebView interface only becomes visible from the next page load
            // onward.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(llWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebViewClient(client).setWebChromeClient(new RWebChomeClient(this))
                    
                    .createAgentWeb()
                    .ready()
                    .go("about:blank");
            final HTMLInterface htmli = new HTMLInterface(this, mAgentWeb);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("appp", htmli);
            mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(false);
            mWebView = mAgentWeb.getWebCreator().getWebView();
            mWebView.loadUrl(urlo);
            share.setOnClickListener(v -> {
                try {
                    // htmli.share takes a JSON string with title, description, img and url fields;
                    // the catch below handles a JSONException it throws.
                    htmli.share(String.format("{\"title\":%s,\"description\":\"%s\",\"img\":\"%s\",\"url\":\"%s\"}",
                            "一个中药资源顶级团队，花了一整年时间，就开了一个小小的网店？"
                            , "让你看到真正的道地之美、闻到真正的道地之香，尝到真正的道地之味，感受道地的真正价值。"
                            , ""
                            ,"https://shop.store.example/v2/home"
                      ));
                    // The points request is sent only when a non-empty token exists, and its
                    // response is only logged.
                    if (!TextUtils.isEmpty(token)) {
                        HttpUtil.post("http://203.0.113.10:66/api/MasterRank/AddPointForApp", "{\"addPointType\":3}", token, new HttpUtil.Back() {
                            @Override
                            public void call(String json) {
                                Log.d("xxxxxxxxxx========>",json);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            customerService.setOnClickListener(v -> {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + "00000000000"));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            });
        }catch (Throwable t){

        }
        // The parsed fields are compared with the installed versionCode. For example, installed 5
        // and server 6 with isCompel true shows the overlay image and a dialog with no cancel
        // button; a server version equal to or lower than the installed one shows nothing.
        HttpUtil.get(urlupdate, new HttpUtil.Back() {
            @Override
            public void call(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        JSONObject node = obj.getJSONObject("data");
                        node.getInt("appId");
                        int versionCode = node.getInt("appVersion");
                        node.getString("versionName");
                        String title = node.getString("title");
                        String content = node.getString("content");
                        boolean isCompel = node.getBoolean("isCompel");
                        String update_url = node.getString("url");

                        int vcode = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
                        if (vcode < versionCode) {
                            // The view changes are posted to the UI thread, and isSkip is set
                            // first because forceUpdate reads it when it builds the dialog.
                            runOnUiThread(() -> {
                                isSkip = isCompel;
                                if(isCompel) {
                                    image.setVisibility(View.VISIBLE);
                                }else{
                                    image.setVisibility(View.GONE);
                                }
                                forceUpdate(MainActivity.this, title, update_url, content);
                            });

                        }
                    }
                } catch (Exception e) {
                    // A failed request parse or a missing key ends the check with no dialog, and
                    // isSkip stays false.
                    e.printStackTrace();
                }
            }
        });

        // Three-second countdown with one-second ticks. Integer division rounds down and +1 turns
        // that into whole seconds left: 2,400 ms left shows 2 + 1 = 3.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                text.setText("还剩" + (millisUntilFinished / 1000 + 1) + "秒");

            }

            @Override
            public void onFinish() {
                // If a compulsory update was found before this point, the overlay stays up with an
                // "updating" text instead of hiding.
                if (!MainActivity.this.isSkip) {
                    text.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                }else{
                    text.setText("更新中...");
                }
            }
        }.start();
    }

    /**
     * The positive button starts the in-app APK download from downUrl. When isSkip is true there
     * is no cancel button and setCancelable(false) blocks back and outside taps, so updating is
     * the only way out.
     */
    final void forceUpdate(Context context, String title, final String downUrl, String versionDescription) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(versionDescription);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppInnerDownLoder.downLoadApk(MainActivity.this, downUrl);
            }
        });
        if (!isSkip) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(!isSkip).create().show();
    }

    @Override
    public void onBackPressed() {
        // The page's onBackPressed script function runs on every back press. Native history
        // navigation happens only while the current URL is under the shop host; otherwise the
        // activity neither goes back nor finishes here.
        mAgentWeb.getUrlLoader().loadUrl("javascript:onBackPressed()");
        String currUrl = mWebView.getUrl();
        if (!TextUtils.isEmpty(currUrl) && currUrl.contains("shop.store.example")) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            String backUrl = null;
            // canGoBackOrForward(-1) guarantees that currentIndex - 1 is a valid history index.
            // The buttons are then set for the page being returned to, shown only if it is also
            // under the shop host.
            if (mWebView.canGoBackOrForward(-1)) {
                backUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
            }
            if (!TextUtils.isEmpty(backUrl) && backUrl.contains("shop.store.example")) {
                goback.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
                customerService.setVisibility(View.VISIBLE);
            } else {
                goback.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                customerService.setVisibility(View.GONE);
            }
            mWebView.goBack();
        }
    }

    @Override
    protected void onPause() {

        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {

        mAgentWeb.getWebLifeCycle().onResume();

        super.onResume();

    }

    @Override
    public void onDestroy() {

        mAgentWeb.getWebLifeCycle().onDestroy();

        super.onDestroy();
        // getCookie returns "name=value; ..." for the base URL's host. It is saved under "cookies"
        // in the "cookie" preferences, where setCookies reads it on the next launch; commit writes
        // synchronously.
        String cookieString = CookieManager.getInstance().getCookie(getDomain(urlo));
        SharedPreferences preferences = getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cookies", cookieString);
        editor.commit();
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMsg = uploadMsg;
        chooseImg(false, 1);
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        // Newer chooser path: up to 9 items can be picked, and they are returned as a Uri array.
        mUploadMsg5Plus = filePathCallback;
        chooseImg(true, 9);
    }

    /**
     * 添加析构集合。
     */
    public void addDisposable(Disposable subscription) {
        // The composite is created lazily on the first subscription, and every later permission
        // subscription is added to it.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    RxPermissions rxPermissions;
    CompositeDisposable mCompositeDisposable;

    /**
     * 申请获取权限。
     */
    public void checkPermissions(final DisposableObserver<Boolean> subscriber, String... permissions) {
        // One RxPermissions instance is built on first use and reused; both branches subscribe the
        // observer the same way and track the returned disposable.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
           addDisposable (rxPermissions.request(permissions).subscribeWith(subscriber));
        } else {
            addDisposable(rxPermissions.request(permissions).subscribeWith(subscriber));
        }
    }

    /**
     * 选择图片。
     */
    private void chooseImg(boolean isMulti, int code) {
        // isMulti selects the request code and the limit, and in single mode code is ignored and
        // the limit is fixed at 1. If permission is denied or an error occurs,
        // onReceiveChooseImg(null) still answers and clears any pending WebView callback.
        checkPermissions(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {

                if (aBoolean) {
        if (!isMulti) {

                ImagePicker.getInstance()
                        .setTitle("标题")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImageLoader(new GlideImageLoader())//设置自定义图片加载器
                        .start(MainActivity.this, REQUEST_CODE_CHOOSE_ONE);//REQEST_CODE为Intent调用的requestCode
        } else {

                ImagePicker.getInstance()
                        .setTitle("标题")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(code)//设置最大选择图片数目
                        .setImageLoader(new GlideImageLoader())//设置自定义图片加载器
                        .start(MainActivity.this, REQUEST_CODE_CHOOSE_MULTI);//REQEST_CODE为Intent调用的requestCode
        }
                } else {
                    AppUtils.self().showToast(permissionChooseImg);
                    onReceiveChooseImg(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.self().showToast("权限获取出错");
                onReceiveChooseImg(null);
            }

            @Override
            public void onComplete() {

            }
        }, ChooseImgPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "selectItems" holds the picked file paths. A null data Intent, an empty list, or any
        // exception all end in a null answer, so a pending callback is always cleared.
        if (data != null) {
            Uri[] datas = null;
            try {
                switch (requestCode) {
                    case REQUEST_CODE_CHOOSE_ONE:

                        //获取选择器返回的数据
                        List<String> images = data.getStringArrayListExtra("selectItems");
                        if (images != null&&images.size()>0) {
                            AppUtils.self().hideLoading();
                                datas = new Uri[]{Uri.fromFile(new File(images.get(0)))};
                                onReceiveChooseImg(datas);
                        }else{
                            AppUtils.self().showToast("没有选择图片");
                            onReceiveChooseImg(null);
                        }
                        break;
                    case REQUEST_CODE_CHOOSE_MULTI:

                        //获取选择器返回的数据
                        List<String> images5Plus = data.getStringArrayListExtra("selectItems");

                        if (images5Plus != null&&images5Plus.size()>0) {
                             // The Uris keep the picker's order: three paths give a three-element
                             // array, with index i taken from path i.
                             datas = new Uri[images5Plus.size()];
                            AppUtils.self().hideLoading();
                            for (int i = 0; i < images5Plus.size(); i++) {
                                datas[i] = Uri.fromFile(new File(images5Plus.get(i)));
                            }
                            onReceiveChooseImg(datas);
                        }else{
                            AppUtils.self().showToast("没有选择图片");
                            onReceiveChooseImg(null);
                        }
                        break;

                }
            } catch (Exception e) {
                onReceiveChooseImg(null);
            }
        } else {
            AppUtils.self().showToast("没有选择图片");
            onReceiveChooseImg(null);
        }
            // super and the share SDK receive every result, including the picker's, after the
            // picker handling above.
            super.onActivityResult(requestCode, resultCode, data);

            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 接受到选择的图片时回调。
     */
    private void onReceiveChooseImg(Uri[] datas) {

        // Single-Uri callbacks receive only the first Uri and array callbacks receive the whole
        // array. With no callback pending, as after chooseMulti, each file is encoded and sent to
        // the page instead.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(datas == null ? null : datas[0]);
            mUploadMsg = null;

        } else if (mUploadMsg5Plus != null) {
            if (datas == null) {
                mUploadMsg5Plus.onReceiveValue(null);
            } else {
                mUploadMsg5Plus.onReceiveValue(datas);
            }
            mUploadMsg5Plus = null;
        } else if (datas != null) {
            // The batch state is reset before the loop so that lubanSucce's count == total check
            // counts only this batch. For two Uris, count reaches 2 on the second call, and
            // loadimage then receives a two-element array.
            jsonArray = new JSONArray();
            count = 0;
            for (Uri uri : datas) {
                lubanSucce(new File(uri.getPath()), datas.length);
            }
        }
    }

    /**
     * glide 加载器
     */
    public static class GlideImageLoader implements ImageLoader {

        @Override
        public void loadImage(ImageView imageView, String imagePath) {
            GlideApp.with(imageView.getContext())
                    .load(Uri.fromFile(new File(imagePath)))
                    .placeholder(R.mipmap.img_placeholder)
                    .error(R.mipmap.img_placeholder)
                    .fallback(R.mipmap.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

        @Override
        public void loadPreImage(ImageView imageView, String imagePath) {
            GlideApp.with(imageView.getContext())
                    .load(Uri.fromFile(new File(imagePath)))
                    .placeholder(R.mipmap.img_placeholder)
                    .error(R.mipmap.img_placeholder)
                    .fallback(R.mipmap.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

        @Override
        public void clearMemoryCache() {

        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Passes json to the page's getUserInfo inside a single-quoted script string. It is posted
     * with runOnUiThread because WebView calls must run on the UI thread.
     */
    public void callJs(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("javascript:getUserInfo('%s')", json);
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        });

    }

    public void chooseMulti(int count) {
        chooseImg(true, count);
    }

    public Activity getActivity() {
        return this;
    }

    private String getDomain(String url) {
        String domain = url.replace("http://", "").replace("https://", "");
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'));
        }
        return domain;
    }

    public void setCookies(String url) {
        SharedPreferences preferences = this.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        String cookies = preferences.getString("cookies", "");
        if (!TextUtils.isEmpty(cookies)) {
            // Each ";"-separated piece of the saved string is split at its first "=", rejoined
            // unchanged, and set as one cookie on the host from getDomain.
            String[] tmpcookie = cookies.split(";");
            for (int i = 0; i < tmpcookie.length; i++) {
                int idx = tmpcookie[i].indexOf("=");
                String tmp = tmpcookie[i].substring(0, idx) + "=" + tmpcookie[i].substring(idx + 1, tmpcookie[i].length());
                Log.i("cookie", tmp);
                CookieManager.getInstance().setCookie(getDomain(url), tmp);
            }
        }


    }

    public static String encodeBase64File(File file)
            throws Exception {
        // The whole file is read in one read call into a buffer sized from file.length(). Both
        // encoders produce Base64 with no line breaks, so the result fits on one line inside a
        // script string.
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(buffer);
        } else {
            return android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
        }


    }

    /**
     * Per-batch state for lubanSucce, reset by onReceiveChooseImg before each batch.
     */
    int count = 0;
    JSONArray jsonArray;

    /**
     * Appends one encoded file and sends the full array to the page's loadimage once count equals
     * total. A file that fails to encode is logged and not counted, so that batch never reaches
     * total.
     */
    void lubanSucce(File file, int total) {
        try {
            jsonArray.put(encodeBase64File(file));
            count++;
            if (count == total) {
                String url = String.format("javascript:loadimage('%s')", jsonArray.toString());
                Log.i("------", url);
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
