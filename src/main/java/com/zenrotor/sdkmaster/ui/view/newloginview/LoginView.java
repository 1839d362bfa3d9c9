/*
 * Builds the login panel as a BasicView. init lays out a vertical content column that holds a tab
 * head and a SlideViewPager, creates the login fragments, registers this view as their listener,
 * and binds a LoginPagerAdapter. After that the view acts as a relay. Each fragment callback is
 * passed on to whichever outer listener the host has set (mobile, account or user-login), and most
 * of these forwards also make a c.a().a call with c.d, true and a loginType string. The outer
 * listeners are plain fields filled through setters, so until one is set its callbacks do nothing,
 * except in onRegAccountListener.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import a.a.e.b.c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.AccountRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.PhoneRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.QuickRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.UserCenterLoginFragment;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录的主界面
 */

public class LoginView extends BasicView implements View.OnClickListener, TabViewPagerHead.IOnItemClickListener, PhoneRegisterFragment.OnMasterGlobalListener ,AccountRegisterFragment.AccountRegisterGlobalListener
        ,QuickRegisterFragment.QuickRegisterGlobalListener , UserCenterLoginFragment.UserLoginGlobalListener{
    private String TAG = LoginView.class.getSimpleName();
    private FragmentActivity mContext;
    private SlideViewPager mViewPager;
    private LoginPagerAdapter adapter;
    private ImageView tl_img,tl_img_2;
    private CheckBox agreeChckBox;
    private ImageView imageView_logo;
    private OnLoginBackListener onLoginBackListener;
    /**
     * Static, so one value is shared by every LoginView instance. Its value at init time goes to
     * the account and quick fragments' getInstance, so changing it affects only views built
     * afterwards.
     */
    public static boolean isLogin = false;

    LinearLayout mlinearLayout;

    TabViewPagerHead viewPagerTabHead;

    public LoginView(FragmentActivity context) {
        super(context);
    }

    public LoginView(FragmentActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(FragmentActivity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(final Context context) {
        // The cast requires a FragmentActivity, and any other Context throws ClassCastException
        // here. The adapter below needs this activity's support fragment manager.
        mContext = (FragmentActivity) context;
        int screenOrientation = getResources().getConfiguration().orientation;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBackground(mContext.getResources().getDrawable(RUtils.drawable(mContext, "huo_login_bg")));
        int padding = 3;
        padding = MetricUtil.getDip(mContext, padding);
        // Left, right and bottom use the value from MetricUtil.getDip(3), while the top padding is
        // the raw 3 pixels.
        setPadding(padding, 3,padding , padding);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // A generated id is needed so the content column can place itself under this header with a
        // BELOW rule.
        relativeLayout.setId(ID.next());
        int relParamsHeight = MetricUtil.getDip(context, 50);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, relParamsHeight);
        relParams.addRule(ALIGN_PARENT_TOP);
        relativeLayout.setLayoutParams(relParams);

/*左侧按钮*/
        tl_img = new ImageView(context);

        int mPaddingTop  = 4;
        mPaddingTop = MetricUtil.getDip(mContext, mPaddingTop);
        /**---------------内容界面----------------------**/
         mlinearLayout = new LinearLayout(mContext);
        mlinearLayout.setPadding(0, mPaddingTop, 0, 0);
        RelativeLayout.LayoutParams mlinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Puts the content column below the 50-high header by referring to the header's generated
        // id.
        mlinearLayoutParams.addRule(RelativeLayout.BELOW , relativeLayout.getId());
        mlinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mlinearLayout.setOrientation(LinearLayout.VERTICAL);
        mlinearLayout.setLayoutParams(mlinearLayoutParams);
        addView(mlinearLayout);


        LinearLayout layoutButton = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutButton.setOrientation(LinearLayout.VERTICAL);
        layoutButton.setLayoutParams(layoutButtonParams);
        mlinearLayout.addView(layoutButton);

        viewPagerTabHead = new TabViewPagerHead(mContext);
        viewPagerTabHead.setId(ID.next());
        RelativeLayout.LayoutParams viewPagerTabHeadParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPagerTabHeadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewPagerTabHead.setTextSize(DimensionUtil.pxToSp(mContext,40f));
        viewPagerTabHead.setSoundEffectsEnabled(false);
        viewPagerTabHead.setLayoutParams(viewPagerTabHeadParams);
        layoutButton.addView(viewPagerTabHead);
        mViewPager = new SlideViewPager(mContext);
        mViewPager.setId(ID.next());
        int pagerPaddingTop = MetricUtil.getDip(mContext, 1);
        mViewPager.setPadding(0, pagerPaddingTop, 0, 0);
        RelativeLayout.LayoutParams mViewPagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(mViewPagerParams);
        mlinearLayout.addView(mViewPager);
        int cacheCount = 3;
        // Allows up to 3 pages beside the current one to stay alive; with the single page added
        // below, the limit is never reached.
        mViewPager.setOffscreenPageLimit(cacheCount);
        /**--viewpager添加数据--*/
        List<String> name = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        //账号登录
        name.add(StringUtils.getString(getContext(),"yl_title_login_text"));
        // The account and quick fragments receive the static isLogin and this view as their
        // listener, but only the user-center fragment is added to the pages.
        AccountRegisterFragment accountFragment = AccountRegisterFragment.getInstance(isLogin);
        QuickRegisterFragment quickRegisterFragment = QuickRegisterFragment.getInstance(isLogin);
        // The user-center fragment always gets true, whatever isLogin holds.
        UserCenterLoginFragment userCenterFragment = UserCenterLoginFragment.getInstance(true);
        fragments.add(userCenterFragment);
        accountFragment.setAccountRegisterListener(this);
        quickRegisterFragment.setQuickRegisterGlobalListener(this);
        userCenterFragment.setUserLoginListener(this);


        // Uses the activity's support fragment manager, so the page fragments are managed at
        // activity level.
        adapter = new LoginPagerAdapter(mContext.getSupportFragmentManager(), fragments, name);

        //使用自定义指示器
        mViewPager.setAdapter(adapter);
        viewPagerTabHead.setViewPager(mViewPager);

        // Runs once per init with c.d and null, before any user action; the forwards below call
        // the same method with c.d, true and a loginType label.
        c.a().a(c.d,null);

    }



    //接口监听事件声明

    public MobileRegisterListener mobileRegisterListener;
    /**
     * Public and nullable. The host sets these through the setters below, and every forward checks
     * for null before using them.
     */
    public AccountRegisterListener accountRegisterListener;
    public UserLoginListener userLoginListener;
    /**
     * Phone-flow callbacks. OnQuickLoginListener and OnAgreeListener, which are called below, are
     * not declared here, so they come through BaseInterface.
     */
    public interface MobileRegisterListener extends BaseInterface {
        void onMLoginRegisterListener(String phoneNumber, String code);

        void onMLoginGetVocieCodeListener();
    }

    public interface AccountRegisterListener extends BaseInterface {
        /**
         * The two-argument form is used for plain account login; the three-argument form also
         * carries a loginType and is the one the token path calls.
         */
        void OnLoginAccountListener(String account, String pwd);

        void OnLoginAccountListener(String account, String pwd,String top);
        void OnAccountForgetListener();

        void onRegAccountListener(String account, String pwd);
    }

    /**
     * Receives the choices made on the user-center page, which is the only page in the pager.
     */
    public interface UserLoginListener extends BaseInterface{
        void onAccountListener();
        void onAccountAgreementListener();
        void onUserPrivacyListener();
        void onFacebookListener();
        void onMailListener();
        void onGoogleListener();
    }
    /**
     * Called from onClick when the back image is clicked and a listener is set.
     */
    public interface OnLoginBackListener {
        void onLoginBack();
    }


    @Override
    public void onItemClick(int position) {

    }

    /**-------------手机登录界面--------------**/
    @Override
    public void onGetVoiceCodeListener() {
        // The voice-code request goes only to the mobile listener and makes no c.a().a call.
        if (mobileRegisterListener != null) {
            mobileRegisterListener.onMLoginGetVocieCodeListener();
        }
    }

    /**--------账号登录界面-----------**/
    @Override
    public void onRegisterListener(String username, String pwd) {
    }

    @Override
    public void onGetCodeListener() {

    }

    @Override
    public void onLoginAccountListener(String username, String pwd) {
        // The c.a().a call with the account label runs only after the listener exists and has been
        // called; with no listener, nothing happens.
        if (accountRegisterListener != null) {
            accountRegisterListener.OnLoginAccountListener(username, pwd);
            c.a().a(c.d,true,"loginType:账号登录;accountLogin");
        }
    }

    @Override
    public void onLoginAccountListener(String username, String pwd,String loginType) {
        // Works like the two-argument form but passes loginType through. It always uses the token
        // label in the c.a().a call, whatever loginType holds.
        if (accountRegisterListener != null) {
            accountRegisterListener.OnLoginAccountListener(username, pwd,loginType);
            c.a().a(c.d,true,"loginType:token快捷登录;tokenLogin");
        }
    }

    @Override
    public void onAccountForgetPAWListener() {
        // Forgot-password goes to the account listener, then makes the c.a().a call with the
        // forget label, but only when that listener is set.
        if (accountRegisterListener!=null){
            accountRegisterListener.OnAccountForgetListener();
            c.a().a(c.d,true,"loginType:忘记密码;forget");
        }
    }

    @Override
    public void onRegAccountListener(String username, String pwd) {
        // Unlike the other forwards, the c.a().a call sits outside the null check, so it runs even
        // when no account listener is set.
        if (accountRegisterListener != null) {
            accountRegisterListener.onRegAccountListener(username, pwd);
        }
        c.a().a(c.d,true,"loginType:账号注册;accountReg");
    }
    /**---------手机登录界面---------*/
    @Override
    public void onMasterQuickLoginListener() {
        // Quick login goes to the mobile listener through the method inherited via BaseInterface,
        // followed by the c.a().a call with the quick label.
        if (mobileRegisterListener != null) {
            mobileRegisterListener.OnQuickLoginListener();
            c.a().a(c.d,true,"loginType:快捷登录;quickLogin");
        }
    }

    @Override
    public void onMasterRegisterNmberlListener(String mobile, String password) {
        // Passes mobile and password as the phoneNumber and code arguments of
        // onMLoginRegisterListener, with no c.a().a call.
        if ( mobileRegisterListener != null ) {
            mobileRegisterListener.onMLoginRegisterListener( mobile, password );
        }
    }

    @Override
    public void onCheckProtocolListener() {
        if ( mobileRegisterListener != null ) {
            // The protocol check reaches OnAgreeListener, inherited through BaseInterface, and
            // makes no c.a().a call.
            mobileRegisterListener.OnAgreeListener();
        }
    }

    @Override
    public void onAccountQuickListener() {
        // Account quick login calls OnQuickLoginListener on the account listener rather than the
        // mobile one, and makes no c.a().a call.
        if ( accountRegisterListener != null ) {
            accountRegisterListener.OnQuickLoginListener();
        }
    }

    @Override
    public void onFacebookListener() {
        // Each third-party choice forwards first and then makes the c.a().a call with its own
        // loginType label, here Facebook.
        if ( userLoginListener != null ) {
            userLoginListener.onFacebookListener();
            c.a().a(c.d,true,"loginType:Facebook");
        }
    }

    @Override
    public void onMailListener() {
        if ( userLoginListener != null ) {
            userLoginListener.onMailListener();
            c.a().a(c.d,true,"loginType:EMail");
        }
    }
    @Override
    public void onGoogleListener() {
        if ( userLoginListener != null ) {
            userLoginListener.onGoogleListener();
            c.a().a(c.d,true,"loginType:Google");
        }
    }

    @Override
    public void onAccountListener() {
        if ( userLoginListener != null ) {
            userLoginListener.onAccountListener();
            c.a().a(c.d,true,"loginType:Account");
        }
    }

    @Override
    public void onAccountAgreementListener() {
        // The agreement and privacy links only forward; they make no c.a().a call.
        if ( userLoginListener != null ) {
            userLoginListener.onAccountAgreementListener();
        }
    }

    @Override
    public void onUserPrivacyListener() {
        if ( userLoginListener != null ) {
            userLoginListener.onUserPrivacyListener();
        }
    }

    //监听事件
    public void setMobileRegisterListener( MobileRegisterListener mobileRegisterListener ) {
        this.mobileRegisterListener = mobileRegisterListener;
    }

    public void setAccountRegisterListener( AccountRegisterListener accountRegisterListener ) {
        this.accountRegisterListener = accountRegisterListener;
    }
    /**
     * This listener receives every user-center event: account, agreement, privacy, Facebook, mail
     * and Google.
     */
    public void setUserLoginListener( UserLoginListener userLoginListener ) {
        this.userLoginListener = userLoginListener;
    }


    public void setOnLoginBackListener( OnLoginBackListener onLoginBackListener ) {
        this.onLoginBackListener = onLoginBackListener;
    }

    @Override
    public void onClick(View view) {
        // Compares by reference with the back image; a click on any other view, or with no back
        // listener set, does nothing.
        if ( view == tl_img_2 && onLoginBackListener != null ) {//返回按钮
            onLoginBackListener.onLoginBack();
        }
    }
}
