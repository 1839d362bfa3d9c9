/*
 * Shows the login method chooser, with buttons for Facebook, Google, mail and account login plus
 * links to the user agreement and privacy policy. onCreateView inflates the layout once and wires
 * every button, link and the consent checkbox to the fragment itself. onClick passes link taps to
 * UserLoginGlobalListener at once, but passes the four login buttons on only while the consent
 * flag set by onCheckedChanged is true. The listener must be supplied through setUserLoginListener
 * or the public field; while it is null, taps do nothing beyond logging or the consent toast.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.StringUtils;

public class UserCenterLoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String TAG = "UserCenterLoginFragment";
    View view = null;
    /**
     * Mirrors the consent checkbox through onCheckedChanged. It starts true, so the login buttons
     * work until the box is unchecked.
     */
    private boolean isAgree = true;

    private Button btn_account;
    private Button btn_mail;
    private Button btn_facebook;
    private Button btn_google;
    private CheckBox checkBox;
    private LinearLayout llcode;
    private TextView tv_user_agreement;
    private TextView tv_user_privacy;

    public UserLoginGlobalListener userLoginListener;

    /**
     * Returns a new fragment with an empty argument bundle; onCreateView reads no arguments.
     */
    public static UserCenterLoginFragment getInstance(boolean registerButton) {
        UserCenterLoginFragment fragment = new UserCenterLoginFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Caching the inflated view means a repeat onCreateView on this instance returns it as is,
        // without wiring the listeners again.
        if (view == null) {
            view = inflater.inflate(RUtils.layout(getContext(), "ylsdk_fragment_user_login"), container, false);
            initview();
            initData();
        }
        return view;
    }

    private void initview() {
        tv_user_agreement = view.findViewById(RUtils.id(getContext(), "tv_user_agreement"));
        tv_user_privacy = view.findViewById(RUtils.id(getContext(), "tv_user_privacy"));
        btn_facebook = view.findViewById(RUtils.id(getContext(), "user_login_btn_facebook"));
        btn_google = view.findViewById(RUtils.id(getContext(), "user_login_btn_google"));
        btn_mail = view.findViewById(RUtils.id(getContext(), "user_login_btn_mail"));
        btn_account = view.findViewById(RUtils.id(getContext(), "user_login_btn_account"));
        checkBox = view.findViewById(RUtils.id(getContext(), "yl_checkbox"));

        // The Facebook button is made visible only when InnerSdkManager.getInstance().b_3 is true. Otherwise
        // it keeps the visibility set in the layout.
        if (InnerSdkManager.getInstance().b_3) {
            btn_facebook.setVisibility(View.VISIBLE);
        }

        // The fragment is the click listener for all six views, and onClick tells them apart by
        // identity comparison.
        tv_user_agreement.setOnClickListener(this);
        tv_user_privacy.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        btn_mail.setOnClickListener(this);
        btn_account.setOnClickListener(this);
        // Consent changes go to onCheckedChanged, which copies the checked state into isAgree.
        checkBox.setOnCheckedChangeListener(this);

        //设置下划线
        tv_user_agreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down ORs the underline flag in and up XORs it back out, so the link is
                // underlined only while pressed. The colour is set to the same value on both.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tv_user_agreement.setTextColor(Color.parseColor("#836026"));
                    tv_user_agreement.setPaintFlags(tv_user_agreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tv_user_agreement.setTextColor(Color.parseColor("#836026"));
                    tv_user_agreement.setPaintFlags(tv_user_agreement.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }
                // Returning false leaves the event unconsumed, so the click still reaches onClick.
                return false;
            }
        });
        //设置下划线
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

    private void initData() {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        isAgree = isChecked;
    }

    @Override
    public void onClick(View view) {
        // Links are handled before the consent check, so the terms can be read while the box is
        // unchecked.
        if (view == tv_user_agreement) {
            Log.d(TAG, "tv_user_agreement onClick");
            if (userLoginListener != null) {
                userLoginListener.onAccountAgreementListener();
            }
            return;
        } else if (view == tv_user_privacy) {
            Log.d(TAG, "tv_user_privacy onClick");
            if (userLoginListener != null) {
                userLoginListener.onUserPrivacyListener();
            }
            return;
        }

        // Any other view, meaning one of the four login buttons, is refused with a short toast
        // while consent is off. The toast uses the context held by InnerSdkManager rather than
        // this fragment's context.
        if (!isAgree) {
            String content = StringUtils.getString(getContext(), "yl_universal_serviceterms_privacypolicy");
            Toast.makeText(InnerSdkManager.getInstance().getContext(), content, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each button maps to exactly one callback; a view matching none of them falls through
        // without any effect.
        if (view == btn_facebook) {
            Log.d(TAG, "btn_facebook onClick");
            if (userLoginListener != null) {
                userLoginListener.onFacebookListener();
            }
        } else if (view == btn_google) {
            Log.d(TAG, "btn_google onClick");
            if (userLoginListener != null) {
                userLoginListener.onGoogleListener();
            }
        } else if (view == btn_mail) {
            Log.d(TAG, "btn_mail onClick");
            if (userLoginListener != null) {
                userLoginListener.onMailListener();
            }
        } else if(view == btn_account){
            Log.d(TAG, "btn_account onClick");
            if (userLoginListener != null) {
                userLoginListener.onAccountListener();
            }
        }
    }

    public void setUserLoginListener(UserLoginGlobalListener userLoginListener) {
        this.userLoginListener = userLoginListener;
    }

    /**
     * Host callbacks, one for each button or link. None of them take arguments, so the host
     * decides how each login proceeds.
     */
    public interface UserLoginGlobalListener {
        public void onMailListener();
        public void onGoogleListener();
        public void onFacebookListener();
        public void onAccountAgreementListener();
        public void onUserPrivacyListener();
        public void onAccountListener();
    }
}
