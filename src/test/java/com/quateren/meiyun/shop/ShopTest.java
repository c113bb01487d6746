/*
 * Drives the shop screens end to end under Robolectric, signing in test users through AppTest's
 * logIn and stepping from one started activity to the next with next, tap and waitFor. openCart
 * and earnCoupon call the request client directly to put goods in a cart or coupons on an account,
 * then open the screens that should show them. addAddress walks the settings screens to store a
 * delivery address, which the order tests need before checkout. The tests that go on to the order
 * screen or to my orders use freshPhone, so each run has its own account with an empty cart and no
 * older orders.
 */
package com.quateren.meiyun.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quateren.meiyun.App;
import com.quateren.meiyun.AppTest;
import com.quateren.meiyun.ui.MainActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.ui.shopping.ShoppingCartActivity;
import com.quateren.yuejing.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.mine.AddressAddActivity;
import com.quateren.meiyun.ui.mine.AddressListManagerActivity;
import com.quateren.meiyun.ui.mine.SettingActivity;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.mall.MallTest;
import com.quateren.meiyun.ui.shopping.CouponInfoActivity;
import com.quateren.meiyun.ui.shopping.MyOrderActivity;
import com.quateren.meiyun.ui.shopping.OrderPaymentActivity;
import com.quateren.meiyun.ui.shopping.PayWayActivity;
import com.quateren.meiyun.ui.shopping.UseCouponActivity;
import com.quateren.meiyun.ui.shopping.WaitPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The own shop. */
public class ShopTest extends AppTest {

    @Test
    public void productDetailAddsToTheCart() throws Exception {
        // Detail id 1 is expected to load a product whose title contains 排卵试纸; the title is polled
        // because it fills in only after the detail answer arrives.
        logIn("13900000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoodsDetailActivity.jumptoGoodsDetailActivity(main, 1);
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_good_title);
        waitFor(() -> title.getText().toString().contains("排卵试纸"));
        tap(detail.findViewById(R.id.tv_goods_detail_add_cart));
        waitFor(() -> ShadowToast.showedToast("添加成功"));
        // After one add, the cart badge on the detail page reads exactly 1, so this test relies on
        // the fixed number's cart being empty when it starts.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_goods_detail_cart_count)).getText().toString());
        tap(detail.findViewById(R.id.ic_share));
        RecyclerView platforms = detail.findViewById(R.id.recyclerView);
        waitFor(() -> platforms.getChildCount() > 1);
        // The share sheet's second entry is tapped, which needs at least two platform rows to be
        // laid out first.
        tap(platforms.getChildAt(1));
        waitFor(() -> "分享商品成功，获得5精币".equals(MallTest.toast()));
        tap(detail.findViewById(R.id.rl_to_shopping_cart));
        next(detail, ShoppingCartActivity.class);
    }

