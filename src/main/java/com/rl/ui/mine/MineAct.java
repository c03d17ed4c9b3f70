/*
 * Profile home screen. initView wires each row: the three top shortcuts open OrderListAct with
 * command "1", "2" or "3", and the all-orders, coupon and avatar controls open their screens. Each
 * of these first checks AppShare for a login and opens LoginAct when there is none. The contact,
 * terms and about rows open without that check. onResume refreshes the name label and, when the
 * user is logged in, calls getHead, which asks the Account service for the avatar URL and shows it
 * through the loader created in init. The title button opens settings under the same login check.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormenix.core.share.models.Account;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.db.AppShare;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.tools.Model;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.order.AllOrderListAct;
import com.rl.ui.order.OrderListAct;
import com.rl.views.RoundImageView;
import com.rl.views.SuperEditView;

import java.util.HashMap;

public class MineAct extends AbsTitleNetFragmentAct {
    /**
     * Avatar view, filled by getHead and clicked to open the personal info screen.
     */
    RoundImageView head;
    TextView uid;
    private ImageLoaderHm<View> mImageLoaderHm;

    @Override
    protected int getTitleBarType() {
        return 5;
    }

    @Override
    protected void initTitle() {
        setTitleText("我的乐行");
        setTitleBtn("设置");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {

        findViewById(R.id.topTxt01).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    // The command string is the only difference between the three shortcuts;
                    // OrderListAct reads it under EXTRA_KEY_COMMAND.
                    maps.put(OrderListAct.EXTRA_KEY_COMMAND, "1");
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });

        findViewById(R.id.topTxt02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put(OrderListAct.EXTRA_KEY_COMMAND, "2");
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });

        findViewById(R.id.topTxt03).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put(OrderListAct.EXTRA_KEY_COMMAND, "3");
                    Model.startAct(getActivity(), OrderListAct.class, maps);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });

        // SuperEditView rows take their handler through setLineClick rather than
        // setOnClickListener.
        SuperEditView s1 = (SuperEditView) findViewById(R.id.superEditView01);
        s1.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    Intent intent = new Intent(MineAct.this, AllOrderListAct.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });

        SuperEditView s1_add = (SuperEditView) findViewById(R.id.superEditView01_add);
        s1_add.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    Intent intent = new Intent(MineAct.this, YouhuiquanAct.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });

        // The contact, terms and about rows are informational and open whether or not the user is
        // logged in.
        SuperEditView s2 = (SuperEditView) findViewById(R.id.superEditView02);
        s2.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Model.startAct(getActivity(), ContactUsAct.class);
            }
        });

        SuperEditView s3 = (SuperEditView) findViewById(R.id.superEditView03);
        s3.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Model.startAct(getActivity(), TermServiceAct.class);
            }
        });

        SuperEditView s4 = (SuperEditView) findViewById(R.id.superEditView04);

        s4.setLineClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Model.startAct(getActivity(), AboutAct.class);

            }
        });

        head = (RoundImageView) findViewById(R.id.head);
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppShare.getLogin(MineAct.this)) {
                    Intent i = new Intent(MineAct.this, PersonaInfoAct.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MineAct.this, LoginAct.class);
                    startActivity(i);
                }

            }
        });
        // uid is given text only in onResume, which relies on this assignment having happened
        // first.
        uid = (TextView) findViewById(R.id.uid);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getHead uses this loader, so it must be set before any onResume that finds the user
        // logged in.
        mImageLoaderHm = new ImageLoaderHm<View>(this, 1000);
    }

    @Override
    protected boolean onPageNext() {
        // The title button follows the same rule as the rows: settings when logged in, the login
        // screen otherwise.
        if (AppShare.getLogin(MineAct.this)) {
            Intent i = new Intent(this, SettingsAct.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, LoginAct.class);
            startActivity(i);
        }

        return true;
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so a login or logout done elsewhere shows up in the
        // label.
        if (AppShare.getLogin(MineAct.this)) {
            uid.setText(AppShare.getUserName(this));
            // The avatar is fetched again on each resume while the user is logged in.
            getHead();
        } else {
            uid.setText("未登录");
        }

        super.onResume();
    }

    public void getHead() {
        // Declared final so the anonymous map initializer below can read it.
        final String cosmosPassportId = AppShare.getUserID(this);
        Account account = FACTORY.getAccount(this);
        // The double-brace map is an anonymous HashMap subclass whose initializer puts the
        // passport id in as the only request parameter.
        account.GetHead(getResources(), new HashMap<String, Object>() {
            {
                put("cosmosPassportId", cosmosPassportId);
            }
        }, new Account.GetHeadHandler() {

            @Override
            public void onSuccees(Object result) {
                // The result is cast to String, so any other type would throw ClassCastException
                // here.
                String url = (String) result;
                // Relative avatar paths are resolved against the site root
                if (!url.startsWith("http")) {
                    url = "http://www.lexing.example/" + url;
                }
                // When DisplayImage returns false, the default avatar drawable is shown instead.
                if (!mImageLoaderHm.DisplayImage(url, head, false)) {
                    head.setImageResource(R.drawable.yh_img01);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {

            }
        });
    }

}
