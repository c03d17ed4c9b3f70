/*
 * Account-security menu screen. Its only wired control, the changePass row, opens ChangePassAct,
 * while the base class builds the layout, title bar and title from the overridden hooks.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rl.lv.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

public class AccountSettingAct extends AbsTitleNetFragmentAct implements
        View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void initView() {
        // The activity itself is the listener, so onClick must handle this id.
        findViewById(R.id.changePass).setOnClickListener(this);
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initTitle() {
        setTitleText("账户安全");
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through to the default branch and does nothing.
        switch (v.getId()) {
        case R.id.changePass:
            Intent i = new Intent();
            i.setClass(this, ChangePassAct.class);
            startActivity(i);
            break;

        default:
            break;
        }
    }

}
