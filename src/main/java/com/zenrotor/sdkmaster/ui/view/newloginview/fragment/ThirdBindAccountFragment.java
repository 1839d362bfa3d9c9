/*
 * Shows a third-party account binding screen in one of two modes chosen from its arguments: a form
 * for entering an email and password, or a notice showing an account that is already bound.
 * onCreateView inflates the layout once, then fills either the form (initview) or the notice
 * (initBindingActTipsView). In form mode the fragment is the click listener for the confirm button
 * and both policy links. onClick passes link taps straight to ThirdBindAccountGlobalListener, and
 * passes the trimmed credentials on only after the consent flag and the non-empty checks pass. The
 * listener must be set through setThirdBindAccountGlobalListener or the public field before taps
 * reach the host.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdBindAccountFragment extends Fragment implements View.OnClickListener {
    private String TAG = "ThirdBindAccountFragment";

    View view = null;
    /**
     * Boxed copy of the isBinding argument; it stays null until onCreateView reads the arguments.
     */
    private Boolean isBinding;
    /**
     * Mirrors the consent checkbox. It starts true and changes only when the checkbox reports a
     * change, so the form is accepted until the box is unchecked.
     */
    private boolean isAgree = true;
    /**
     * Text shown in the bound-account notice; onCreateView overwrites it from the arguments.
     */
    private String bindingAct = "";
    private EditText emailEditText;
    private EditText pwdEditText;
    private CheckBox checkBox;
    private CheckBox isShowPwd;
    private Button registerBtn;
    public ThirdBindAccountGlobalListener thirdBindAccountGlobalListener;

    private TextView tv_user_agreement;
    private TextView tv_user_privacy;
    private TextView binding_act_textView;
    private LinearLayout mainLinearLayout1;
    private LinearLayout mainLinearLayout2;

    /**
     * Packs both values into the arguments bundle so onCreateView can read them back; isBinding
     * true selects the notice mode and false the entry form.
     */
    public static ThirdBindAccountFragment getInstance(boolean isBinding ,String bindingAct) {
        ThirdBindAccountFragment fragment = new ThirdBindAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBinding",isBinding);
        bundle.putString("bindingAct",bindingAct);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // returns it unchanged and neither init method runs twice.
        if (view == null) {
            isBinding = getArguments().getBoolean("isBinding");
            bindingAct = getArguments().getString("bindingAct");
            Log.d("isBinding","isBinding: " + isBinding);
            Log.d("bindingAct","bindingAct: " + bindingAct);

            view = inflater.inflate(RUtils.layout(getContext(), "ylsdk_fragment_third_binding_act"), container, false);
            // Only one mode is set up. In notice mode the form widgets stay null and no click
            // listeners are attached, so onClick is never reached from this layout.
            if(!isBinding){
                initview();
            }else {
                initBindingActTipsView();
            }
        }
        return view;
    }

    private void initBindingActTipsView() {
        mainLinearLayout1 = view.findViewById(RUtils.id(getContext(), "third_bind_act_main_linearLayout1"));
        mainLinearLayout2 = view.findViewById(RUtils.id(getContext(), "third_bind_act_main_linearLayout2"));
        // Both containers live in the same layout; hiding the first and showing the second
        // switches the screen to the notice.
        mainLinearLayout1.setVisibility(View.GONE);
        mainLinearLayout2.setVisibility(View.VISIBLE);
        binding_act_textView = view.findViewById(RUtils.id(getContext(), "third_bind_act_binding_TextView"));
        binding_act_textView.setText(bindingAct);
    }

    private void initview() {
        emailEditText = view.findViewById(RUtils.id(getContext(), "third_bind_act_EditText"));
        pwdEditText = view.findViewById(RUtils.id(getContext(), "third_bind_pwd_EditText"));
        registerBtn = view.findViewById(RUtils.id(getContext(), "third_bind_register_Btn"));
        registerBtn.setText(StringUtils.getString(getContext(),"yl_determine_binding"));
        tv_user_agreement = view.findViewById(RUtils.id(getContext(), "tv_user_agreement"));
        tv_user_privacy = view.findViewById(RUtils.id(getContext(), "tv_user_privacy"));

        registerBtn.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_user_privacy.setOnClickListener(this);

        isShowPwd = view.findViewById(RUtils.id(getContext(), "third_bind_password_checkBox"));
        isShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isShow) {
                // Checked shows the password as plain text and unchecked masks it again.
                // TYPE_CLASS_TEXT is combined in both cases because a variation flag alone carries
                // no input class.
                if (isShow) {
                    pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        //注册条款复选框
        checkBox = view.findViewById(RUtils.id(getContext(), "yl_checkbox"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgree = isChecked;
            }
        });

        //《用户协议》 设置下划线
        tv_user_agreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down adds the underline flag with OR, and up flips it with XOR, which removes it
                // again after a down. The same colour is set on both.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tv_user_agreement.setTextColor(Color.parseColor("#836026"));
                    tv_user_agreement.setPaintFlags(tv_user_agreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tv_user_agreement.setTextColor(Color.parseColor("#836026"));
                    tv_user_agreement.setPaintFlags(tv_user_agreement.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }
                // Returning false leaves the event unconsumed, so normal click handling still runs
                // and onClick fires.
                return false;
            }
        });
        //《隐私协议》 设置下划线
        tv_user_privacy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tv_user_privacy.setTextColor(Color.parseColor("#836026"));
                    tv_user_privacy.setPaintFlags(tv_user_privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tv_user_privacy.setTextColor(Color.parseColor("#836026"));
                    tv_user_privacy.setPaintFlags(tv_user_privacy.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }
                return false;
            }
        });
    }

    //验证邮箱
    public boolean isValidEmail(String email) {
        String regex = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        // The policy links are checked before the consent flag, so they open even when the box is
        // unchecked.
        if (v == tv_user_agreement) {
            Log.d(TAG, "tv_user_agreement onClick");
            if (thirdBindAccountGlobalListener != null) {
                thirdBindAccountGlobalListener.onThirdAccountAgreementListener();
            }
            return;
        } else if (v == tv_user_privacy) {
            Log.d(TAG, "tv_user_privacy onClick");
            if (thirdBindAccountGlobalListener != null) {
                thirdBindAccountGlobalListener.onThirdUserPrivacyListener();
            }
            return;
        }

        // Every other click, in practice the confirm button, is blocked with a short toast until
        // consent is given.
        if (!isAgree) {
            String content = StringUtils.getString(getContext(), "yl_universal_serviceterms_privacypolicy");
            Toast.makeText(InnerSdkManager.getInstance().getContext(), content, Toast.LENGTH_SHORT).show();
            return;
        }

        // With no listener set nothing happens here, not even the empty-field checks.
        if (thirdBindAccountGlobalListener != null) {
            // Values are trimmed, so input of only spaces counts as empty and surrounding spaces
            // never reach the listener. Only emptiness is tested before the values are passed on.
            String email = emailEditText.getText().toString().trim();
            String password = pwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                String textInfo = StringUtils.getString(getContext(), "yl_tv_universal_account_password");
                Toast.makeText(getActivity(), textInfo, Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                String textInfo2 = StringUtils.getString(getContext(), "yl_tv_universal_password");
                Toast.makeText(getActivity(), textInfo2, Toast.LENGTH_LONG).show();
                return;
            }
            thirdBindAccountGlobalListener.onRegisterListener(email, password);
        }
    }


    public void setThirdBindAccountGlobalListener(ThirdBindAccountGlobalListener listener) {
        this.thirdBindAccountGlobalListener = listener;
    }

    /**
     * Host callbacks: onRegisterListener receives the trimmed email and password, and the other
     * two report taps on the policy links.
     */
    public interface ThirdBindAccountGlobalListener {
        public void onRegisterListener(String username, String pwd);
        public void onThirdAccountAgreementListener();
        public void onThirdUserPrivacyListener();
    }
}
