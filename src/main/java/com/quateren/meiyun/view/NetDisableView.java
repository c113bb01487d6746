/*
 * Shows an inflated placeholder layout and turns a tap anywhere on it into a callback. init
 * inflates R.layout.view_shopping_no_net into this RelativeLayout and puts a click listener on the
 * whole view that forwards to the ConnectBtnClickListener. Taps before setConnectBtnClickListener
 * is called, or after it is given null, do nothing.
 */
package com.quateren.meiyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quateren.yuejing.R;

public class NetDisableView  extends RelativeLayout{
    private ConnectBtnClickListener connectBtnClickListener;
    public void setConnectBtnClickListener(ConnectBtnClickListener connectBtnClickListener) {
        this.connectBtnClickListener = connectBtnClickListener;
    }

    public interface ConnectBtnClickListener{
        void onConnectBtnClicked(View view);
    }

    public NetDisableView(Context context){
        this(context,null);
    }

    public NetDisableView(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public NetDisableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_shopping_no_net,this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(connectBtnClickListener!=null){
                    // The view passed on is this NetDisableView itself, not a child button.
                    connectBtnClickListener.onConnectBtnClicked(view);
                }
            }
        });

    }

}
