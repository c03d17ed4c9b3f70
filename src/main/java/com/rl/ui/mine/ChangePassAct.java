/*
 * Password-change screen. The register button checks the old password and the new pair locally,
 * then verifyPassword logs in with the old password, and only on success does changePwd send the
 * confirmation field as the new password. The progress dialog opened in verifyPassword is closed
 * by whichever callback ends that chain. The get-code button checks the phone length and starts a
 * 60-second MyCount timer that disables and relabels the button each second. onDestroy cancels
 * that timer so it no longer updates the button after the screen is destroyed.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.Serializable;

public class ChangePassAct extends AbsTitleNetFragmentAct implements
        View.OnClickListener {

    private Button getCode;
    private EditText phone, code, oldPass, pass, pass1;
    /**
     * Holds the latest countdown so onDestroy can cancel it; it stays null until the code button
     * first passes validation.
     */
    private MyCount mMyCount;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            String phonenum = phone.getText().toString().trim();
            String codenum = code.getText().toString().trim();
            String p = pass.getText().toString().trim();
            String p1 = pass1.getText().toString().trim();
            String oldP = oldPass.getText().toString().trim();
            // Checks run in a fixed order: old password present, new password present, format,
            // then match. The first check that fails shows its toast and returns.
            if (oldP.length() == 0) {
                ToastManager.getInstance(this).showText("请输入原登录密码");
                return;
            }
            if (p.length() == 0) {
                ToastManager.getInstance(this).showText("请设置您的登录密码");
                return;
            } else if (!p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
                ToastManager.getInstance(this).showText("密码格式有误，请您重新输入");
                return;
            } else if (!p.equals(p1)) {
                ToastManager.getInstance(this).showText("两次输入的密码不一致，请您确认后重新输入");
                return;
            } else {
                verifyPassword(oldP);
            }

        } else if (v.getId() == R.id.btn_getcode) {
            String phonenum = phone.getText().toString().trim();
            if (phonenum.length() == 0) {
                ToastManager.getInstance(this).showText("请输入您的手机号码");
                return;
            } else if (phonenum.length() != 11) {
                ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
                return;
            }
            // 60000 ms in total with a 1000 ms interval gives one tick about every second for a
            // minute.
            mMyCount = new MyCount(60000, 1000);
            mMyCount.start();
            ToastManager.getInstance(this).showText("验证码已发送，请查收");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initView() {
        getCode = (Button) findViewById(R.id.btn_getcode);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        oldPass = (EditText) findViewById(R.id.oldPass);
        pass = (EditText) findViewById(R.id.pass);
        pass1 = (EditText) findViewById(R.id.pass1);

        getCode.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        setTitleText("修改密码");
    }

    // The old password is checked by logging in with it before changing it
    void verifyPassword(String oldP) {
        // The progress dialog stays up until the login error handler or one of changePwd's
        // callbacks closes it; the login success path leaves it open for changePwd.
        showProgress("修改密码中");
        Account account = FACTORY.getAccount(this);
        account.login(AppShare.getUserName(getActivity()), oldP, new Account.LoginHandler() {

            @Override
            public void success(Serializable passportId) {
                // Reached only after the old password has logged in successfully.
                changePwd();
            }
        }, new SmartShareErrorHandler() {

            @Override
            public void onError(String message) {
                closeProgress();
                ToastManager.getInstance(getActivity()).showText("原密码输入有误");
            }

        });
    }

    void changePwd() {
        Account account = FACTORY.getAccount(this);
        // Sends pass1, the confirmation field, which onClick has already checked equals pass.
        String p1 = pass1.getText().toString().trim();
        String id = AppShare.getUserID(getActivity());
        account.changePassword(AppShare.getUserName(getActivity()),id, p1, new Account.AccountHandler() {

            @Override
            public void onSuccees(Object object) {
                closeProgress();
                ToastManager.getInstance(getActivity()).showText("密码修改成功");
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                closeProgress();
                // A null error message falls back to a generic failure toast; otherwise the
                // server's text is shown as is.
                if (errorMsg == null) {
                    ToastManager.getInstance(getActivity()).showText("密码修改失败");
                } else {
                    ToastManager.getInstance(getActivity()).showText(errorMsg);
                }
            }
        });
    }

    /**
     * Countdown for getCode: each tick keeps the button disabled and shows the seconds left, and
     * onFinish re-enables it with the normal label.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText(R.string.resend_verification_code_normal);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            // The remaining milliseconds are cut to whole seconds for the format string; for
            // example, 45300 ms left shows 45.
            String tr = getResources().getString(R.string.resend_verification_code,
                    millisUntilFinished / 1000);
            getCode.setText(tr);
        }

    }

}