    /** A phone number of its own for each run, so that a run again starts with an empty cart. */
    private static String freshPhone() {
        // The nanosecond clock modulo 10^8 is padded to eight digits after 139; for example
        // 123456789012 % 100000000 = 56789012 gives 13956789012.
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    /** Opens the cart from the mall tab's cart icon. */
    private static ShoppingCartActivity openCart(String phone, long... goods) throws Exception {
        UserInfoBean current = GlobalManager.getManager().getUserInfoBean();
        // The sign-in is reused when the current user already has this phone, so goods are added
        // to the same account the screens will show; otherwise logIn signs in and returns the new
        // user.
        UserInfoBean user = current != null && phone.equals(current.getPhone()) ? current : logIn(phone);
        // A one-element array lets the lambda passed to waitFor see the answer that listener
        // writes into it.
        Object[] answer = new Object[1];
        for (long id : goods) {
            // Reset before each request, so that waitFor waits for this good's answer and not the
            // one left from the previous good.
            answer[0] = null;
            GlobalManager.getManager().getRequestClient().addGoodsToCart(id, user.getUserId(), user.getToken(), listener(answer));
            waitFor(() -> answer[0] != null);
        }
        // Storing app_state keeps MainActivity on its tabs; with no stored state it opens
        // SelectStateActivity, as OnboardingTest shows.
        App.getSharedPreferencesUtil().setValue("app_state", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the mall tab, MallFragment in OnboardingTest's tab order.
        tap(((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
        // The cart icon only exists once the mall fragment's view has been created after the tab
        // switch, hence the poll.
        waitFor(() -> main.findViewById(R.id.iv_cart) != null);
        tap(main.findViewById(R.id.iv_cart));
        return next(main, ShoppingCartActivity.class);
    }

    @Test
    public void cartListsTheGoodsAndChecksOut() throws Exception {
        // Goods 1 and 3 go into the fixed number's cart, and the list is then expected to hold
        // exactly two rows.
        ShoppingCartActivity cart = openCart("13900000102", 1, 3);
        ListView list = cart.findViewById(R.id.shopping_cart_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView total = cart.findViewById(R.id.tv_shopping_cart_total_money);
        // The total is compared by its ending only, so any currency sign or prefix before the
        // amount does not matter.
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("76.90"));
        tap(cart.findViewById(R.id.tv_to_payment));
        next(cart, OrderPaymentActivity.class);
    }

    @Test
    public void checkoutNeedsSelectedGoods() throws Exception {
        // A fresh number keeps good 4 as the cart's only item, so the checkout button's count
        // starts at (1).
        ShoppingCartActivity cart = openCart(freshPhone(), 4);
        TextView pay = cart.findViewById(R.id.tv_to_payment);
        waitFor(() -> pay.getText().toString().contains("(1)"));
        // The select-all image toggles the one selected good off, bringing the count to (0).
        tap(cart.findViewById(R.id.image_goods_all_selected));
        waitFor(() -> pay.getText().toString().contains("(0)"));
        tap(pay);
        assertTrue(ShadowToast.showedToast(cart.getString(R.string.selected_pay_goods)));
        // With nothing selected, checkout only shows the selected_pay_goods toast and starts no
        // activity.
        assertNull(shadowOf(cart).getNextStartedActivity());
        // one more of it ticks it again, and the total counts it
        ListView list = cart.findViewById(R.id.shopping_cart_listview);
        // Raising the quantity of the unselected row selects it again, and the count then reads
        // (2), so the count shown is the quantity of the selected goods.
        tap(list.getChildAt(0).findViewById(R.id.image_add));
        waitFor(() -> pay.getText().toString().contains("(2)"));
    }

    /** Settings → 收货地址 → add an address; it shows in the list. */
    private static void addAddress(String phone) throws Exception {
        // The address is stored for whichever user logIn signs in here, and later calls find that
        // user through GlobalManager.
        logIn(phone);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.address));
        AddressListManagerActivity list = next(settings, AddressListManagerActivity.class);
        tap(list.findViewById(R.id.tv_add_new_address));
        AddressAddActivity add = next(list, AddressAddActivity.class);
        ((EditText) add.findViewById(R.id.et_people_name)).setText("李梅");
        ((EditText) add.findViewById(R.id.et_people_phone)).setText(phone);
        TextView area = add.findViewById(R.id.et_people_area);
        tap(area);
        // The area picker opens as a popup window; pressing its complete button accepts the
        // picker's preset choice, which must leave text in the area field.
        tap(shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comple_select));
        assertTrue(area.getText().length() > 0);
        ((EditText) add.findViewById(R.id.et_people_address)).setText("科技园1号");
        tap(add.findViewById(R.id.tv_save_btn));
        // Saving finishes the add screen once the address is stored; the success toast is checked
        // only after that.
        waitFor(add::isFinishing);
        assertTrue(ShadowToast.showedToast(add.getString(R.string.add_address_succeed)));
    }

    @Test
    public void addressesAreAddedAndListed() throws Exception {
        addAddress("13900000104");
        AddressListManagerActivity list = Robolectric.buildActivity(AddressListManagerActivity.class).setup().get();
        ListView addresses = list.findViewById(R.id.listView_address);
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so the check does not depend on the ListView
        // having laid out its children.
        View row = addresses.getAdapter().getView(0, null, addresses);
        assertTrue(((TextView) row.findViewById(R.id.tv_receive_goods_people_address)).getText().toString().contains("科技园1号"));
    }

    @Test
    public void addressWithABadPhoneIsRefused() throws Exception {
        logIn("13900000105");
        // Only the phone is filled in, with three digits; the expected toast is the phone one, and
        // the screen must stay open.
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_people_phone)).setText("123");
        tap(add.findViewById(R.id.tv_save_btn));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.please_input_correct_phone)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void orderIsSubmittedAndStaysUnpaid() throws Exception {
        String phone = freshPhone();
        // The address is added first so that the order page has a default address to show.
        addAddress(phone);
        ShoppingCartActivity cart = openCart(phone, 2);
        TextView pay = cart.findViewById(R.id.tv_to_payment);
        waitFor(() -> pay.getText().toString().contains("(1)"));
        tap(pay);
        OrderPaymentActivity order = next(cart, OrderPaymentActivity.class);
        // the balance has come back: goods, fees and the default address are on the page
        TextView fee = order.findViewById(R.id.tv_total_fee);
        // The order page fills from the server's answer; both the address row and the total fee
        // must appear before submitting.
        waitFor(() -> order.findViewById(R.id.rl_receive_address).getVisibility() == View.VISIBLE
                && fee.getText().length() > 0);
        tap(order.findViewById(R.id.tv_go_to_payment));
        // Submitting finishes the order page and opens PayWayActivity.
        waitFor(order::isFinishing);
        PayWayActivity payWay = next(order, PayWayActivity.class);
        tap(payWay.findViewById(R.id.tv_go_pay));
        TextView status = payWay.findViewById(R.id.tv_pay_status);
        waitFor(() -> status.getText().length() > 0);
        // No payment takes place in the test, so the status is expected to read 订单未支付.
        assertEquals("订单未支付", status.getText().toString());

        // The order waits for payment in my orders
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Buy again on the unpaid order opens PayWayActivity.
        tap(unpaidOrder(orders).findViewById(R.id.tv_buy_again));
        next(orders, PayWayActivity.class);
        // unpaidOrder is called again to fetch the row afresh before tapping it to open the
        // order's WaitPaymentActivity.
        tap(unpaidOrder(orders).findViewById(R.id.ll_my_order_ll));
        TextView orderNo = next(orders, WaitPaymentActivity.class).findViewById(R.id.tv_order_no);
        waitFor(() -> orderNo.getText().length() > 0);
    }

