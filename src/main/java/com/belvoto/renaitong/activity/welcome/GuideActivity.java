/*
 * Pages through the guide in a ViewPager, and the last page's button calls goToMain, which picks
 * the next screen and closes the guide.
 */
package com.belvoto.renaitong.activity.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.activity.base.BaseActivity;
import com.belvoto.renaitong.activity.login.LoginActivity;
import com.belvoto.renaitong.utils.SharedPrefsUtil;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide);
        ViewPager pager = findViewById(R.id.guide_pager);
        pager.setAdapter(new GuideFragmentPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void initValue() {
    }

    /**
     * 引导结束：有 h5_token 去福利H5，否则去登录
     */
    public void goToMain() {
        String h5_token = SharedPrefsUtil.getValue("h5_token", null);
        // A stored but empty h5_token counts as absent, so that user goes to login.
        if (h5_token != null && !"".equals(h5_token)) {
            showWelfareH5();
        } else {
            goNext(LoginActivity.class);
        }
        // Finishing after either route keeps the guide out of the back stack.
        finish();
    }
}
