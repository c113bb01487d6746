/*
 * Static helpers that build and show the app's dialogs, toasts, popups and wheel pickers, plus a
 * sign-in credit formula, duplicate-character collapsing, text highlighting and a paired broadcast
 * register/send helper. Most dialog helpers inflate a layout, wire clicks to a caller-supplied
 * callback interface and show the result at once, so they must run on a thread with a Looper,
 * normally the main thread. Several helpers also touch shared state: the global manager's user
 * info and request client, the shared-preferences store, analytics events, and local weight and
 * daily data records. The wheel pickers turn wheel indexes plus fixed offsets into a temperature
 * or weight value and hand it back through a callback.
 */
package com.quateren.meiyun.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.WeightRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.engine.model.WeightRecord;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.bluetoothdevice.NewReadDeviceActivity;
import com.quateren.meiyun.ui.bluetoothdevice.RecordMoreTempActivity;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.ui.newmain.PregnantTestHomeActivity;
import com.quateren.meiyun.view.CustomViewDialog;
import com.quateren.meiyun.view.MyAlertDialog;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.NumericWheelAdapter;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class UIUtils {

    /**
     * Callback for builderAlert: the left label goes on the negative button and the right label on
     * the positive one, and each method is called only if its label was non-empty and the listener
     * is not null.
     */
    public interface AlertClickListener {
        public void onLeftButtonClick();
        public void onRightButtonClick();
    }

    /**
     * Receives the parsed temperature when the OK button of setTemplatureAlert is pressed.
     */
    public interface OnFinishSelected {
        void onSelected(float temperature);
    }

    /**
     * Shows a one-button alert with a fixed title; it returns without showing anything if the
     * activity is finishing or destroyed, because a dialog cannot attach to a dead window. The OK
     * button gets no listener of its own.
     */
    public static void showCustomDialog(final Activity context, String msg) {
        if(context.isFinishing() || context.isDestroyed()) {
            return;
        }
        MyAlertDialog dialog = new MyAlertDialog(context);
        MyAlertDialog builder = dialog.builder();
        builder.setTitle(context.getString(R.string.alert_title)).setMsg(msg)
                .setNegativeButton(context.getString(R.string.alert_btn_ok), null);
        dialog.show();
    }

    public static void showCustomDialog(final Activity context, int msg) {
        // Resolves the string resource and delegates, so the same finishing and destroyed check
        // applies.
        String message = context.getString(msg);
        showCustomDialog(context, message);
    }

    public static void kickOut(final Activity context, int errorcode) {
        // Only error code 1100 leads to the dialog; any other code does nothing.
        if (errorcode == 1100) {
            showKickoutDialog(context);
        }
    }

    private static void showKickoutDialog(final Activity context) {
        // On confirm it clears the global user, writes fixed values to four preference keys and
        // sets a static flag, all before starting the login screen, so that screen starts with the
        // cleared state; the current activity is not finished here.
        MyAlertDialog dialog = new MyAlertDialog(context);
        MyAlertDialog builder = dialog.builder();
        builder.setTitle(context.getString(R.string.warm_prompt)).setMsg(context.getString(R.string.kicked_out))
                .setNegativeButton(context.getString(R.string.complete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
                        GlobalManager.getManager().setUserInfoBean(null);
                        sp.setValue("user_id", "");
                        sp.setValue("first_set_menstrual", true);
                        sp.setValue("open_draw_pwd", false);
                        sp.setValue("first_show_login",false);
                        MyConstants.loginHasRecordTodayTemp = true;
                        Intent intent = new Intent(context, NewVerificationCodeLoginActivity.class);
                        intent.putExtra("firstPage", true);
                        intent.putExtra("where_to_login",3);
                        context.startActivity(intent);
                    }
                }).setCancelLintener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The check sits after building; building needs no live window, only show does.
        if(context.isFinishing()  || context.isDestroyed()){
            return;
        }
        dialog.show();
    }

    /**
     * Generic two-button alert; an empty title is omitted, and an empty button label omits that
     * button entirely.
     */
    public static void builderAlert(final Activity context, String title, String msg,
                                    String btnLeftLabel, String btnRightLabel, final AlertClickListener listener) {
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        MyAlertDialog builder = new MyAlertDialog(context).builder();
        // Cancelling by back press or an outside tap calls neither callback.
        builder.setCancelable(true).setCanceledOnTouchOutside(true);
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        builder.setMsg(msg);
        if(!TextUtils.isEmpty(btnRightLabel)) {
            builder.setPositiveButton(btnRightLabel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightButtonClick();
                    }
                }
            });
        }
        if(!TextUtils.isEmpty(btnLeftLabel)) {
            builder.setNegativeButton(btnLeftLabel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftButtonClick();
                    }
                }
            });
        }
        // Showing is wrapped so a failure to attach the window is logged instead of crashing the
        // caller.
        try {
            builder.show();
        } catch (Exception e) {
            MyLog.i("show alert fail,cause = " + e);
            e.printStackTrace();
        }
    }



    /**
     * Sets the ListView's height to the sum of all row heights plus dividers, so the list lays out
     * every row at once; it is a no-op for a null list or a null adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if(listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measure specs of 0 mean UNSPECIFIED with size 0, so each row reports its natural
            // height rather than a height constrained by the list width.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        // The list must already have LayoutParams, meaning it comes from an inflated layout or has
        // been attached, because only the existing params are modified here.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows; e.g. 3 rows of 40 px with a 2 px divider give 120 + 2
        // × 2 = 124 px, and an empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Short toast centred on screen, using a custom layout whose text view shows the message.
     */
    public static void showPrompt(String str,Context context){
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_prompt,null);
        TextView toast_content = (TextView) view.findViewById(R.id.toast_content);
       toast_content.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Same as showPrompt but uses the credit-award layout; completeCreditTask chooses between the
     * two.
     */
    public static void showAddCreditPrompt(String str,Context context){
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_add_credit_prompt,null);
        TextView toast_content = (TextView) view.findViewById(R.id.toast_content);
        toast_content.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    public static void showDebugToast(Context context, String txt) {
        // Shows a long toast only when debug logging is on; otherwise the call does nothing.
        if (MyLog.isDebuging()) {
            Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
        }
    }
    //根据连续签到天数获得积分
    public static int addCredit(int continue_days){
        // Credits grow by 5 per day up to day 10, then by 3 up to day 20, then by 1 up to day 30:
        // day 1 → 10, day 10 → 55, day 11 → 58, day 20 → 85, day 21 → 86, day 30 → 95, and any
        // value outside 1–30 takes the else branch and gets 95.
        int credits = 0;
        if(continue_days>=1 && continue_days<=10) {
            credits = (continue_days-1)*5+10;
        }
        else if(continue_days>=11 && continue_days<=20){
            credits = (continue_days-10)*3+55;
        }
        else if(continue_days>=21 && continue_days<=30){
            credits = (continue_days-20)*1+85;
        }
        else{
            credits = 95;
        }
        return credits;
    }
    /**
     * Three-wheel temperature picker in an alert: whole degrees, a tenths digit and a hundredths
     * digit. OK builds the value, passes it to the callback, logs an analytics event and, when a
     * registration token is stored, reports the value through the request client.
     */
    public static void setTemplatureAlert(final Context context, String temp,final OnFinishSelected finishSelected){
        View trafficView = LayoutInflater.from(context).inflate(R.layout.menstruation_dialog, null);
        final  WheelView leftView = (WheelView) trafficView.findViewById(R.id.leftWv);
        // left[i] holds PERIOD_MIN_DAY + i, mirroring the numeric adapter's range of
        // PERIOD_MIN_DAY to PERIOD_MAX_DAY − 1, so a wheel index maps straight to its displayed
        // value.
        final Integer[] left = new Integer[MyConstants.PERIOD_MAX_DAY-MyConstants.PERIOD_MIN_DAY];
        for(int i = MyConstants.PERIOD_MIN_DAY;i < MyConstants.PERIOD_MAX_DAY ;i++){
            left[i - MyConstants.PERIOD_MIN_DAY] = i;
        }

        leftView.setViewAdapter(new NumericWheelAdapter(context, MyConstants.PERIOD_MIN_DAY, MyConstants.PERIOD_MAX_DAY - 1));
        leftView.setCyclic(false);
        // Preselects the value 36; this relies on 36 lying within PERIOD_MIN_DAY to PERIOD_MAX_DAY
        // − 1.
        leftView.setCurrentItem(36 - MyConstants.PERIOD_MIN_DAY);
        final WheelView rightView = (WheelView) trafficView.findViewById(R.id.rightWv);
        rightView.setVisibility(View.VISIBLE);
        final WheelView middle_View = (WheelView)trafficView.findViewById(R.id.middleWv);
        middle_View.setVisibility(View.VISIBLE);
        final int[] point = new int[10];
        for (int i =0; i < 10;i++){
            point[i] = i;
        }
        // The middle wheel renders ".0"–".9" as the tenths digit and the right wheel "0"–"9" as
        // the hundredths digit; both use the same 0–9 point table for lookup.
        middle_View.setViewAdapter(new NumericWheelAdapter(context,point[0],point[point.length-1],".%d"));
        middle_View.setCyclic(false);
        middle_View.setLabel(null);
        middle_View.setCurrentItem(5);
        rightView.setViewAdapter(new NumericWheelAdapter(context, point[0], point[point.length-1],"%d"));
        rightView.setCyclic(false);
        rightView.setLabel(context.getString(R.string.temperlature_unit_text));
        rightView.setCurrentItem(0);
        MyAlertDialog builder = new MyAlertDialog(context).builder().setTitle(context.getString(R.string.record_basic_temp)).setView(trafficView);
        // The positive slot carries the cancel label with no listener, and the negative slot
        // carries the OK label and does the work.
        builder.setPositiveButton(context.getString(R.string.cancel), null);
        builder.setNegativeButton(context.getString(R.string.alert_btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is built as text and then parsed: left 36, middle 5, right 0 give
                // "36.50", which parses to 36.5f.
                float temperature = Float.valueOf(String.valueOf(left[leftView.getCurrentItem()])+ "." + point[middle_View.getCurrentItem()]+point[rightView.getCurrentItem()]);
                finishSelected.onSelected(temperature);

                MobclickAgent.onEvent(context,"Click_SubmitTemperatureByhand");
                String token = App.getSharedPreferencesUtil().getValue("regisiter_token", "");
                // The server report is skipped when no token is stored, and its result is ignored
                // either way; the callback has already run by this point.
                if (!TextUtils.isEmpty(token)) {
                    GlobalManager.getManager().getRequestClient().analysisHardwareUseState(GlobalManager.getManager().getUserInfoBean(), 1, token, 0, temperature, new IRequestClient.RequestListener() {
                        @Override
                        public void onRequestSucceed(Object obj) {

                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {

                        }
                    });
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a cancelable full-screen loading dialog whose icon bounces down 100 px while
     * stretching horizontally to 1.7×, then reverses, forever. The dialog is returned unshown and
     * the caller decides when to show and dismiss it.
     */
    public static Dialog createLoadingDialog(Context context){
        Dialog loadingDialog = new Dialog(context, R.style.AlertDialogStyle);
        View view = View.inflate(context, R.layout.view_load_anim, null);
        ImageView ic_laod_icon = (ImageView) view.findViewById(R.id.ic_load_anim);
        ic_laod_icon.setImageResource(R.drawable.ic_pull_refresh_icon);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(ic_laod_icon,"translationY",0.0f,100);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ic_laod_icon,"scaleX",1.0f,1.7f);
        objectAnimator1.setDuration(500);
        objectAnimator2.setDuration(500);
        // REVERSE with INFINITE repeat makes each 500 ms pass play forward and then backward,
        // giving a continuous bounce.
        objectAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator1.setInterpolator(new AccelerateInterpolator(1.2f));
        objectAnimator2.setInterpolator(new AccelerateInterpolator(1.2f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(objectAnimator1,objectAnimator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The animation starts at creation, before the dialog is shown, and this code never
        // cancels it.
        animatorSet.start();
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT ));
        return loadingDialog;
    }
    //自定义全屏出现的PopupWindow
    public static void initPopupWindow(PopupWindow mPopupWindow, View mPopView) {
        // Makes the popup full screen and focusable, with outside touches off and no background
        // drawable, sets the content view, and shows it at once, centred and anchored to the
        // content view itself.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setContentView(mPopView);
        mPopupWindow.showAtLocation(mPopView, Gravity.CENTER, 0, 0);
    }

    public static void closePopupWindow(PopupWindow popupWindow){
        // Dismisses only when the popup exists and is showing, so it is safe to call repeatedly.
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }


    /**
     * Inflates one order-line row showing title, price, quantity and image; the after-sale status
     * label is touched only when isShowPeoStatus is true.
     */
    public static View initGoodsList(CartItem cartItem,Context context,boolean isShowPeoStatus){
        View goodsView = View.inflate(context,R.layout.order_payment_goods_item,null);
        TextView tv_title = (TextView) goodsView.findViewById(R.id.tv_order_payment_goods_title);
        TextView tv_cutPrice = (TextView) goodsView.findViewById(R.id.tv_order_payment_goods_cutPrice);
        TextView tv_number = (TextView) goodsView.findViewById(R.id.tv_order_payment_goods_number);
        ImageView image_icon = (ImageView) goodsView.findViewById(R.id.image_order_payment_goods_small_icon);
        if(isShowPeoStatus){
            TextView tv_pro_status =(TextView)goodsView.findViewById(R.id.tv_goods_status);

            // A non-zero status shows the label; 1–4 select exchange or return, pending or
            // complete, and any other non-zero value shows the label with whatever text the layout
            // already holds.
            if(cartItem.getGoods().getPro_status()!=0){
                tv_pro_status.setVisibility(View.VISIBLE);
                switch (cartItem.getGoods().getPro_status()){
                    case 1:
                        tv_pro_status.setText(context.getString(R.string.exchange_goods));
                        break;
                    case 2:
                        tv_pro_status.setText(context.getString(R.string.return_goods));
                        break;
                    case 3:
                        tv_pro_status.setText(context.getString(R.string.exchange_goods_complete));
                        break;
                    case 4:
                        tv_pro_status.setText(context.getString(R.string.return_goods_complete));
                        break;
                }
            }else{
                tv_pro_status.setVisibility(View.GONE);
            }
        }
        tv_title.setText(cartItem.getGoods().getSubTitle());
        // Price is prefixed with "¥ " and quantity with "x", e.g. a count of 2 shows "x2".
        tv_cutPrice.setText("¥ "+String.valueOf(cartItem.getGoods().getPrePrice()));
        tv_number.setText("x"+String.valueOf(cartItem.getCount()));
        ImageLoader.getInstance().displayImage(cartItem.getGoods().getBanner(),image_icon);
        return goodsView;
    }
    //注册广播
    public static void registerBroadCast(Context context, BroadcastReceiver broadcastReceiver){
        // Registers the caller's receiver for the single action that sendBroadCast sends; the
        // caller owns the receiver and must unregister it on the same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quateren.smartmami.weixin_pay_succeed");
        // From Android 13 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // restricts it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver,intentFilter);
        }
    }
    //发送广播
    public static void sendBroadCast(Context context){
        // The action must match the one in registerBroadCast exactly, and setting the package
        // limits delivery to this app's receivers.
        Intent intent = new Intent();
        intent.setAction("com.quateren.smartmami.weixin_pay_succeed");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** 去掉相邻重复的字符 */
    public static String getNewStr(String oldString){
        //先将字符串转为char数组
        char[] characters = oldString.toCharArray();
        // An empty input returns early, because the first character is read directly below.
        if (characters.length == 0) {
            return "";
        }
        //创建一个空的ArrayList
        ArrayList<Character> characters1 = new ArrayList<Character>();
        //第一个字符直接存入
        characters1.add(characters[0]);
        //遍历数组
        for (int i=1;i<characters.length;i++){
            //判断字符是否相等
            if(characters[i]!=characters[i-1]){
                //与前一个不同就存入
                characters1.add(characters[i]);
            }
        }
        //新建一个character数组，数组的长度为ArrayList的长度
        Character[] newChars = new Character[characters1.size()];
        //将ArrayList的所有内容转换为Charatcer数组
        Character[] newChars1 = characters1.toArray(newChars);

        // Only neighbours are compared, e.g. "aabccc" becomes "abc" while "abca" stays "abca".
        StringBuilder result = new StringBuilder();
        for (Character character : newChars1) {
            result.append(character.charValue());
        }
        return result.toString();
    }

    /**
     * 设置指定字符串的颜色
     * @param strTips 内容
     * @param strIndex 需要选定的 一段 字符串
     */
    public static SpannableStringBuilder getStrBuilder(String strTips, String strIndex){
        // Returns the whole text with the first occurrence of strIndex coloured in the app's pink;
        // if strIndex is not found, the text comes back uncoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(strTips);

        int redColor = Color.parseColor("#fe6ea4");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(redColor);

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int startIndex = strTips.indexOf(strIndex);
        if(startIndex >= 0){
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the span later.
            builder.setSpan(redSpan, startIndex, startIndex + strIndex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Callback for createDialog; the dialog is passed in because button clicks do not dismiss it,
     * so each handler decides whether to close it.
     */
    public interface OnGeneralAlertListener{
        void onLeftButtonClickListener(Dialog dialog);
        void onRightButtonClickListener(Dialog dialog);
    }

    /**
     * 自定义对话框样式
     * @param title 标题
     * @param content 内容
     * @param leftBtnLabel 左按钮
     * @param rightBtnLabel 右按钮
     * @param generalAlertListener 事件回调接口
     */
    public static void createDialog(Activity context, String title, String content, String leftBtnLabel, String rightBtnLabel, OnGeneralAlertListener generalAlertListener){
        // Shows a custom two-button dialog that closes on an outside tap; the listener must be
        // non-null, because both buttons call it unconditionally.
        CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(context);
        final View alertView = View.inflate(context, R.layout.view_general_alert, null);
        final CustomViewDialog dialog = dialogBuild.createDialog(alertView);

        TextView tvContent = (TextView) alertView.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) alertView.findViewById(R.id.tv_title);
        // With no title, the content becomes the dark, larger (20) main text; with a title, the
        // content becomes smaller (14) grey text pushed down 16 px below it.
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
            tvContent.setTextColor(Color.parseColor("#333333"));
            tvContent.setTextSize(20);
        }else{
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tvContent.getLayoutParams();
            // LayoutParams margins are raw pixels, so this gap does not scale with screen density.
            params.topMargin = 16;
            tvContent.setLayoutParams(params);
            tvTitle.setText(title);
            tvContent.setTextColor(Color.parseColor("#999999"));
            tvContent.setTextSize(14);
        }
        tvContent.setText(content);

        TextView tvLeft = (TextView) alertView.findViewById(R.id.tv_cancel);
        tvLeft.setText(leftBtnLabel);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalAlertListener.onLeftButtonClickListener(dialog);
            }
        });

        TextView tvRight = (TextView) alertView.findViewById(R.id.tv_confirm);
        tvRight.setText(rightBtnLabel);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalAlertListener.onRightButtonClickListener(dialog);
            }
        });

        // When one label is empty, that button is hidden and the other gets a rounded-bottom
        // background, so a single button fills the bottom edge.
        if(TextUtils.isEmpty(leftBtnLabel)){
            tvLeft.setVisibility(View.GONE);
            tvRight.setBackgroundResource(R.drawable.bottom_circle_corner_red_bg);
        }
        if(TextUtils.isEmpty(rightBtnLabel)){
            tvRight.setVisibility(View.GONE);
            tvLeft.setBackgroundResource(R.drawable.bottom_circle_corner_white_bg);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * 完成积分任务
     */
    public static void completeCreditTask(final Context context, int type, final boolean isShowToast, final String promptStr){
        // Reports a completed credit task of the given type for the logged-in user; it returns
        // silently when no user is logged in or the network is down.
        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
        if(userInfoBean != null) {
            // The application context is used because the response can arrive after the calling
            // screen is gone, and the toasts only need a context that outlives it.
            final Context context1 = context.getApplicationContext();

            // 检查网路状态
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context1);
            if (!isNetworkAvailable) {
                return;
            }

            String userid = userInfoBean.getUserId();
            String token = userInfoBean.getToken();
            GlobalManager.getManager().getRequestClient().completeCreditTask(userid, token,type, new IRequestClient.RequestListener() {

                @Override
                public void onRequestSucceed(Object obj) {
                    MyLog.i("creditTask:" + obj.toString());
                    JSONObject json = (JSONObject) obj;
                    // A zero point award shows the plain prompt, and any other value shows the
                    // credit-award prompt; both use the server's "des" text.
                    int point = json.optInt("point");
                    String prompt = json.optString("des");
                    if(isShowToast) {
                        if (point == 0) {
                            UIUtils.showPrompt(prompt, context1);
                        } else {
                            UIUtils.showAddCreditPrompt(prompt, context1);
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    MyLog.i("creditTask:" + errorNo + "--" + strMsg);
                }
            });
        }
    }

    /**
     * 签到弹出框
     * @param credit
     */
    public static void showSignAlert(Context context,int credit,String desc){
        // Sign-in reward dialog that pops in, spins a light image and closes itself after 2.4 s;
        // the Handler binds to the calling thread's Looper, so this must run on a Looper thread.
        final Handler handler = new Handler();
        final View alertView = View.inflate(context, R.layout.view_sign_alert, null);
        final CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(context);
        final CustomViewDialog dialog = dialogBuild.createDialog(alertView);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rl_bg = (RelativeLayout) alertView.findViewById(R.id.rl_bg);
        AnimatorSet animSet1 = new AnimatorSet();
        ObjectAnimator objectAnimatorScaleX1 = ObjectAnimator.ofFloat(rl_bg, "scaleX", 0.0f, 1.05f);
        ObjectAnimator objectAnimatorScaleY1 = ObjectAnimator.ofFloat(rl_bg, "scaleY", 0.0f, 1.05f);
        ObjectAnimator objectAnimatorScaleX2 = ObjectAnimator.ofFloat(rl_bg, "scaleX", 1.05f, 0.95f);
        ObjectAnimator objectAnimatorScaleY2 = ObjectAnimator.ofFloat(rl_bg, "scaleY", 1.05f, 0.95f);
        animSet1.setDuration(500);
        // The two 0→1.05 scales run together, then the two 1.05→0.95 scales run, each lasting 500
        // ms, for an overshoot-and-settle pop.
        animSet1.play(objectAnimatorScaleX1).with(objectAnimatorScaleY1).before(objectAnimatorScaleX2).before(objectAnimatorScaleY2);
        animSet1.start();

        ImageView ic_light = (ImageView) alertView.findViewById(R.id.ic_light);
        ImageView ic_credit = (ImageView) alertView.findViewById(R.id.ic_credit_icon);
        TextView tv_prompt = (TextView)alertView.findViewById(R.id.tv_prompt);
        tv_prompt.setText(desc);

        ic_credit.setImageResource(R.drawable.ic_gold_coin_large);
        // One full turn takes 13 s and repeats forever, so it must be cancelled; the delayed
        // runnable below does that.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ic_light,"rotation",0.0f,360.0f).setDuration(13000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
        // After 2400 ms the rotation is cancelled and the dialog dismissed, whether or not the
        // user has already closed it by an outside tap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                objectAnimator.cancel();
                dialog.dismiss();
            }
        },2400);
        // Below Android 8 the window is set to the toast type; from Android 8 on the default
        // window type is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        dialog.show();

    }
    /**
     * Shared by recordTodayTempAlert and initWeightAlert; the right-button method receives the
     * chosen value as text, not a number.
     */
    public interface RecordTempAlertListener {
        void onLeftButtonClickListener();
        void onRightButtonClickListener(String temperature);
    }
    /**
     * Temperature-entry dialog with cyclic wheels from 34.00 to 42.99, plus links that open other
     * screens and close the dialog; confirm returns the value as a string.
     */
    public static void recordTodayTempAlert(final Context context,final RecordTempAlertListener recordTempAlertListener){
        final View alertView = View.inflate(context, R.layout.view_home_record_temp_alert_view, null);
        final CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(context);
        final CustomViewDialog dialog = dialogBuild.createDialog(alertView);
        dialog.setCanceledOnTouchOutside(true);
        final WheelView left_View = (WheelView) alertView.findViewById(R.id.wheel_left);
        final WheelView right_View = (WheelView) alertView.findViewById(R.id.wheel_right);
        final WheelView middle_View = (WheelView) alertView.findViewById(R.id.wheel_middle);

        // Values run 34–42, so the index plus 34 is the degree; index 2 preselects 36.
        left_View.setViewAdapter(new NumericWheelAdapter(context,34,42));
        left_View.setCyclic(true);
        left_View.setLabel(null);
        left_View.setCurrentItem(2);
        final int[] point = new int[10];
        final String[] pointStr = new String[10];
        for (int i =0; i < 10;i++){
            point[i] = i;
            if(i<10){
                pointStr[i] = "."+i;
            }
            else{
                pointStr[i] = "."+i;
            }
        }
        // The middle wheel shows ".0"–".9" as strings, and pointStr is reused when building the
        // result so the text matches what the wheel displays.
        middle_View.setViewAdapter(new ArrayWheelAdapter<String>(context,pointStr));
        middle_View.setCyclic(true);
        middle_View.setLabel(null);
        middle_View.setCurrentItem(2);

        right_View.setViewAdapter(new NumericWheelAdapter(context, 0,9));
        right_View.setCyclic(true);
        right_View.setLabel(null);
        right_View.setCurrentItem(0);

        alertView.findViewById(R.id.tv_basic_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"what_basal_temperature_popup");
                Intent intent = new Intent(context, BasicPregnantMethodActivity.class);
                intent.putExtra("title",context.getString(R.string.basic_temp_pregnant));
                context.startActivity(intent);
                // Each link starts its screen first and then dismisses, so the dialog stays open
                // if startActivity throws.
                dialog.dismiss();
            }
        });
        alertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordTempAlertListener.onLeftButtonClickListener();
                dialog.dismiss();
            }
        });
        alertView.findViewById(R.id.tv_batch_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"batch_record_temperature_data_analysis");
                context.startActivity(new Intent(context, RecordMoreTempActivity.class));
                dialog.dismiss();
            }
        });
        alertView.findViewById(R.id.tv_hardware_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"hardware_testing_temperature_popup");
                context.startActivity(new Intent(context, NewReadDeviceActivity.class));
                dialog.dismiss();
            }
        });
        alertView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // e.g. left index 2, middle index 2 and right index 0 give "36" + ".2" + "0" =
                // "36.20"; this string goes to the callback unparsed.
                String temperature = String.valueOf(left_View.getCurrentItem()+34)+pointStr[middle_View.getCurrentItem()]+String.valueOf(right_View.getCurrentItem());
                recordTempAlertListener.onRightButtonClickListener(temperature);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Weight picker in a popup from 3.0 to 150.9 plus a fixed unit wheel. Confirm writes the
     * weight to the in-memory user, a new weight record and today's daily data record, then calls
     * back and closes.
     */
    public static void initWeightAlert(final PopupWindow popupWindow,Context context,final RecordTempAlertListener recordTempAlertListener){
        View mPopView = View.inflate(context, R.layout.view_popupwindow_select_address, null);

        final WheelView mViewProvince = (WheelView) mPopView.findViewById(R.id.wheel_provice);
        final WheelView mViewCity = (WheelView) mPopView.findViewById(R.id.wheel_city);
        final WheelView mViewDistric = (WheelView) mPopView.findViewById(R.id.wheel_district);
        TextView tv_close = (TextView)mPopView.findViewById(R.id.tv_close_select);
        TextView tv_complet = (TextView)mPopView.findViewById(R.id.tv_comple_select);
        // Values run 3–150, so the index plus 3 is the whole part; index 52 preselects 55.
        mViewProvince.setViewAdapter(new  NumericWheelAdapter(context,3,150));
        mViewProvince.setCyclic(true);
        mViewProvince.setLabel(null);
        mViewProvince.setCurrentItem(52);
        final int[] point = new int[10];
        final String[] pointStr = new String[10];
        String[] unitStr = {"公斤"};
        for (int i =0; i < 10;i++){
            point[i] = i;
            pointStr[i] = "."+i;
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context,pointStr));
        mViewCity.setCyclic(true);
        mViewCity.setLabel(null);
        mViewCity.setCurrentItem(0);

        mViewDistric.setViewAdapter(new ArrayWheelAdapter<String>(context,unitStr));
        mViewDistric.setCyclic(false);
        mViewDistric.setLabel(null);
        mViewDistric.setCurrentItem(0);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(recordTempAlertListener!=null) {
                    recordTempAlertListener.onLeftButtonClickListener();

                }
                if(popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        tv_complet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // e.g. index 52 and index 0 give "55" + ".0" = "55.0", which is parsed to a float
                // for each store below.
                String result = String.valueOf(mViewProvince.getCurrentItem()+3)+pointStr[mViewCity.getCurrentItem()];
                String uid;
                UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                // A logged-in user's id is used and their cached weight updated; otherwise records
                // are keyed by the device UUID.
                if (userInfoBean != null) {
                    uid = userInfoBean.getUserId();
                    userInfoBean.setWeight(Float.valueOf(result));
                }else {
                    uid = GlobalManager.getManager().getDeviceUuid();
                }
                WeightRecord weightRecord = new WeightRecord();
                weightRecord.setUid(uid);
                weightRecord.setRecordTime(System.currentTimeMillis());
                weightRecord.setWeight(Float.valueOf(result));
                weightRecord.setSaveState(WeightRecord.state_add);
                // The day key is the current time formatted as yyyyMMdd.
                weightRecord.setRecordData(DateUtil.convertSecondsToDetailTime(String.valueOf(System.currentTimeMillis()),"yyyyMMdd"));
                WeightRecordDao.saveWeightRecord(weightRecord);

                // Today's data record is fetched or created, so only one record per user and day
                // receives the weight; its upload state is reset to 0 after the change.
                DataRecord dataRecord = GlobalManager.getManager().getUserDataMgr().getDataRecordByDate(uid, TimeUtil.getToday());
                if (dataRecord == null) {
                    dataRecord = new DataRecord(uid, TimeUtil.getTodayStr());
                }
                dataRecord.setWeight(Float.valueOf(result));
                dataRecord.setUploadState(0);
                GlobalManager.getManager().getUserDataMgr().saveDataRecord(dataRecord);
                // The callback runs only after both saves, so a listener that reloads data sees
                // the new weight.
                if(recordTempAlertListener!=null){
                    recordTempAlertListener.onRightButtonClickListener(result);
                }
                if(popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // initPopupWindow already shows the popup centred; the next call asks to show it again at
        // the bottom.
        initPopupWindow(popupWindow, mPopView);
        popupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 首页测孕弹出框
     * @param activity
     */
    public static void showHomePregnantTestAlert(final Activity activity){
        // Home-screen prompt to take a pregnancy test, shown only when app_state is 1 and
        // isOverTest is 1, at most three times overall and at most once per calendar day.
        SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
        int appState = sp.getValue("app_state",MyConstants.DEFAULT_APP_STATE);

        if(appState==1) {
            int isOverTest = sp.getValue("isOverTest", 1);
            if(isOverTest==1){
                int testPrompt = sp.getValue("pregnantAlert", 0);
                // The current date string is itself the preference key, so each new day starts as
                // "not yet shown" (default true).
                boolean isShowTestAlert = sp.getValue(DateUtil.getCurrentDate(), true);
                // e.g. a counter of 2 on an unseen day passes, is stored as 3, and blocks every
                // later day; a counter of 3 never passes.
                if(testPrompt<3 && isShowTestAlert){
                    testPrompt = testPrompt+1;
                    // The counter and the day flag are saved before the dialog is built, so the
                    // prompt counts as shown even if the user ignores it.
                    sp.setValue("pregnantAlert",testPrompt);
                    sp.setValue(DateUtil.getCurrentDate(),false);
                    final View alertView = View.inflate(activity, R.layout.view_home_pregnant_test_alert, null);
                    final CustomViewDialog.Builder dialogBuild = new CustomViewDialog.Builder(activity);
                    final CustomViewDialog dialog = dialogBuild.createDialog(alertView);
                    dialog.setCanceledOnTouchOutside(true);
                    alertView.findViewById(R.id.tv_to_test).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(activity,"popup_box_forpregnant_test");
                            activity.startActivity(new Intent(activity, PregnantTestHomeActivity.class));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            }
        }
    }
}
