/*
 * Shows the signed-in user's coin history and total. The root view is inflated once and reused.
 * For a signed-in user, initView shows a total from the local credit store right away, then
 * fetches the records from the server. Each record becomes a row with date, reason and points, and
 * the total label is replaced by the sum of the fetched points. With no user, a null result or a
 * failed request, an empty-state layout becomes the list's empty view. The rule row opens
 * GetCouponRuleActivity.
 */
package com.quateren.meiyun.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.CreditInfo;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.meiyun.ui.shopping.GetCouponRuleActivity;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 废弃
 * @Deprecated
 */
@Deprecated
public class CreditFragment extends BaseFragment {
    /**
     * Root view, kept across view recreations like the other fragments on this screen.
     */
    private View view;
    private ListView listView;
    /**
     * Rebuilt from scratch on each successful fetch rather than updated in place.
     */
    private SimpleAdapter adapter;
    private TextView tv_total_credit;

    /**
     * Packs position and is_show into the arguments Bundle before returning the new fragment.
     */
    public static CreditFragment getInstance(int position, boolean is_show) {
        CreditFragment fragment = new CreditFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("is_show", is_show);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached root may still sit in its old container; it is detached first because a view
        // can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_credit, null);
            initView();
        }
        return view;
    }

    private void initView() {
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        listView = (ListView) view.findViewById(R.id.my_credit_listview);
        tv_total_credit = (TextView) view.findViewById(R.id.my_total_credit);
        if (user != null) {
            // The initial total comes from getCreditOperate().getTotalCredits for this user and
            // stays until a successful fetch replaces it.
            tv_total_credit
                    .setText(getString(R.string.credits_total, GlobalManager
                            .getManager().getCreditOperate()
                            .getTotalCredits(user.getUserId())));
            // The server fetch runs only on the signed-in path.
            initData(user);
        } else {
            tv_total_credit.setText(getString(R.string.credits_total, 0));
            // setEmptyView only toggles visibility, so the empty layout is first added to the
            // list's parent to become part of the screen.
            View empty = LayoutInflater.from(getActivity()).inflate(
                    R.layout.mycredit_list_empty, null);

            ((ViewGroup) listView.getParent()).addView(empty);
            listView.setEmptyView(empty);
        }
        // The rule row is wired whether or not a user is signed in.
        view.findViewById(R.id.rl_get_rule).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        startActivity(new Intent(getActivity(),
                                GetCouponRuleActivity.class));
                    }
                });
    }

    private void initData(UserInfoBean user) {
        GlobalManager
                .getManager()
                .getRequestClient()
                .getCredits(user.getUserId(), user.getToken(),
                        new IRequestClient.RequestListener() {
                            @Override
                            public void onRequestSucceed(Object obj) {
                                MyLog.i("result" + obj);
                                // The reply can arrive after the fragment has left its activity,
                                // and getString and inflate need a live one, so the callback
                                // returns early.
                                if (getActivity() == null
                                        || getActivity().isDestroyed()
                                        || getActivity().isFinishing())
                                    return;
                                List<CreditInfo> creditInfos = (List<CreditInfo>) obj;
                                List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
                                if (creditInfos != null) {
                                    int i;
                                    // The total is summed from the fetched records. For example,
                                    // points 5, 10 and -3 give 12, and 12 replaces the locally
                                    // read total.
                                    int total = 0;
                                    for (i = 0; i < creditInfos.size(); i++) {
                                        CreditInfo uc = creditInfos.get(i);
                                        Map<String, String> data = new HashMap<String, String>();
                                        // Dates are shown through TimeUtil.formatDate.
                                        data.put("credit_record",
                                                TimeUtil.formatDate(uc.date));
                                        data.put("credit_reason", uc.desc);
                                        data.put("credit_number",
                                                String.valueOf(uc.point));
                                        total = total + uc.point;
                                        datas.add(data);
                                    }
                                    // SimpleAdapter pairs keys with view ids by array position:
                                    // credit_record to credit_date, credit_reason to
                                    // credit_reason, and credit_number to credit_number.
                                    adapter = new SimpleAdapter(
                                            getActivity(),
                                            datas,
                                            R.layout.my_credit_listitem,
                                            new String[]{
                                                    "credit_record",
                                                    "credit_reason",
                                                    "credit_number"
                                            },
                                            new int[]{
                                                    R.id.credit_date,
                                                    R.id.credit_reason,
                                                    R.id.credit_number
                                            });
                                    listView.setAdapter(adapter);
                                    tv_total_credit
                                            .setText(getString(
                                                    R.string.credits_total,
                                                    total));
                                } else {
                                    // A null result is handled like the signed-out case: empty
                                    // layout and a total of 0. An empty non-null list instead goes
                                    // through the loop, giving an empty adapter and a total of 0.
                                    View empty = LayoutInflater.from(
                                            getActivity()).inflate(
                                            R.layout.mycredit_list_empty, null);

                                    ((ViewGroup) listView.getParent())
                                            .addView(empty);
                                    listView.setEmptyView(empty);
                                    tv_total_credit.setText(getString(
                                            R.string.credits_total, 0));
                                }
                            }

                            @Override
                            public void onRequestFailed(int errorNo,
                                                        String strMsg) {
                                if (getActivity() == null
                                        || getActivity().isDestroyed()
                                        || getActivity().isFinishing())
                                    return;
                                // On failure the empty layout is added, but the total label keeps
                                // the value read locally in initView.
                                View empty = LayoutInflater.from(
                                        getActivity()).inflate(
                                        R.layout.mycredit_list_empty, null);

                                ((ViewGroup) listView.getParent())
                                        .addView(empty);
                                listView.setEmptyView(empty);
                            }

                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page named after the class, paired with onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
