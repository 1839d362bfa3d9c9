package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 账号登录/注册: created and wired to its listener by LoginView, which does not show it as a page.
 */
public class AccountRegisterFragment extends Fragment {

    public AccountRegisterGlobalListener accountRegisterListener;

    public static AccountRegisterFragment getInstance(boolean isLogin) {
        AccountRegisterFragment fragment = new AccountRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", isLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAccountRegisterListener(AccountRegisterGlobalListener listener) {
        this.accountRegisterListener = listener;
    }

    /**
     * Account events: login (the three-argument form carries a loginType), forgot password,
     * register and quick login.
     */
    public interface AccountRegisterGlobalListener {
        void onLoginAccountListener(String username, String pwd);

        void onLoginAccountListener(String username, String pwd, String loginType);

        void onAccountForgetPAWListener();

        void onRegAccountListener(String username, String pwd);

        void onAccountQuickListener();
    }
}