    /** The one order on the 待付款 page of my orders. */
    private static View unpaidOrder(MyOrderActivity orders) throws Exception {
        // The first fragment of my orders is assumed to be the 待付款 page; both it and its view must
        // exist before its list can be read.
        waitFor(() -> !orders.getSupportFragmentManager().getFragments().isEmpty()
                && orders.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment first = orders.getSupportFragmentManager().getFragments().get(0);
        LinearLayout rows = first.getView().findViewById(R.id.ll_my_order_list);
        // Exactly one row is required, so callers need an account with a single unpaid order, as a
        // fresh phone number gives.
        waitFor(() -> rows.getChildCount() == 1);
        return rows.getChildAt(0);
    }

    /** Earns 50 coins, one a day, and exchanges them for the 5-yuan coupon. */
    private static void earnCoupon(UserInfoBean user) throws Exception {
        IRequestClient client = GlobalManager.getManager().getRequestClient();
        Object[] answer = new Object[1];
        // Fifty credits of 1 are added, one request at a time; each waits for its answer before
        // the next is sent.
        for (int day = 1; day <= 50; day++) {
            answer[0] = null;
            // The day number appended to the key keeps all fifty keys different even where day %
            // 28 + 1 repeats: days 1 and 29 both give 02 but end in 1 and 29.
            client.addCredit(user.getUserId(), user.getToken(), 1, String.format("202601%02d", day % 28 + 1) + day, listener(answer));
            waitFor(() -> answer[0] != null);
        }
        answer[0] = null;
        // The coins are then exchanged once, with 1 passed as the coupon argument.
        client.couponExchange(user.getUserId(), user.getToken(), 1, listener(answer));
        waitFor(() -> answer[0] != null);
    }

    @Test
    public void exchangedCouponShowsAsAvailable() throws Exception {
        earnCoupon(logIn("13900000107"));
        CouponInfoActivity coupons = Robolectric.buildActivity(CouponInfoActivity.class).setup().get();
        ViewPager pager = coupons.findViewById(R.id.viewpager);
        // The first page title must contain 1 before the list is read, which shows the coupon list
        // has come back.
        waitFor(() -> pager.getAdapter() != null && String.valueOf(pager.getAdapter().getPageTitle(0)).contains("1"));
        waitFor(() -> true);
        ListView available = coupons.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listview_fragment_coupon);
        // Header and footer views are subtracted so only coupon rows count, and exactly one is
        // expected.
        assertEquals(1, available.getCount() - available.getHeaderViewsCount() - available.getFooterViewsCount());
    }

