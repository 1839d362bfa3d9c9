/*
 * Drives a two-step password-reset screen held in one inflated layout with two panels. The first
 * panel takes an account name and asks InnerSdkManager for that account's details. When the
 * returned AccountInfo carries an email, the email is kept in bindEmail and the second panel is
 * shown. The second panel sends a code to that email and runs a 60-second countdown on the code
 * button. On confirm it validates the form, then chains two InnerSdkManager calls before reporting
 * code, email and password to the host through ForgetPwdGlobaListener. Every click is ignored
 * until the host has set that listener.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.AccountInfo;
import com.zenrotor.sdkmaster.model.EmailSms;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.StringUtils;

/**
 * 忘记密码
 */
public class ForgetPwdFragment extends Fragment implements View.OnClickListener {

    /**
     * 是否显示输入邮箱验证界面
     */
    public static boolean isEmail = false;


    /**
     * Host callbacks; onConfirmChangePasswordListener is invoked once both server calls behind the
     * confirm button succeed, with the trimmed code, trimmed bound email and trimmed new password.
     */
    public interface ForgetPwdGlobaListener {
        void onNextBtnListener(String account);

        void onConfirmChangePasswordListener(String code, String email, String pwd);
    }


    /**
     * Null until setForgetPwdListener is called; onClick returns without doing anything while it
     * is null, so the host must set it before the screen responds.
     */
    public ForgetPwdGlobaListener forgetPwdGlobaListener;

    private String TAG = "ForgetPwdFragment";

    /**
     * Set on every successful account lookup, even to an empty value; the code button tests it
     * with TextUtils.isEmpty before sending, and the confirm step sends its trimmed form.
     */
    private String bindEmail;

    /**
     * Read back from the argument bundle in onCreateView under the "isCode" key.
     */
    private boolean isCode;

    //布局xml文件对象
    View view = null;

    //下方两个根布局
    private LinearLayout mainLayout1, mainLayout2;

    private Button btn_nextStep, btn_code, btn_comfit, btn_register, btn_forgetPwd;
    private EditText emailEditText, codeEditText, pwdEditText, repwdEditText;

    /**
     * 是否显示密码
     */
    private CheckBox isShowPwd, isShowRePwd;


