/*
 * Lets address screens pick a province, city and district from three linked wheels in a popup.
 * Region data is parsed once from the packed REGIONS strings into static arrays shared by all
 * instances. initPopupWindow loads them and fills the wheels, and the wheel listeners keep city
 * and district in step with the choices above them. Completing writes the chosen names into the
 * caller's TextView.
 */
package com.quateren.meiyun.ui.mine;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.view.pickerview.ArrayWheelAdapter;
import com.quateren.meiyun.view.pickerview.OnWheelChangedListener;
import com.quateren.meiyun.view.pickerview.WheelView;
import com.quateren.yuejing.R;

/**
 * 收货地址新增、编辑页面的基类: 提供省、市、区三级滚轮选择所在地区。
 */
public abstract class BaseAddressActivity extends BaseActivity {

    /**
     * 行政区划: 每个省一项, "省|市:区 区 区;市:区 区"; 没有下级的市(如直辖县级市)只写市名。
     */
    private static final String[] REGIONS = {
            "北京市|北京市:东城区 西城区 朝阳区 海淀区",
            "广东省|广州市:越秀区 海珠区 天河区;深圳市:罗湖区 福田区 南山区",
            "海南省|海口市:秀英区 龙华区;三沙市;儋州市"
    };

    /**
     * Indexed by province; cities[p] and districts[p][c] use the same province and city positions,
     * so one index triple from the wheels reads all three arrays.
     */
    private static String[] provinces;
    private static String[][] cities;
    private static String[][][] districts;

    /**
     * One region popup is kept per activity; a new call dismisses a showing one before replacing
     * it.
     */
    private PopupWindow regionPopupWindow;

    /**
     * Synchronized and guarded by the null check, so the strings are parsed at most once per
     * process even if two screens call it together.
     */
    private static synchronized void loadRegions() {
        if (provinces != null) {
            return;
        }
        String[] provinceNames = new String[REGIONS.length];
        String[][] cityNames = new String[REGIONS.length][];
        String[][][] districtNames = new String[REGIONS.length][][];
        for (int i = 0; i < REGIONS.length; i++) {
            // Example: the 海南省 entry splits into the province name and "海口市:秀英区 龙华区;三沙市;儋州市",
            // giving three cities where only 海口市 has districts (秀英区, 龙华区); the other two get empty
            // district arrays.
            String[] parts = REGIONS[i].split("\\|");
            provinceNames[i] = parts[0];
            String[] cityItems = parts[1].split(";");
            cityNames[i] = new String[cityItems.length];
            districtNames[i] = new String[cityItems.length][];
            for (int j = 0; j < cityItems.length; j++) {
                int colon = cityItems[j].indexOf(':');
                // A city with no colon has no districts and gets an empty array, not null, so the
                // length checks later work.
                if (colon < 0) {
                    cityNames[i][j] = cityItems[j];
                    districtNames[i][j] = new String[0];
                } else {
                    cityNames[i][j] = cityItems[j].substring(0, colon);
                    districtNames[i][j] = cityItems[j].substring(colon + 1).split(" ");
                }
            }
        }
        cities = cityNames;
        districts = districtNames;
        // provinces is assigned last because the early return above treats it as the loaded flag.
        provinces = provinceNames;
    }

    /**
     * 弹出地区选择, 点完成后把 "省 市 区"(没有区时 "省 市")写入 textView。
     */
    protected void initPopupWindow(final TextView textView) {
        loadRegions();
        View view = View.inflate(this, R.layout.view_popupwindow_select_address, null);
        final WheelView wheelProvince = (WheelView) view.findViewById(R.id.wheel_provice);
        final WheelView wheelCity = (WheelView) view.findViewById(R.id.wheel_city);
        final WheelView wheelDistrict = (WheelView) view.findViewById(R.id.wheel_district);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close_select);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_comple_select);
        tv_close.setText(R.string.cancel);
        tv_complete.setText(R.string.complete);

        // The province adapter stays for the popup's life; the city and district adapters are
        // replaced on every change above them.
        wheelProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces));
        wheelProvince.setCyclic(false);
        wheelProvince.setLabel(null);
        wheelCity.setCyclic(false);
        wheelCity.setLabel(null);
        wheelDistrict.setCyclic(false);
        wheelDistrict.setLabel(null);
        // Fills the city and district wheels for the first province before any change event fires.
        updateCities(wheelProvince, wheelCity, wheelDistrict);

        wheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(wheelProvince, wheelCity, wheelDistrict);
            }
        });
        wheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDistricts(wheelProvince, wheelCity, wheelDistrict);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionPopupWindow.dismiss();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = wheelProvince.getCurrentItem();
                int c = wheelCity.getCurrentItem();
                int d = wheelDistrict.getCurrentItem();
                // Example: indexes 2, 0, 0 give "海南省 海口市 秀英区"; 2, 1, 0 pick 三沙市, whose district
                // list is empty, so d is not below its length and the text is just "海南省 三沙市".
                String region = provinces[p] + " " + cities[p][c];
                if (d < districts[p][c].length) {
                    region = region + " " + districts[p][c][d];
                }
                textView.setText(region);
                regionPopupWindow.dismiss();
            }
        });

        if (regionPopupWindow != null && regionPopupWindow.isShowing()) {
            regionPopupWindow.dismiss();
        }
        // Full-screen and focusable, so the popup covers the activity and receives input while it
        // is shown.
        regionPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        regionPopupWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 换省后市回到第一个, 并刷新区
     */
    private void updateCities(WheelView wheelProvince, WheelView wheelCity, WheelView wheelDistrict) {
        wheelCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities[wheelProvince.getCurrentItem()]));
        wheelCity.setCurrentItem(0);
        updateDistricts(wheelProvince, wheelCity, wheelDistrict);
    }

    private void updateDistricts(WheelView wheelProvince, WheelView wheelCity, WheelView wheelDistrict) {
        // Reads the current index of both upper wheels, so the city wheel must already hold the
        // adapter for the current province.
        String[] items = districts[wheelProvince.getCurrentItem()][wheelCity.getCurrentItem()];
        wheelDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, items));
        wheelDistrict.setCurrentItem(0);
        // INVISIBLE rather than GONE keeps the district wheel's space in the layout when a city
        // has no districts.
        wheelDistrict.setVisibility(items.length == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
