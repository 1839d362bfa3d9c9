package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 快速注册: created and wired to its listener by LoginView, which does not show it as a page.
 */
public class QuickRegisterFragment extends Fragment {

    public QuickRegisterGlobalListener quickRegisterGlobalListener;

    public static QuickRegisterFragment getInstance(boolean isLogin) {
        QuickRegisterFragment fragment = new QuickRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", isLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setQuickRegisterGlobalListener(QuickRegisterGlobalListener listener) {
        this.quickRegisterGlobalListener = listener;
    }

    /**
     * Quick-register events: register and request a code.
     */
    public interface QuickRegisterGlobalListener {
        void onRegisterListener(String username, String pwd);

        void onGetCodeListener();
    }
}
