/*
 * Shows one advice page for the improvement screen. getInstance stores the page position and its
 * advice text as fragment arguments. onCreateView inflates the layout once and keeps it, and
 * refreshUI fills it from those arguments. For positions 0 and 1 the whole text goes into the
 * title. For position 2 a fixed prompt becomes the title and the text is split into three lines.
 */
package com.quateren.meiyun.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseFragment;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

public class ImprovalWayFragment extends BaseFragment {
	
	
	/**
	 * position selects the layout in refreshUI and str is the advice text; keeping them in
	 * arguments means they are available again when the fragment is re-created.
	 */
	public static ImprovalWayFragment getInstance(int position,String str){
		ImprovalWayFragment improvalWayFragment = new ImprovalWayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("str", str);
		improvalWayFragment.setArguments(bundle);
		return improvalWayFragment;
	}
	
	private TextView tv_content_title,tv_content_way1,tv_content_way2,tv_content_way3;
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still be attached to the container it was last placed in, so it is
		// detached first; returning it while it still has a parent would fail when it is added
		// again.
		if(view!=null){
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}else{
			// The view is inflated and filled only once; later calls reuse it as it is, without
			// reading the arguments again.
			view = inflater.inflate(R.layout.fragment_improval_way, null);
			initData();
			if(getArguments()!=null){
				refreshUI(getArguments().getInt("position",0), getArguments().getString("str"));
			}
		}
		return view;
	}
	
	private void initData(){
		tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
		tv_content_way1 = (TextView) view.findViewById(R.id.tv_content_way1);
		tv_content_way2 = (TextView) view.findViewById(R.id.tv_content_way2);
		tv_content_way3 = (TextView) view.findViewById(R.id.tv_content_way3);
	}
	
	private void refreshUI(int position,String string){
		//健康怀孕需判断是否显示三条建议
		
		if(position != 2){
			// INVISIBLE still keeps the space of the three line views in the layout, while GONE
			// would free it.
			tv_content_way1.setVisibility(View.INVISIBLE);
			tv_content_way2.setVisibility(View.INVISIBLE);
			tv_content_way3.setVisibility(View.INVISIBLE);
		}else{
			tv_content_way1.setVisibility(View.VISIBLE);
			tv_content_way2.setVisibility(View.VISIBLE);
			tv_content_way3.setVisibility(View.VISIBLE);
		}
		 
		if(position==0){	//调月经的是一整段话
			tv_content_title.setText(string);
		}else if(position==1){  //改善体寒的是一整段话
			tv_content_title.setText(string);
		}else if(position==2){
			tv_content_title.setText(getString(R.string.health_pregnant_prompt));
			// Splitting on the full-width full stop turns "A。B。C。" into A, B and C, because
			// String.split drops trailing empty strings. The text must yield at least three parts
			// or the indexing below throws; any parts after the third are not shown.
			String[] strings = string.split("。");
			tv_content_way1.setText(strings[0]);
			tv_content_way2.setText(strings[1]);
			tv_content_way3.setText(strings[2]);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // The page start is logged here and ended in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume under the same simple class name.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
