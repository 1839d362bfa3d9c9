/*
 * Builds the email login panel. init lays out a header row with a back button and a title, then a
 * SlideViewPager that holds one MailLoginFragment, which reports its events to this view. Every
 * fragment event, and a tap on the back button, goes to the one EmailLoginGlobalListener set
 * through setEmailLoginGlobalListener. Until that setter runs, all of these events are dropped. The
 * fragment is wired to this view during init, so the outer listener only has to be set before the
 * user acts.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.MailLoginFragment;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱登录的主界面
 */

public class MailLoginView extends BasicView implements View.OnClickListener, MailLoginFragment.EmailLoginGlobalListener {
    private FragmentActivity mContext;
    private SlideViewPager mViewPager;
    private LoginPagerAdapter adapter;
    private Button backBtn;
    private TextView title;

    LinearLayout mlinearLayout;

    TabViewPagerHead viewPagerTabHead;

//----------监听事件start------------//
    public EmailLoginGlobalListener emailLoginGlobalListener ;
    /**
     * Implemented by the host. onEmailLoginViewBack is the only method triggered by this view's
     * own back button; the others relay events from the fragment.
     */
    public interface EmailLoginGlobalListener extends BaseInterface{
        void onEmailBindListener();
        void onEmailForgetPwdListener();

        void onEmailEnterGameListener(String email,  String enterPwd);

        void onEmailRegisterListener();
        void onEmailLoginViewBack();//返回上级目录
    }


    //----------监听事件end------------//

    @Override
    public void onEmailForgetPwdListener() {
        Log.d("onEmailForget","onEmailForgetPwdListener");
        // Each forward checks for a listener, so an event that comes before
        // setEmailLoginGlobalListener is lost.
        if ( emailLoginGlobalListener != null ) {
            emailLoginGlobalListener.onEmailForgetPwdListener();
        }
    }


    @Override
    public void onEmailEnterGameListener( String email, String enterPwd ) {
        if ( emailLoginGlobalListener != null ) {
            // Email and password pass through unchanged; this view does no checking of its own.
            emailLoginGlobalListener.onEmailEnterGameListener(email,enterPwd);
        }
    }



    @Override
    public void onEmailBindListener() {
        Log.d("onEmailForget","onEmailForgetPwdListener");
        if ( emailLoginGlobalListener != null ) {
            emailLoginGlobalListener.onEmailBindListener();
        }
    }

    @Override
    public void onEmailRegisterListener() {
        if ( emailLoginGlobalListener != null ) {
            emailLoginGlobalListener.onEmailRegisterListener();
        }
    }



    public MailLoginView(FragmentActivity context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The cast requires a FragmentActivity, because the adapter below needs its support
        // fragment manager; any other Context throws ClassCastException.
        mContext = (FragmentActivity) context;
        int screenOrientation = getResources().getConfiguration().orientation;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBackground(mContext.getResources().getDrawable(RUtils.drawable(mContext, "huo_login_bg")));
        int padding = 3;
        padding = MetricUtil.getDip(mContext, padding);
        // As in LoginView, the top padding is the raw 3 pixels while the other sides use
        // MetricUtil.getDip(3).
        setPadding(padding, 3,padding , padding);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(ID.next());
        int relParamsHeight = MetricUtil.getDip(context, 50);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, relParamsHeight);
        relParams.addRule(ALIGN_PARENT_TOP);
        relativeLayout.setLayoutParams(relParams);

/*左侧按钮*/
        backBtn = new Button(context);
        RelativeLayout.LayoutParams tl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tl_params.addRule(ALIGN_PARENT_LEFT);
        tl_params.setMargins(0, MetricUtil.getDip(context, 5), MetricUtil.getDip(context, 10), 0);
        // Width and height are set to 80 raw pixels after construction, which replaces the
        // MATCH_PARENT values passed to the constructor.
        tl_params.width = 80;
        tl_params.height = 80;
        backBtn.setLayoutParams(tl_params);
        // The back image is loaded from the assets file fh.png, not from drawable resources.
        Drawable mailFanhuiBitmap = ResourceLoader.getBitmapDrawableFromAssets(context, "fh.png");

