/*
 * Shows today's chance of conception as a percentage and, below it, a description the server picks
 * for that chance. The value arrives in the fragment arguments and is shown once the view is
 * built; setData can be called again later to show a new value.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.yuejing.R;

public class ConceiveChanceFragment extends Fragment {

    private TextView tv_pregnantPossible;
    private TextView tv_pregnantDesc;
    private View view;

    public static ConceiveChanceFragment getInstance(int pregnantPossible) {
        ConceiveChanceFragment fragment = new ConceiveChanceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pregnantPossible", pregnantPossible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_suipaolayout, null);
        tv_pregnantPossible = (TextView) view.findViewById(R.id.tv_pregnantPossible);
        tv_pregnantDesc = (TextView) view.findViewById(R.id.tv_pregnant_desc);
        MyLog.i("pregnant possible:onCreat View");
        // Reads the value stored by getInstance; without arguments, getArguments() is null and
        // this line throws.
        int pregnantPossible = getArguments().getInt("pregnantPossible");
        setData(pregnantPossible);
        return view;
    }

    /**
     * 设置数据
     */
    public void setData(int pregnantPossible) {
        // Needs the text views from onCreateView, so it must not run before the view exists. A
        // chance of 25 shows the today_conception_possible text followed by "25%". The description
        // arrives asynchronously; on failure the old text stays.
        tv_pregnantPossible.setText(getString(R.string.today_conception_possible) + pregnantPossible + "%");
        //根据怀孕几率获取提示语
        GlobalManager.getManager().getRequestClient().getHomePregnantDesc(pregnantPossible, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                MyLog.i("pregnant possible:" + obj.toString());
                tv_pregnantDesc.setText((String) obj);
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

}
