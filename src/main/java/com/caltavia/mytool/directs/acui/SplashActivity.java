/*
 * Runs the launch sequence: shows a splash image, asks for consent on first launch, starts
 * PdtStar, then either shows a splash ad or opens MainActivity. Control goes from checkShowUserXy,
 * once consent is accepted, to checkIsAd, then to isGoNext on the main thread, then to loadAd or
 * goToNext. The ad loader reports back through goToNext, which this activity implements for
 * KpInterToNext. loadAdCount is shared by loadAd and goToNext to cap retries, and goToNext
 * finishes the splash on every path that doesn't retry.
 */
package com.caltavia.mytool.directs.acui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavia.mytool.directs.MApplication;
import com.caltavia.mytool.directs.R;
import com.caltavia.mytool.directs.ui.MainActivity;
import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.inter.InitCallBack;
import com.caltavia.publics.ap.inter.KpInterToNext;
import com.caltavia.publics.util.Clickable;
import com.caltavia.publics.util.PdtLog;

public class SplashActivity extends Activity implements KpInterToNext {

    private FrameLayout mSplashContainer, acui_ysxy_container;
    private boolean mForceGoMain;
    private boolean mIsExpress = false;

    /**
     * Same status-bar handling as the privacy screen: API 21 and up draw content under a
     * transparent bar, while API 19 and 20 fall back to the translucent flag.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //两句设置顶部状态栏透明的代码
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ui_splash);
        mSplashContainer = findViewById(R.id.acui_splash_container);

        ImageView iv = findViewById(R.id.acui_splash_img_kp);
        // Both listener methods return false, so Glide still puts the loaded or error drawable
        // into the ImageView; they only record that loading ended.
        Glide.with(this).load(R.drawable.kp_pic).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }
        }).into(iv);

        initStar();
    }

    private void initStar(){
        checkShowUserXy();
    }

    private void checkIsAd(){
        // Posting to the main looper runs isGoNext, which touches views, on the UI thread
        // whichever thread calls initBack.
        PdtStar.get().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean isAd) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isAdInitStatus = true;
                        isGoNext(isAd);
                    }
                });
            }
        });
    }

    //是否检测已经弹出了用户协议和隐私政策，未弹出弹出后在加载广告
    public void checkShowUserXy(){
        String is_show_xy = PdtStar.get().gother("is_show_xy");
        // An empty stored flag means consent has not been given, so the panel is shown; any other
        // value skips straight to checkIsAd.
        if (is_show_xy.equals("")){
            try {
            //未弹出
            acui_ysxy_container = findViewById(R.id.acui_ysxy_container);
            acui_ysxy_container.setVisibility(View.VISIBLE);

            //初始化点击事件...
                findViewById(R.id.privacy_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击确定 - 接着一系列操作
                        PdtStar.get().set("is_show_xy","1");
                        PdtStar.get().save(SplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        //开启系统
                        checkIsAd();
                    }
                });
                findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining exits the process without saving the flag, so the panel
                        // appears again on the next launch.
                        acui_ysxy_container.setVisibility(View.GONE);
                        System.exit(0);
                    }
                });

            TextView privacy_tips1 = findViewById(R.id.privacy_tips1);
                String tips1 = getResources().getString(R.string.privacy_tips1);
                // LinkMovementMethod is needed for the clickable spans to receive taps.
                privacy_tips1.setMovementMethod(LinkMovementMethod.getInstance());
                privacy_tips1.setText(getClickUserXy(tips1));
            TextView privacy_tips2 = findViewById(R.id.privacy_tips2);
                String tips2 = getResources().getString(R.string.privacy_tips2);
                privacy_tips2.setMovementMethod(LinkMovementMethod.getInstance());
                privacy_tips2.setText(getClickPrivacyXy(tips2));
            } catch (Exception e) {
                // If building the panel throws, startup continues through checkIsAd instead of
                // waiting on a button.
                checkIsAd();
            }
        }else {
            //已弹出
            checkIsAd();
        }
    }

    //超连接关于隐私
    private CharSequence getClickPrivacyXy(String privacy_tips2) {
        try {

            // Makes six characters starting at the marker clickable, opening PrivacyTipsActivity
            // with "ysxy"; a marker at index 10 gives a span from 10 up to 16. If the marker is
            // absent, indexOf gives -1, setSpan throws and null is returned.
            SpannableString spannableString = new SpannableString(privacy_tips2);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View widget) {
                    //跳转到隐私政策
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr",  "ysxy");
                    startActivity(intent);
                }
            };
            //拿到点击的位置
            int index = privacy_tips2.indexOf("《隐");
            spannableString.setSpan(new Clickable(clickListener), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            return null;
        }
    }

    //超连接设置 - 用户协议
    private CharSequence getClickUserXy(String user_tips1) {
        try {
            // Same scheme as getClickPrivacyXy, but the span starts at its own marker and opens
            // PrivacyTipsActivity with "fwxy".
            SpannableString spannableString = new SpannableString(user_tips1);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    //跳转到用户协议
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr","fwxy");
                    startActivity(intent);
                }
            };
            int index = user_tips1.indexOf("《用");
            spannableString.setSpan(new Clickable(clickListener), index, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean splashImgLoadStatus = false;
    private boolean isAdInitStatus = false;
    private int loadAdCount = 0;
    /**
     * Runs MApplication.star after consent and PdtStar start, then loads an ad, or passes 9, which
     * is above 4, to go straight on.
     */
    private void isGoNext(boolean isAd){
        //启动总的app
        MApplication.star();
        if (isAd){
            loadAd();
        }else {
            goToNext(9);
        }
    }

    private void loadAd(){
        try {
            //最多尝试两次，之后直接跳转
            if (loadAdCount<2){
                mSplashContainer.setVisibility(View.VISIBLE);
                PdtLog.d("加载Ad");
                PdtStar.get().getKp().loadKp(this,mSplashContainer,this::goToNext);
            }else {
                goToNext(9);
            }
        }catch (Exception ex) {
            // new Handler() binds to the calling thread's looper; after 2000 ms it passes 8, which
            // is above 4 and so proceeds to MainActivity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNext(8);
                }
            }, 2000);
        }

    }

    //传来当前的状态，不大于4时重新加载广告
    @Override
    public void goToNext(int downStatus) {
        try {
            // A status of 4 or below counts a failed attempt and retries; returning here skips
            // finish, so the splash stays up for the retry.
            if (downStatus<=4){
                loadAdCount++;
                loadAd();
                return;
            }

            // Looks up this activity's own info with meta-data; if this or startActivity throws,
            // the catch logs it and MainActivity is not started.
            getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            PdtLog.d("跳转异常:"+e.getMessage());
        }
        // Reached for every status above 4, whether or not MainActivity started, so the splash
        // always closes on this path.
        finish();
    }

}