        backBtn.setBackground(mailFanhuiBitmap);
        // Registering this view as click listener lets onClick turn a press into
        // onEmailLoginViewBack.
        backBtn.setOnClickListener(this);

        int mPaddingTop  = 4;
        mPaddingTop = MetricUtil.getDip(mContext, mPaddingTop);
        /**---------------内容界面----------------------**/
        mlinearLayout = new LinearLayout(mContext);
        mlinearLayout.setPadding(0, mPaddingTop, 0, 0);
        RelativeLayout.LayoutParams mlinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the content column below the header by its generated id, the same pattern as in
        // LoginView.
        mlinearLayoutParams.addRule(RelativeLayout.BELOW , relativeLayout.getId());
        mlinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mlinearLayout.setOrientation(LinearLayout.VERTICAL);
        mlinearLayout.setLayoutParams(mlinearLayoutParams);
        addView(mlinearLayout);

        title = new TextView(context);
        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin is a raw 200 pixels, while the top and right margins go through
        // MetricUtil.getDip.
        btParams.setMargins(200, MetricUtil.getDip(context, 5), MetricUtil.getDip(context, 10),  0);
        String title_text = StringUtils.getString(getContext(), "yl_account_login");
        title.setText(title_text);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        title.setLayoutParams(btParams);

        LinearLayout layoutButton = new LinearLayout(mContext);
        // The header row is a horizontal LinearLayout with a fixed height of 100 raw pixels; the
        // back button sits first and the title to its right.
        RelativeLayout.LayoutParams layoutButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
        layoutButton.setOrientation(LinearLayout.HORIZONTAL);
        layoutButton.setLayoutParams(layoutButtonParams);
        mlinearLayout.addView(layoutButton);
        // backBtn and title carry RelativeLayout params, but inside this LinearLayout only their
        // sizes and margins shape the row.
        layoutButton.addView(backBtn);
        layoutButton.addView(title);

        LinearLayout layoutButton1 = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutButtonParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutButton1.setOrientation(LinearLayout.VERTICAL);
        layoutButton1.setLayoutParams(layoutButtonParams1);
        mlinearLayout.addView(layoutButton1);

        viewPagerTabHead = new TabViewPagerHead(mContext);
        viewPagerTabHead.setId(ID.next());
        RelativeLayout.LayoutParams viewPagerTabHeadParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPagerTabHeadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        viewPagerTabHead.setTextSize(DimensionUtil.pxToSp(mContext,40f));
        viewPagerTabHead.setSoundEffectsEnabled(false);
        viewPagerTabHead.setLayoutParams(viewPagerTabHeadParams);

        mViewPager = new SlideViewPager(mContext);
        mViewPager.setId(ID.next());
        int pagerPaddingTop = 10;
        // The pager's top padding comes from MetricUtil.getDip(10), where LoginView uses 1.
        pagerPaddingTop = MetricUtil.getDip(mContext, pagerPaddingTop);
        mViewPager.setPadding(0, pagerPaddingTop, 0, 0);
        RelativeLayout.LayoutParams mViewPagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(mViewPagerParams);
        mlinearLayout.addView(mViewPager);
        int cacheCount = 3;
        // With only one page, the offscreen limit of 3 is never reached.
        mViewPager.setOffscreenPageLimit(cacheCount);
        /**--viewpager添加数据--*/
        List<String> name = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        //邮箱登录
        MailLoginFragment mailFragment = MailLoginFragment.getInstance(true);
        fragments.add(mailFragment);
        // The fragment reports to this view, which passes each event on to
        // emailLoginGlobalListener.
        mailFragment.setMailLoginListener(this);

        adapter = new LoginPagerAdapter(mContext.getSupportFragmentManager(), fragments, name);

        //使用自定义指示器
        mViewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Compares by reference with backBtn; a click on any other view, or with no listener set,
        // does nothing.
        if ( view == backBtn && emailLoginGlobalListener != null ) {//返回按钮
            emailLoginGlobalListener.onEmailLoginViewBack();
        }
    }

    /**
     * This setter supplies the listener for every email event and for the back button.
     */
    public void setEmailLoginGlobalListener( EmailLoginGlobalListener emailLoginGlobalListener ) {
        this.emailLoginGlobalListener = emailLoginGlobalListener;
    }
}
