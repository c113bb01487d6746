/*
 * Shows the improvement advice for one evaluation result, chosen by the "index" extra from the
 * list the plist loader builds. Three tab labels, each with an indicator view, stay in step with a
 * three-page ViewPager through refreshContent, whether the user taps a tab or swipes a page. Each
 * page is an ImprovalWayFragment given the advice text for its topic. Up to three short solution
 * lines are laid out in a separate row. Buttons at the bottom open the main screen, restart the
 * test after clearing the stored result, or open the know-more page.
 */
package com.quateren.meiyun.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.EvaluationResults;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ImprovalPhysicalWayActivity extends BaseActivity {

	private TextView tv_regulate_menstrual,
			// 调理月经
	tv_improval_physic,
			// 改善体寒
	tv_health_pregrant;// 健康怀孕

	private TextView tv_solve_way1, tv_solve_way2, tv_solve_way3;

	private View tv_regulate_menstrual_view, tv_improval_physic_view,
			tv_health_pregrant_view;

	private TextView tv_back_home, tv_test_again, tv_know_more;

	private ViewPager viewPager;
	private EvaluationResults evaluationResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improval_physical_way);

		// The result must be loaded before initView and loadSolveMethod, because the adapter's
		// pages and the solution row both read it; an absent extra selects index 0.
		evaluationResults = GlobalManager.getManager().getPlistLoader()
				.initEvaluationResults()
				.get(getIntent().getIntExtra("index", 0));

		initTitleBar();
		initView();
		initListener();

		// Runs after initView because it writes into the solution text views that initView looks
		// up.
		loadSolveMethod(evaluationResults.getSolutionsMethods());
	}

	private void initTitleBar() {

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.improval_way));
		findViewById(R.id.image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void initView() {

		tv_solve_way1 = (TextView) findViewById(R.id.tv_solve_way1);
		tv_solve_way2 = (TextView) findViewById(R.id.tv_solve_way2);
		tv_solve_way3 = (TextView) findViewById(R.id.tv_solve_way3);
		tv_regulate_menstrual = (TextView) findViewById(R.id.tv_regulate_menstrual);

		tv_improval_physic = (TextView) findViewById(R.id.tv_improval_physic);
		tv_health_pregrant = (TextView) findViewById(R.id.tv_health_pregrant);
		tv_regulate_menstrual_view = findViewById(R.id.tv_regulate_menstrual_view);
		tv_improval_physic_view = findViewById(R.id.tv_improval_physic_view);
		tv_health_pregrant_view = findViewById(R.id.tv_health_pregrant_view);

		tv_back_home = (TextView) findViewById(R.id.tv_back_home);
		tv_test_again = (TextView) findViewById(R.id.tv_test_again);
		tv_know_more = (TextView) findViewById(R.id.tv_know_more);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter builds its pages from evaluationResults, so the result has to be set before
		// this point.
		viewPager.setAdapter(new MyAdapter());

		// Selects the first tab and its indicator at start; the tab listeners are not attached
		// yet.
		refreshContent(0);

	}

	private void initListener() {
		tv_regulate_menstrual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshContent(0);
			}
		});

		tv_improval_physic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshContent(1);
			}
		});

		tv_health_pregrant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshContent(2);
			}
		});

		tv_back_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event before opening the main screen; this activity is not
				// finished, so it stays on the back stack.
				MobclickAgent.onEvent(ImprovalPhysicalWayActivity.this,
						"Click_BackToMainPage_PhysicalEvaluation_Page");
				startActivity(new Intent(ImprovalPhysicalWayActivity.this,
						MainActivity.class));
			}
		});

		tv_test_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ImprovalPhysicalWayActivity.this,
						"Click_Retest");
				// Clearing the stored result and the static answers resets the test state before
				// this page closes.
				App.getSharedPreferencesUtil().setValue("physical_test_result",
						"");
				PhysicalTestActivity.answers = null;
				finish();
			}
		});

		tv_know_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ImprovalPhysicalWayActivity.this,
						PhysicalTestKnowMoreactivity.class));
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tabs in step with swipes; refreshContent also sets the page, which is
				// already the selected one here.
				refreshContent(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Marks only the tab and indicator at position as selected and clears the other two, then
	 * shows that page; positions 0, 1 and 2 map to menstrual regulation, body cold and healthy
	 * pregnancy, in the same order as the adapter.
	 */
	private void refreshContent(int position) {
		View[] stateView = { tv_regulate_menstrual, tv_improval_physic,
				tv_health_pregrant };
		View[] IndicateView = { tv_regulate_menstrual_view,
				tv_improval_physic_view, tv_health_pregrant_view };
		for (int i = 0; i < stateView.length; i++) {
			stateView[i].setSelected(i == position ? true : false);
			IndicateView[i].setSelected(i == position ? true : false);
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * Serves three pages; each position passes its own advice text and the position itself, which
	 * the fragment uses to choose its layout.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			ImprovalWayFragment improvalWayFragment = null;
			// getCount is 3, so only positions 0 to 2 arrive and the null fallback is never
			// returned.
			switch (position) {
			case 0:
				improvalWayFragment = ImprovalWayFragment.getInstance(position,
						evaluationResults.getMenstruationRegulate());
				break;
			case 1:
				improvalWayFragment = ImprovalWayFragment.getInstance(position,
						evaluationResults.getPhysicalImprove());
				break;
			case 2:
				improvalWayFragment = ImprovalWayFragment.getInstance(position,
						evaluationResults.getHealthForPregnant());
				break;
			}
			return improvalWayFragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * 初始化建议方法进行布局调整
	 */
	private void loadSolveMethod(ArrayList<String> list) {

		// One item goes into the middle view with its left margin cleared, and the two side views
		// are hidden. With two items, the first goes into the middle view, the second into the
		// first view, and the third view is hidden. With three items they fill the views in order.
		// An empty list, or one with more than three items, leaves the row as the layout defines
		// it.
		if (list.size() == 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_solve_way2.getLayoutParams();
			params.leftMargin = 0;
			tv_solve_way2.setLayoutParams(params);
			tv_solve_way2.setText(list.get(0));
			tv_solve_way1.setVisibility(View.GONE);
			tv_solve_way3.setVisibility(View.GONE);
		} else if (list.size() == 2) {
			tv_solve_way2.setText(list.get(0));
			tv_solve_way1.setText(list.get(1));
			tv_solve_way3.setVisibility(View.GONE);
		} else if (list.size() == 3) {
			tv_solve_way1.setText(list.get(0));
			tv_solve_way2.setText(list.get(1));
			tv_solve_way3.setText(list.get(2));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking under a fixed page name; onPause ends the same name so the two calls pair
		// up.
		MobclickAgent.onPageStart("改善措施");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("改善措施");
	}
}
