/*
 * Nickname edit screen: pressing the title-bar button set up in initTitle reaches onPageNext,
 * which rejects blank input with a toast; otherwise it closes the screen and shows a success
 * toast.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.views.ClearableEditText;

/**
 * 修改名称
 * 
 */
public class ChangeNameAct extends AbsTitleNetFragmentAct implements
        View.OnClickListener {

    ClearableEditText changeName;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_name;
    }

    @Override
    protected void initView() {
        changeName = (ClearableEditText) findViewById(R.id.changeName);

    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initTitle() {
        setTitleText("修改昵称");
        setTitleBtn("保存");

    }

    @Override
    protected boolean onPageNext() {
        // Trimming first means a field holding only spaces counts as empty and keeps the screen
        // open.
        if (changeName.getText().toString().trim().length() <= 0) {
            ToastManager.getInstance(this).showText("请输入新的昵称");
        } else {
            finish();
            ToastManager.getInstance(this).showText("昵称修改成功");
        }
        // Always returns true, whether or not the input passed the check.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

}