    /**
     * Stores the flag in the argument bundle, so it is restored with the fragment if the system
     * re-creates it; onCreateView reads it under the same key.
     */
    public static ForgetPwdFragment getInstance(boolean isCode) {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCode", isCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves each widget id from its resource name through RUtils and wires the panels and the
     * three buttons to onClick. It dereferences view, so it must run after inflation, which
     * onCreateView ensures.
     */
    private void initview() {


        mainLayout1 = view.findViewById(RUtils.id(getContext(), "forget_password_main_linearLayout1"));
        mainLayout2 = view.findViewById(RUtils.id(getContext(), "forget_password_main_linearLayout2"));

        btn_nextStep = view.findViewById(RUtils.id(getContext(), "forget_password_nextStep_Btn"));
        emailEditText = view.findViewById(RUtils.id(getContext(), "forget_password_email_EditText"));
        codeEditText = view.findViewById(RUtils.id(getContext(), "forget_password_code_EditText"));
        btn_code = view.findViewById(RUtils.id(getContext(), "forget_password_code_btn"));
        pwdEditText = view.findViewById(RUtils.id(getContext(), "forget_password_password_EditText"));
        repwdEditText = view.findViewById(RUtils.id(getContext(), "forget_password_repassword_EditText"));
        btn_comfit = view.findViewById(RUtils.id(getContext(), "forget_password_comfit_btn"));


        //设置监听事件
        mainLayout1.setOnClickListener(this);
        mainLayout2.setOnClickListener(this);
        btn_nextStep.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_comfit.setOnClickListener(this);
        isShowPwd = view.findViewById(RUtils.id(getContext(), "forget_password_password_checkBox"));
        // Checking shows the password as plain text and unchecking masks it again; both variants
        // are combined with TYPE_CLASS_TEXT, the class the password variations belong to.
        isShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    //隐藏密码
                    pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Same toggle for the confirmation field, with its own checkbox, so each field can be
        // revealed independently.
        isShowRePwd = view.findViewById(RUtils.id(getContext(), "forget_password_repassword_checkBox"));
        isShowRePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    repwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    //隐藏密码
                    repwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

    }

    /**
     * @param action true 显示邮箱验证改密界面，false 显示账号输入界面
     */
    private void viewTypeIsEmail(boolean action) {
        Log.d("viewTypeIsEmail", "action:" + action);
        // Exactly one of the two panels is visible at a time; GONE also removes the hidden panel
        // from layout, so it takes no space.
        if (action) {
            Log.d("viewTypeIsEmail", "action1111:" + action);

            mainLayout1.setVisibility(View.GONE);
            mainLayout2.setVisibility(View.VISIBLE);
        } else {
            Log.d("viewTypeIsEmail", "action2222:" + action);
            mainLayout1.setVisibility(View.VISIBLE);
            mainLayout2.setVisibility(View.GONE);
        }
        // Being static, this flag is shared by every instance of the fragment and reflects
        // whichever instance switched panels last.
        ForgetPwdFragment.isEmail = action;
    }

    /**
     * Countdown started by the code button; kept in a field so onDetach can cancel it.
     */
    private CountDownTimer timer;

    /**
     * 返回处理，重置初始化页面
     */
    public void backAction() {
        Log.d(TAG, "backAction");
        // Only switches back to the account panel; bindEmail, the typed text and any running
        // countdown are left as they are.
        viewTypeIsEmail(false);

    }


    @Override
    public void onClick(View v) {
        // All three actions are skipped while no host listener is set, even though only the
        // confirm step calls it.
        if (forgetPwdGlobaListener != null) {
            //下一步
            if (v == btn_nextStep) {
                // Trimmed first, so an account made only of spaces counts as empty and never
                // reaches the server.
                String account = emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    String tips = StringUtils.getString(getContext(), "yl_please_enter_account_name");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                //查询账号绑定的邮箱
                InnerSdkManager.getInstance().a(account, new BaseServerCallback<AccountInfo>() {
                    @Override
                    protected void onError(int code, String msg) {
                        // A screen that was left meanwhile has no context to show this in.
                        if (!isAdded()) {
                            return;
                        }

                        Log.d(TAG, "code:" + code);
                        Log.d(TAG, "msg:" + msg);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(AccountInfo accountInfo, String msg) {
                        // The reply can arrive after the fragment has left its activity, in which
                        // case getContext would be null; the callback then returns without
                        // touching the views.
                        if (!isAdded()) {
                            return;
                        }
                        Log.d(TAG, "email:" + accountInfo.email);
                        Log.d(TAG, "reg_email:" + accountInfo.reg_email);
                        Log.d(TAG, "mem_id:" + accountInfo.mem_id);
                        Log.d(TAG, "username:" + accountInfo.username);
                        Log.d(TAG, "message:" + msg);
                        // Stored even when empty, so an account without an email leaves bindEmail
                        // empty and the code button will later refuse to send.
                        bindEmail = accountInfo.email;
                        if (TextUtils.isEmpty(bindEmail)) {
                            String tips = StringUtils.getString(getContext(), "yl_not_bound_email_tips");
                            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only a non-empty email moves the user on to the code panel.
                            viewTypeIsEmail(true);


                        }
                    }
                });

            }
            //获取验证码
            else if (v == btn_code) {
                //需要先判断是否绑定过邮箱
                if (TextUtils.isEmpty(bindEmail)) {
                    String tips = StringUtils.getString(getContext(), "yl_email_is_empty");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled before the request, so repeated taps cannot send several codes; onError
                // does not re-enable it, and only the countdown's onFinish does.
                btn_code.setEnabled(false);
                // The request carries the trimmed bound email; success is only logged, while an
                // error is shown as a toast if the fragment is still attached.
                InnerSdkManager.getInstance().a(new EmailSms(5, bindEmail.trim(), ""), new BaseServerCallback() {
                    @Override
                    protected void onError(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        Log.d(TAG, "code:" + code);
                        Log.d(TAG, "msg:" + msg);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object obj, String msg) {
                        Log.d(TAG, "result:" + obj);
                        Log.d(TAG, "message:" + msg);
                    }
                });

                //60秒，一秒钟跳1次
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left; for example, 42750 ms remaining gives 42750 /
                        // 1000 = 42, shown as "42s", because integer division drops the fraction.
                        btn_code.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // After the 60 seconds the button gets its label back and can request a
                        // new code.
                        String tips = StringUtils.getString(getContext(), "yl_code_send");
                        btn_code.setText(tips);
                        btn_code.setEnabled(true);
                    }
                }.start();
                // This toast is shown right after the request is issued, before the server
                // replies, so it also appears when the send later fails.
                String tips = StringUtils.getString(getContext(), "yl_code_sent_tips");
                Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
            }
            //确定修改密码
            else if (v == btn_comfit) {
                String email = bindEmail.trim();
                // All inputs are trimmed before validation, so a field holding only spaces fails
                // its empty check.
                String code = codeEditText.getText().toString().trim();
                String pwd = pwdEditText.getText().toString().trim();
                String rePwd = repwdEditText.getText().toString().trim();
                // The checks run in the order code, password, confirmation, then match, and stop
                // at the first failure with a single toast.
                if (TextUtils.isEmpty(code)) {
                    String tips = StringUtils.getString(getContext(), "yl_input_code_tips");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    String tips = StringUtils.getString(getContext(), "yl_tv_universal_password");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                if (TextUtils.isEmpty(rePwd)) {
                    String tips = StringUtils.getString(getContext(), "yl_please_enter_the_confirmation_password");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // The comparison uses trimmed values, so "abc " and "abc" count as equal.
                if (!pwd.equals(rePwd)) {
                    String tips = StringUtils.getString(getContext(), "yl_comfit_password_tips");
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG)
                            .show();
                    return;
                }


                //验证邮件和验证码是否匹配
                InnerSdkManager.getInstance().b(email, code, new BaseServerCallback() {
                    // An error from this first server call shows the server message, and the
                    // password request is then never sent.
                    @Override
                    protected void onError(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "code:" + code);
                        Log.d(TAG, "msg:" + msg);
                    }

                    @Override
                    public void onSuccess(Object obj, String msg) {
                        Log.d(TAG, "result:" + obj);
                        Log.d(TAG, "message:" + msg);
                        // Chained inside the first call's success, so it runs only after the
                        // email-and-code call succeeds; it sends both typed passwords.
                        InnerSdkManager.getInstance().c(pwd, rePwd, new BaseServerCallback() {
                            @Override
                            protected void onError(int code, String msg) {
                                if (!isAdded()) {
                                    return;
                                }
                                Log.d(TAG, "code:" + code);
                                Log.d(TAG, "msg:" + msg);
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object obj, String msg) {
                                if (!isAdded()) {
                                    return;
                                }
                                // The host is told only after both calls succeed, using the values
                                // captured when the button was pressed, not what the fields hold
                                // now.
                                forgetPwdGlobaListener.onConfirmChangePasswordListener(code, email, pwd);
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                });

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {

            // The inflated view is cached in the field, so later calls reuse it and initview runs
            // once per instance; the panel shown and the typed text survive a view re-creation.
            view = inflater.inflate(RUtils.layout(getContext(), "ylsdk_fragment_forget_password"), container, false);
            // Relies on the argument bundle set by getInstance.
            isCode = getArguments().getBoolean("isCode");
            initview();

        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        //页面分离时取消倒计时
        if (timer != null) {
            // Cancelling stops further onTick and onFinish calls, which would otherwise keep
            // updating btn_code and call getContext after detach, when it returns null.
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Must be called before the user interacts with the screen, because onClick checks this field
     * on every tap.
     */
    public void setForgetPwdListener(ForgetPwdGlobaListener listener) {
        this.forgetPwdGlobaListener = listener;
    }
}
