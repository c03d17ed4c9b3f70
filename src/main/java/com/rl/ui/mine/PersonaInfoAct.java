/*
 * Personal info menu: the name row opens ChangeNameAct and the address row opens AddressListAct,
 * while the sex row has a listener but an empty branch. A back press finishes the screen before
 * deferring to the base handler.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rl.lv.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.mine.address.AddressListAct;

public class PersonaInfoAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        findViewById(R.id.name).setOnClickListener(this);
        findViewById(R.id.sex).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);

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
        setTitleText("个人资料");
    }

    @Override
    protected boolean onPageBack() {
        finish();
        // finish() runs first, then the base class's result is returned unchanged.
        return super.onPageBack();
    }

    @Override
    public void onClick(View v) {

        // The activity listens for all three rows, so the ids are told apart here.
        if (v.getId() == R.id.name) {
            Intent i = new Intent();
            i.setClass(this, ChangeNameAct.class);
            startActivity(i);
        } else if (v.getId() == R.id.sex) {

        } else if (v.getId() == R.id.address) {
            Model.startAct(getActivity(), AddressListAct.class);
        }

    }

}
