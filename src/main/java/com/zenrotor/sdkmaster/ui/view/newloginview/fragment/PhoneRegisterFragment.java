package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import androidx.fragment.app.Fragment;

/**
 * 手机登录: only its listener interface is used, by LoginView.
 */
public class PhoneRegisterFragment extends Fragment {

    /**
     * Phone-login events: quick login, register a number, protocol check and voice code.
     */
    public interface OnMasterGlobalListener {
        void onMasterQuickLoginListener();

        void onMasterRegisterNmberlListener(String mobile, String password);

        void onCheckProtocolListener();

        void onGetVoiceCodeListener();
    }
}
