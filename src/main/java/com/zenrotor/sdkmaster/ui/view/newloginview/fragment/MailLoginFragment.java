/*
 * Shows an email-and-password login form and passes every action to the host through
 * EmailLoginGlobalListener. On first view creation it fills both fields from a record returned by
 * e.a(Utils.getApp()).a(), provided that record is non-null and its field a is non-empty. The
 * enter-game button checks that both trimmed fields are non-empty before passing them on. The
 * bind, forget-password and register buttons forward the tap with no input. Every click is ignored
 * until setMailLoginListener has been called.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.a.c.e;
import com.game.sdk.b.f;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.StringUtils;

/**
 * 邮箱登录
 */
public class MailLoginFragment extends Fragment implements View.OnClickListener {


    private String TAG = "MailLoginFragment";

    //布局xml文件对象
    View view = null;

    private Button btn_bindEmail, btn_enterGame, btn_register, btn_forgetPwd;

    /**
     * 是否显示密码
     */
    private CheckBox isShowPwd;

    private EditText accountEText, passwordEText;


    public static MailLoginFragment getInstance(boolean isCode) {
        MailLoginFragment fragment = new MailLoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the record's field a into the account box and its field d into the password box. When
     * the record is null or a is empty, neither box is filled, even if d holds a value.
     */
    private void initData() {

        f loginUserInfoBean = e.a(Utils.getApp()).a();
        if (loginUserInfoBean != null && !TextUtils.isEmpty(loginUserInfoBean.a)) {
            accountEText.setText(loginUserInfoBean.a);
            // Moves the cursor to the end of the prefilled text; the password box below gets the
            // same treatment.
            accountEText.setSelection(accountEText.getText().length());
            passwordEText.setText(loginUserInfoBean.d);
            passwordEText.setSelection(passwordEText.getText().length());
        }

    }

    /**
     * Resolves each widget id from its resource name through RUtils and routes the four buttons to
     * onClick; it must run after inflation, since it reads from view.
     */
    private void initview() {

        btn_bindEmail = view.findViewById(RUtils.id(getContext(), "userlogin_mail_btn_bindmail"));
        btn_enterGame = view.findViewById(RUtils.id(getContext(), "userlogin_mail_btn_enterGame"));
        btn_forgetPwd = view.findViewById(RUtils.id(getContext(), "userlogin_mail_btn_forgetpwd"));
        btn_register = view.findViewById(RUtils.id(getContext(), "userlogin_mail_btn_register"));
        isShowPwd = view.findViewById(RUtils.id(getContext(), "userlogin_mail_password_checkbox"));

        accountEText = view.findViewById(RUtils.id(getContext(), "userlogin_mail_email"));
        passwordEText = view.findViewById(RUtils.id(getContext(), "userlogin_mail_password"));

        //设置监听事件

        btn_bindEmail.setOnClickListener(this);
        btn_enterGame.setOnClickListener(this);
        btn_forgetPwd.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        isShowPwd.setOnClickListener(this);

        // The checked state drives the mask: checked shows the password as plain text, unchecked
        // hides it again.
        isShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordEText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    //隐藏密码
                    passwordEText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "emailLoginListener11111");
        // Apart from the first log line, nothing happens while no listener is set.
        if (emailLoginListener != null) {
            Log.d(TAG, "emailLoginListener");

            if (v == btn_enterGame) {
                Log.d(TAG, "btn_enterGame");
                String account = accountEText.getText().toString().trim();
                String pwd = passwordEText.getText().toString().trim();
                // The account is checked before the password, so when both are empty only the
                // email tip appears; the host receives the trimmed values.
                if (account.isEmpty()) {
                    Log.d(TAG, "account.isEmpty");
                    String tips = StringUtils.getString(getContext(), "yl_email_empty_tips");
                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                } else if (pwd.isEmpty()) {
                    Log.d(TAG, "password.isEmpty");
                    String tips = StringUtils.getString(getContext(), "yl_password_empty_tips");
                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                } else {
                    //开始提交账号信息
                    emailLoginListener.onEmailEnterGameListener(account, pwd);
                }
            } else if (v == btn_bindEmail) {
                Log.d(TAG, "btn_bindEmail");
                // These three buttons carry no input, and each one calls its own listener method.
                emailLoginListener.onEmailBindListener();
            } else if (v == btn_forgetPwd) {
                Log.d(TAG, "btn_forgetPwd");
                emailLoginListener.onEmailForgetPwdListener();
            } else if (v == btn_register) {
                Log.d(TAG, "btn_register");
                emailLoginListener.onEmailRegisterListener();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initview and initData run only once per instance, so coming
        // back to this fragment does not refill the fields from the stored record.
        if (view == null) {
            view = inflater.inflate(RUtils.layout(getContext(), "ylsdk_fragment_user_login_mail"), container, false);
            // initview must run first, because initData writes into the EditTexts that initview
            // looks up.
            initview();
            initData();
        }
        return view;
    }


    /**
     * Host callbacks; onEmailEnterGameListener receives an email and password that are already
     * trimmed and non-empty.
     */
    public interface EmailLoginGlobalListener {
        void onEmailEnterGameListener(String email, String pwd);

        void onEmailBindListener();

        void onEmailForgetPwdListener();

        void onEmailRegisterListener();

    }


    /**
     * Null until setMailLoginListener is called; onClick checks it on every tap.
     */
    public EmailLoginGlobalListener emailLoginListener;

    public void setMailLoginListener(EmailLoginGlobalListener listener) {
        this.emailLoginListener = listener;
    }
}