    @Test
    public void couponDiscountStaysAfterTheAddressPicker() throws Exception {
        String phone = freshPhone();
        addAddress(phone);
        // addAddress left this phone's user signed in, so the coupon goes to that account, and
        // openCart then reuses the same sign-in.
        earnCoupon(GlobalManager.getManager().getUserInfoBean());
        ShoppingCartActivity cart = openCart(phone, 3);
        TextView pay = cart.findViewById(R.id.tv_to_payment);
        waitFor(() -> pay.getText().toString().contains("(1)"));
        tap(pay);
        // The order activity is built from the started intent with its controller kept, so the
        // test can pause it and resume it around the address picker.
        ActivityController<OrderPaymentActivity> controller = Robolectric.buildActivity(OrderPaymentActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup();
        OrderPaymentActivity order = controller.get();
        waitFor(() -> order.findViewById(R.id.tv_coupon).isShown());
        tap(order.findViewById(R.id.rl_receive_address));
        controller.pause();
        // The picker is started for a result; its intent is kept so the result can be matched to
        // the request when it is delivered.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        AddressListManagerActivity addresses = Robolectric.buildActivity(AddressListManagerActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.listView_address);
        waitFor(() -> list.getChildCount() == 1);
        tap(addresses.findViewById(R.id.tv_back));
        waitFor(addresses::isFinishing);
        // The picker's result code and intent are handed back to the order page before it resumes,
        // in the order a real return follows.
        shadowOf(order).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        controller.resume();
        TextView reduced = order.findViewById(R.id.tv_reduce_money_by_coupon);
        assertTrue(reduced.isShown());
        // After coming back, the coupon discount must still show and contain 5.
        assertTrue(reduced.getText().toString(), reduced.getText().toString().contains("5"));
    }

    @Test
    public void orderUsesACoupon() throws Exception {
        String phone = freshPhone();
        addAddress(phone);
        earnCoupon(GlobalManager.getManager().getUserInfoBean());
        ShoppingCartActivity cart = openCart(phone, 3);
        TextView pay = cart.findViewById(R.id.tv_to_payment);
        waitFor(() -> pay.getText().toString().contains("(1)"));
        tap(pay);
        OrderPaymentActivity order = next(cart, OrderPaymentActivity.class);
        waitFor(() -> order.findViewById(R.id.tv_coupon).isShown());
        tap(order.findViewById(R.id.rl_use_coupon));
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, pick).setup().get();
        // the best coupon is picked already; using it applies it to the order
        assertEquals(0, App.getSharedPreferencesUtil().getValue("select_coupon_info", -1));
        tap(coupons.findViewById(R.id.tv_use_coupon));
        waitFor(coupons::isFinishing);
        // The picker's result is delivered to the order page, which should then show the discount.
        shadowOf(order).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        TextView reduced = order.findViewById(R.id.tv_reduce_money_by_coupon);
        assertEquals(View.VISIBLE, reduced.getVisibility());
        assertTrue(reduced.getText().toString(), reduced.getText().toString().contains("5"));

        // The order left unpaid and cancelled in my orders gives the coupon back
        tap(order.findViewById(R.id.tv_go_to_payment));
        waitFor(order::isFinishing);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        tap(unpaidOrder(orders).findViewById(R.id.ll_my_order_ll));
        WaitPaymentActivity unpaid = next(orders, WaitPaymentActivity.class);
        waitFor(() -> unpaid.findViewById(R.id.tv_delete_order).isShown());
        // Deleting the unpaid order from its page must show the delete_succeed toast.
        tap(unpaid.findViewById(R.id.tv_delete_order));
        waitFor(() -> ShadowToast.showedToast(unpaid.getString(R.string.delete_succeed)));
        CouponInfoActivity mine = Robolectric.buildActivity(CouponInfoActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // The unused coupons page is then expected to count one coupon again, so deleting the
        // order returned the coupon.
        assertEquals("未使用(1)", String.valueOf(pager.getAdapter().getPageTitle(0)));
    }
}
