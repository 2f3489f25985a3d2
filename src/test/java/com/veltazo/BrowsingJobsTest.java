/*
 * Drives the browsing screens under Robolectric against the backend's starting data. Each test
 * starts a screen, runs the main looper until its network answers arrive, then clicks rows,
 * banners and links and checks which screen the click queued and with what extras. The private
 * helpers at the end carry the shared mechanics. Rows and items are addressed past the list's
 * header views. Fragment pages are fetched from the pager's adapter and waited on until they have
 * a view. WebView routing is exercised by calling the client's shouldOverrideUrlLoading directly.
 * Some tests publish listings or register accounts first, so several expected counts are read from
 * the backend rather than fixed.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.Topics;
import com.veltazo.activity.CategoryActivity;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.CustomerCouponActivity;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.activity.ImagesActivity;
import com.veltazo.activity.IndexActivity;
import com.veltazo.activity.LoginActivity;
import com.veltazo.activity.MarketActivity;
import com.veltazo.activity.MyTicketsActivity;
import com.veltazo.activity.OtherTopicsActivity;
import com.veltazo.activity.SearchActivity;
import com.veltazo.activity.SortCouponModelActivity;
import com.veltazo.activity.TicketsListActivity;
import com.veltazo.activity.WebViewActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home and browsing jobs: the home screen, a topic's coupons, likes, themed topic lists, the mall
 * and its industry lists, search with local history, H5 pages and the photo viewer.
 */
public class BrowsingJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- home

    @Test
    public void homeShowsBannerAndTopicsAndOpensThem() {
        IndexActivity home = start(IndexActivity.class);
        ListView list = home.findViewById(R.id.list_homepage);
        // rows leaves out header and footer views, so this wait ends only when a real topic has
        // arrived.
        waitFor("home topics", () -> rows(list) > 0);
        assertEquals("开学必备", topic(list, 0).getName());
        ViewPager banner = home.findViewById(R.id.vpgBanner);
        // Both the adapter count and the pager's child count must reach 2, since the clicks below
        // take the banner pages from the pager's children.
        waitFor("banner", () -> banner.getAdapter().getCount() == 2 && banner.getChildCount() == 2);

        // The gift page asks a guest to log in first; the other banner opens its page.
        banner.getChildAt(0).performClick();
        // opened consumes the started intent, so each later check sees only what the click just
        // before it queued.
        opened(home, LoginActivity.class);
        banner.getChildAt(1).performClick();
        // The second banner opens WebViewActivity with the SHOP address as its "h5Url" extra.
        assertEquals(WebViewActivity.SHOP, opened(home, WebViewActivity.class).getStringExtra("h5Url"));

        // Topic rows come after the banner and the nav strip, which open nothing.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertNull(nextStarted(home));
        // The first data row sits at index getHeaderViewsCount(), however many headers the list
        // has.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent topic = opened(home, TicketsListActivity.class);
        // The topic travels as a Serializable inside a nested bundle, under "topics" within
        // "bundle_topics".
        assertEquals("开学必备", ((Topics) topic.getBundleExtra("bundle_topics").getSerializable("topics")).getName());
    }

    @Test
    public void homeLoadMoreEndsWithoutFetchingMore() {
        IndexActivity home = start(IndexActivity.class);
        ListView list = home.findViewById(R.id.list_homepage);
        waitFor("home topics", () -> rows(list) > 0);
        int rows = rows(list);
        // Selecting the last row and idling the looper lays the list out at its end, so the scroll
        // handler sees the last row as visible.
        list.setSelection(list.getCount() - 1);
        shadowOf(home.getMainLooper()).idle();
        // A drag at the end of the list, then the finger lifts.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list;
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Right after the lift, the list shows exactly one footer, the load-more row.
        assertEquals(1, list.getFooterViewsCount());
        waitFor("load-more to end", () -> list.getFooterViewsCount() == 0);
        // The footer goes away with the row count unchanged, so the end of the home list adds no
        // further topics.
        assertEquals(rows, rows(list));
    }

    @Test
    public void homeMessageIconShowsUnreadMessages() {
        IndexActivity guest = start(IndexActivity.class);
        // icon compares the resource id that the drawable was created from, so a guest is shown
        // the normal message icon.
        assertEquals(R.drawable.ic_header_msg_normal, icon(guest.findViewById(R.id.ibtn_msg)));
        click(guest, R.id.ibtn_msg);
        // For a guest, the message icon asks for login first.
        opened(guest, LoginActivity.class);

        // A new account has an unread welcome message.
        registerOnLoginScreen();
        // registerOnLoginScreen leaves the new account logged in, so this fresh home screen starts
        // as that user.
        IndexActivity home = start(IndexActivity.class);
        // The unread icon is waited on because it can only change once the messages have been
        // fetched.
        waitFor("unread icon", () -> icon(home.findViewById(R.id.ibtn_msg)) == R.drawable.ic_header_msg_has);
    }

    @Test
    public void navStripLinksOpenTheirScreens() {
        IndexActivity home = start(IndexActivity.class);
        WebView nav = home.findViewById(R.id.webview_head_static);
        assertEquals(WebViewActivity.NAV, shadowOf(nav).getLastLoadedUrl());

        // A title query parameter comes through as the "title" extra. The FUN and TASTE links both
        // open the themed list and differ in the "connectOrPublic" extra, "2" against "3".
        Intent fun = navigate(home, nav, WebViewActivity.FUN + "?title=fun", OtherTopicsActivity.class);
        assertEquals("2", fun.getStringExtra("connectOrPublic"));
        assertEquals("fun", fun.getStringExtra("title"));
        assertEquals("3", navigate(home, nav, WebViewActivity.TASTE, OtherTopicsActivity.class).getStringExtra("connectOrPublic"));
        assertEquals("shop", navigate(home, nav, WebViewActivity.SHOP + "?title=shop", MarketActivity.class).getStringExtra("title"));
        navigate(home, nav, WebViewActivity.SUCCESS, CustomerCouponActivity.class);
        // The GIFT link opens another WebViewActivity that carries the same address as its "h5Url"
        // extra.
        assertEquals(WebViewActivity.GIFT, navigate(home, nav, WebViewActivity.GIFT, WebViewActivity.class).getStringExtra("h5Url"));
    }

    // ---------------------------------------------------------------- a topic's coupons

    @Test
    public void topicShowsItsCouponsAndCountsTheView() {
        TicketsListActivity first = start(TicketsListActivity.class, openFirstTopic());
        // Page size "4" is the intro page plus the topic's three coupons, as the ticket count
        // below confirms, so the coupon pages are 1 to 3.
        waitFor("topic coupons", () -> "4".equals(text(first, R.id.txt_page_size)));
        // The page count and the hidden loading panel are awaited separately, because the checks
        // below need both.
        waitFor("blurred background", () -> first.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        ViewPager pager = first.findViewById(R.id.view_pager);
        View intro = fragmentView(pager, 0);
        assertEquals("3" + string(R.string.txt_ticket_count), text(intro, R.id.txt_ticket_count));
        assertEquals("开学必备", text(intro, R.id.txt_customer_name));
        // The view count is the click-count text with its label stripped: for example, "12"
        // followed by the label parses to 12.
        int views = Integer.parseInt(text(intro, R.id.txt_click_count).replace(string(R.string.txt_click_count), ""));

        // Items 1 and 2 are merchant coupons, the third a student's listing.
        fragmentView(pager, 1).findViewById(R.id.layout_data).performClick();
        assertEquals(1, opened(first, CommodityDetailsActivity.class).getIntExtra("couponModel_Id", 0));
        fragmentView(pager, 3).findViewById(R.id.layout_data).performClick();
        Intent c = opened(first, CustomerCouponDetailActivity.class);
        // Listing 10001 belongs to customer 5002, so the listing's detail screen also receives its
        // seller's id.
        assertEquals(10001, c.getIntExtra("couponModel_Id", 0));
        assertEquals(5002, c.getIntExtra("customer_id", 0));

        // Opening the topic counted a view, which the next opening shows.
        TicketsListActivity second = start(TicketsListActivity.class, openFirstTopic());
        waitFor("topic coupons", () -> "4".equals(text(second, R.id.txt_page_size)));
        // The second opening shows exactly views + 1, so only the first opening's count landed in
        // between.
        assertEquals((views + 1) + string(R.string.txt_click_count),
                text(fragmentView(second.findViewById(R.id.view_pager), 0), R.id.txt_click_count));
    }

    @Test
    public void topicPagesComeBackWhenTheScreenIsRecreated() {
        ActivityController<TicketsListActivity> controller = Robolectric.buildActivity(TicketsListActivity.class, openFirstTopic()).setup();
        waitFor("topic coupons", () -> "4".equals(text(controller.get(), R.id.txt_page_size)));
        // recreate destroys the activity and builds a new one from saved state. The pages must
        // fill again and still open the same coupon.
        controller.recreate();
        TicketsListActivity again = controller.get();
        waitFor("topic coupons again", () -> "4".equals(text(again, R.id.txt_page_size)));
        ViewPager pager = again.findViewById(R.id.view_pager);
        assertEquals("3" + string(R.string.txt_ticket_count), text(fragmentView(pager, 0), R.id.txt_ticket_count));
        assertEquals("开学必备", text(fragmentView(pager, 0), R.id.txt_customer_name));
        fragmentView(pager, 1).findViewById(R.id.layout_data).performClick();
        assertEquals(1, opened(again, CommodityDetailsActivity.class).getIntExtra("couponModel_Id", 0));
    }

    @Test
    public void unknownTopicShowsTheMessageAndOffersAReload() {
        Bundle bundle = new Bundle();
        // Gson reads the single-quoted JSON leniently into a topic whose uuid the backend does not
        // know.
        bundle.putSerializable("topics", new Gson().fromJson("{'uuid':'no-such-topic','picUrl':''}", Topics.class));
        TicketsListActivity topic = start(TicketsListActivity.class,
                new Intent(context(), TicketsListActivity.class).putExtra("bundle_topics", bundle));
        waitForToast("专题不存在");
        // The failure leaves the reload panel showing and the loading panel hidden.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.layout_reloading).getVisibility());
        assertEquals(View.GONE, topic.findViewById(R.id.layout_loading).getVisibility());
    }

    // ---------------------------------------------------------------- likes

    @Test
    public void likeTopicOnceWhenLoggedIn() {
        login(USER_PHONE, PASSWORD);
        // Type "3" is the themed list opened with that connectOrPublic value, and its first topic
        // is the one liked.
        ListView list = themedList("3");
        Topics topic = topic(list, 0);
        int likes = topic.getLikeCount();
        // rowView binds a fresh row from the adapter, so this click runs the adapter's like
        // handler on topic 0.
        rowView(list, 0).findViewById(R.id.layout_behavior).performClick();
        // The like counts as done when the per-topic flag in UserInfoKeeper reads the string
        // "true".
        waitFor("like", () -> "true".equals(UserInfoKeeper.readIsLike(context(), topic.getUuid())));
        // A newly bound row shows the raised count, so the adapter's own item was updated in
        // place.
        assertEquals(String.valueOf(likes + 1), text(rowView(list, 0), R.id.txt_like_count));

        // The server counted it too, and the flag stops a second like.
        ListView again = themedList("3");
        // A second screen fetches the list again, so its count of likes + 1 comes from the server.
        assertEquals(likes + 1, topic(again, 0).getLikeCount());
        rowView(again, 0).findViewById(R.id.layout_behavior).performClick();
        // The refusal toast is checked with no wait, so the stored flag alone stops the second
        // like, without waiting on the server.
        assertEquals("您已经love了该专题", ShadowToast.getTextOfLatestToast());
        // A third fetch still shows likes + 1, so the refused like reached no count.
        assertEquals(likes + 1, topic(themedList("3"), 0).getLikeCount());
    }

    @Test
    public void likeInTheMallNeedsLoginAndSharesTheFlag() {
        MarketActivity guest = market();
        ListView guestList = guest.findViewById(R.id.list_topic_and_coupon);
        Topics topic = (Topics) guestList.getAdapter().getItem(0);
        rowView(guestList, 0).findViewById(R.id.layout_behavior).performClick();
        opened(guest, LoginActivity.class);
        // A guest's click neither likes nor sets the flag, which stays "false".
        assertEquals("false", UserInfoKeeper.readIsLike(context(), topic.getUuid()));

        login(USER_PHONE, PASSWORD);
        MarketActivity mall = market();
        ListView list = mall.findViewById(R.id.list_topic_and_coupon);
        rowView(list, 0).findViewById(R.id.layout_behavior).performClick();
        waitFor("like", () -> "true".equals(UserInfoKeeper.readIsLike(context(), topic.getUuid())));
        // A fresh mall screen refuses the repeat at once, because the flag is kept by topic uuid
        // rather than per screen.
        rowView(market().findViewById(R.id.list_topic_and_coupon), 0).findViewById(R.id.layout_behavior).performClick();
        assertEquals("您已经love了该专题", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- themed lists and the mall

    @Test
    public void themedTopicListShowsItsTypeAndOpensTopics() {
        OtherTopicsActivity fun = start(OtherTopicsActivity.class, new Intent(context(), OtherTopicsActivity.class)
                .putExtra("connectOrPublic", "2").putExtra("title", "好玩专题"));
        ListView list = fun.findViewById(R.id.list_other_topics);
        waitFor("themed topics", () -> rows(list) > 0);
        // The title extra becomes the screen's heading. Type "2" has exactly one topic in the
        // backend's data.
        assertEquals("好玩专题", text(fun, R.id.txt_connect_or_public));
        assertEquals(1, rows(list));
        assertEquals("好玩", topic(list, 0).getName());
        list.performItemClick(null, 0, 0);
        opened(fun, TicketsListActivity.class);
    }

    @Test
    public void mallShowsTagsTopicsAndHotCoupons() {
        MarketActivity mall = market();
        assertEquals("美食", text(mall, R.id.txt_first));
        assertEquals("生活", text(mall, R.id.txt_seventh));
        ListView list = mall.findViewById(R.id.list_topic_and_coupon);
        // The market topics first, then the hot coupons.
        assertEquals("新品推荐", ((Topics) list.getAdapter().getItem(0)).getName());
        assertTrue(list.getAdapter().getItem(1) instanceof CouponModel);
        // Each topic and hot coupon once, however the first layout passes went.
        int topics = call("the topics", (CallbackListener<List<Topics>> cb) -> appAction().getTopics(1, 20, "4", cb)).size();
        int hot = call("the hot coupons", (CallbackListener<List<CouponModel>> cb) -> appAction().listHotCoupon(20, 1, cb)).size();
        assertEquals(topics + hot, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        opened(mall, TicketsListActivity.class);
        // Row 1 is a coupon, so its click opens the detail screen with that coupon's id.
        list.performItemClick(null, 1, 0);
        assertEquals(((CouponModel) list.getAdapter().getItem(1)).getId(),
                opened(mall, CommodityDetailsActivity.class).getIntExtra("couponModel_Id", 0));
        // A guest's free link goes to login; a logged-in user gets the shake page instead, as the
        // next test shows.
        click(mall, R.id.txt_provide_for_free);
        opened(mall, LoginActivity.class);
        click(mall, R.id.txt_first);
        Intent tag = opened(mall, SortCouponModelActivity.class);
        // The first tag carries industry 5 as "industry_id", and the industry screen is started
        // with that very intent.
        assertEquals(5, tag.getIntExtra("industry_id", 0));

        SortCouponModelActivity food = start(SortCouponModelActivity.class, tag);
        ListView coupons = food.findViewById(R.id.list_coupon);
        waitFor("industry coupons", () -> rows(coupons) > 0);
        assertEquals("美食", text(food, R.id.txt_title));
        // That industry holds a single coupon, coupon 1.
        assertEquals(1, rows(coupons));
        coupons.performItemClick(null, 0, 0);
        assertEquals(1, opened(food, CommodityDetailsActivity.class).getIntExtra("couponModel_Id", 0));
    }

    @Test
    public void mallFreeLinkOpensTheShakePageForAUser() {
        login(USER_PHONE, PASSWORD);
        MarketActivity mall = market();
        click(mall, R.id.txt_provide_for_free);
        assertEquals(WebViewActivity.SHAKE, opened(mall, WebViewActivity.class).getStringExtra("h5Url"));
    }

    @Test
    public void categoryScreenListsTheChosenIndustry() {
        CategoryActivity category = start(CategoryActivity.class);
        ListView list = category.findViewById(R.id.list_data);
        // The screen opens on the food industry without any click.
        waitFor("food coupons", () -> rows(list) > 0);
        assertEquals("奶茶兑换券", name(list, 0));
        click(category, R.id.btn_stationery);
        // Switching industry empties the list at once, before the new answer arrives, so rows of
        // the old industry never mix with the new.
        assertEquals(0, rows(list));
        // The stationery industry holds a single listing.
        waitFor("stationery coupons", () -> rows(list) == 1 && "校园明信片（包邮）".equals(name(list, 0)));
        click(category, R.id.btn_food);
        waitFor("food coupons again", () -> rows(list) == 1 && "奶茶兑换券".equals(name(list, 0)));
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchShowsResultsAndKeepsHistory() {
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.edt_search, "奶茶");
        click(search, R.id.txt_search);
        ListView results = search.findViewById(R.id.list_data_search);
        waitFor("search results", () -> rows(results) > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("奶茶兑换券", name(results, 0));
        results.performItemClick(null, 0, 0);
        opened(search, CommodityDetailsActivity.class);

        // The keyword is kept; picking it searches again.
        SearchActivity again = start(SearchActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_search_history).getVisibility());
        ((ListView) again.findViewById(R.id.list_data_history)).performItemClick(null, 0, 0);
        assertEquals("奶茶", text(again, R.id.edt_search));
        ListView results2 = again.findViewById(R.id.list_data_search);
        // Picking the history entry also runs the search, filling the same results list.
        waitFor("search results from history", () -> rows(results2) > 0);

        type(again, R.id.edt_search, "自行车");
        click(again, R.id.txt_search);
        waitFor("listing result", () -> rows(results2) == 1 && "自行车出租一天".equals(name(results2, 0)));
        results2.performItemClick(null, 0, 0);
        // A student's listing opens the listing detail screen with its seller, customer 5001.
        assertEquals(5001, opened(again, CustomerCouponDetailActivity.class).getIntExtra("customer_id", 0));
    }

    @Test
    public void searchRowWithoutPictureDoesNotKeepTheRecycledOne() {
        // A newly registered seller's phone is part of each listing name, so the search key
        // matches only the two listings published here.
        String seller = registerByApp();
        int owner = call("the profile", (CallbackListener<CustomerBO> cb) -> appAction().getCustomer(seller, "", "", cb)).getKcouponId();
        // The first listing has a picture; the second has an empty picUrl.
        for (String pic : new String[] {"seed/c1.png;", ""}) {
            String json = "{'customerId':" + owner + ",'name':'台灯 " + seller + "','price':1,'issueCount':1,'type':'0',"
                    + "'logoUrl':'seed/c1.png','picUrl':'" + pic + "','introduce':'能用'}";
            // Each publish waits for its answer, so the creation order is fixed before searching.
            call("publishing", (CallbackListener<Integer> cb) -> appAction().publishCoupon(json, cb));
        }
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.edt_search, seller);
        click(search, R.id.txt_search);
        ListView results = search.findViewById(R.id.list_data_search);
        waitFor("both listings", () -> rows(results) == 2);
        // Newest first: the row without a picture is row 0.
        View row = rowView(results, 1);
        ImageView pic = row.findViewById(R.id.img_pic);
        // Row 1, the one with a picture, is bound first and waited on until its image replaces the
        // default.
        waitFor("the picture", () -> icon(pic) != R.drawable.def_img);
        // Rebinding that same view to row 0 as the recycled convertView must reset the image to
        // the default, not keep row 1's picture.
        results.getAdapter().getView(results.getHeaderViewsCount(), row, results);
        assertEquals(R.drawable.def_img, icon(pic));
    }

    @Test
    public void emptySearchIsRefusedAndNoMatchShowsTheEmptyPanel() {
        SearchActivity search = start(SearchActivity.class);
        click(search, R.id.txt_search);
        // The empty search is refused with a toast and never shows the loading panel.
        assertEquals(string(R.string.toast_empty_search), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.layout_loading).getVisibility());
        // A fresh search screen hides its history panel, so the empty keyword was not kept.
        assertEquals(View.GONE, start(SearchActivity.class).findViewById(R.id.layout_search_history).getVisibility());

        // A preset keyword that nothing matches; pulling to refresh it ends too.
        click(search, R.id.btn_third_search);
        waitFor("empty panel", () -> search.findViewById(R.id.layout_empty_quan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.layout_loading).getVisibility());
        SwipeRefreshLayout swipe = search.findViewById(R.id.swp_fresh);
        swipe.setRefreshing(true);
        // onRefresh is called directly, as the SwipeRefreshLayout would call it, and must clear
        // the refreshing state even with no matches.
        search.onRefresh();
        waitFor("the refresh to end", () -> !swipe.isRefreshing());
    }

    @Test
    public void searchLoadsMorePagesAndANewSearchStartsAtTheFirst() {
        // A time-based suffix keeps this key from matching listings that an earlier run left
        // behind.
        String key = "书架" + System.nanoTime() % 100000;
        List<Integer> ids = new ArrayList<>();
        // Forty listings fill exactly two pages of 20, so a third page comes back empty.
        for (int i = 0; i < 40; i++) {
            ids.add(call("publishing", (CallbackListener<Integer> cb) -> appAction().publishCoupon("{'customerId':5002,'name':'"
                    + key + "','price':1,'issueCount':1,'type':'0','logoUrl':'seed/c1.png','picUrl':'seed/c1.png;','introduce':'书架'}", cb)));
        }
        // The finally block takes all forty down, even when an assertion here fails, so later
        // searches do not see them.
        try {
            SearchActivity search = start(SearchActivity.class);
            type(search, R.id.edt_search, key);
            click(search, R.id.txt_search);
            ListView results = search.findViewById(R.id.list_data_search);
            // The first answer holds exactly 20 rows and leaves the load-more footer in place.
            waitFor("the first page", () -> rows(results) == 20);
            assertEquals(1, results.getFooterViewsCount());
            // Two stops at the end before the answer ask for one page only.
            stopAtTheEnd(search, results);
            // A second idle stop before the first answer arrives must not ask again: 40 rows after
            // the wait, not 60, shows that one page was fetched.
            search.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitForCalls("the asked pages");
            assertEquals(40, rows(results));
            // The footer stays, since a full second page gives no sign that the results have
            // ended.
            assertEquals(1, results.getFooterViewsCount());
            // The third page is empty, which ends the paging.
            stopAtTheEnd(search, results);
            waitFor("the end of the results", () -> results.getFooterViewsCount() == 0);
            assertEquals(40, rows(results));

            type(search, R.id.edt_search, "奶茶");
            click(search, R.id.txt_search);
            // A new keyword replaces the 40 rows with its own single result, so paging starts
            // again at page one.
            waitFor("the new results", () -> rows(results) == 1 && "奶茶兑换券".equals(name(results, 0)));
        } finally {
            for (int id : ids) {
                call("taking down", (CallbackListener<Boolean> cb) -> appAction().inactivateCoupon(id, cb));
            }
        }
    }

    // ---------------------------------------------------------------- H5 pages and photos

    @Test
    public void h5PageAddsTheUserAndRoutesItsLinks() throws Exception {
        login(USER_PHONE, PASSWORD);
        WebViewActivity page = start(WebViewActivity.class,
                new Intent(context(), WebViewActivity.class).putExtra("h5Url", WebViewActivity.SHAKE));
        WebView web = page.findViewById(R.id.webview_details);
        // The user's customer id, login name and app key are appended to the shake address as
        // query parameters.
        assertEquals(WebViewActivity.SHAKE + "?customerId=" + UserInfoKeeper.readCustomerId(context())
                + "&loginName=" + USER_PHONE + "&appKey=" + PropertiesUtil.getAppKey(), shadowOf(web).getLastLoadedUrl());
        assertEquals("白送", text(page, R.id.txt_webview_title));

        navigate(page, web, WebViewActivity.VIEW_COUPON, MyTicketsActivity.class);
        // The couponModelId query value becomes the "couponModel_Id" extra, with "type" set
        // alongside it.
        Intent model = navigate(page, web, WebViewActivity.VIEW_COUPON_MODEL + "?couponModelId=3", CommodityDetailsActivity.class);
        assertEquals(3, model.getIntExtra("couponModel_Id", 0));
        assertEquals("type", model.getStringExtra("type"));
        // A non-numeric, missing or empty id is still intercepted but opens nothing, as the null
        // start check shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.VIEW_COUPON_MODEL + "?couponModelId=x"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.VIEW_COUPON_MODEL));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.VIEW_COUPON_MODEL + "?couponModelId="));
        assertNull(nextStarted(page));
        // The id is found even when another parameter comes before it.
        assertEquals(4, navigate(page, web, WebViewActivity.VIEW_COUPON_MODEL + "?share&couponModelId=4",
                CommodityDetailsActivity.class).getIntExtra("couponModel_Id", 0));

        // The sound pool is a private field, read by reflection so that its shadow can report
        // which sounds played.
        java.lang.reflect.Field field = WebViewActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool sounds = (SoundPool) field.get(page);
        // The share-sound link plays the shaking sound, and its success link plays the win sound.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.SHARE_SOUND);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shaking));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebViewActivity.SHARE_SOUND_SUCCESS);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.win));

        String other = PropertiesUtil.getH5Address() + "rule.html";
        // Any other page under the H5 address loads in the same WebView and becomes its last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shakePageSendsAGuestToLogin() {
        WebViewActivity page = start(WebViewActivity.class,
                new Intent(context(), WebViewActivity.class).putExtra("h5Url", WebViewActivity.SHAKE));
        // Without a user, the shake page opens login and finishes itself.
        opened(page, LoginActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void photoViewerOpensAtTheChosenPhoto() {
        ImagesActivity images = start(ImagesActivity.class, new Intent(context(), ImagesActivity.class)
                .putStringArrayListExtra(ImagesActivity.PARAM_IMAGE_URLS, new ArrayList<>(Arrays.asList("seed/m1a.png", "seed/m1b.png")))
                .putExtra(ImagesActivity.PARAM_CURRENT_POSITION, 1));
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens at the position extra, 1, of the two URLs.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(fragmentView(pager, 1).findViewById(R.id.iv_image));

        ImagesActivity empty = start(ImagesActivity.class, new Intent(context(), ImagesActivity.class));
        // With no URL list, the viewer shows the empty-list error and finishes.
        assertEquals(string(R.string.error_empty_image_url), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent openFirstTopic() {
        // The topic intent comes from a real home click, so callers get exactly the extras that
        // the home screen builds.
        IndexActivity home = start(IndexActivity.class);
        ListView list = home.findViewById(R.id.list_homepage);
        waitFor("home topics", () -> rows(list) > 0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return opened(home, TicketsListActivity.class);
    }

    private static ListView themedList(String type) {
        ListView list = start(OtherTopicsActivity.class, new Intent(context(), OtherTopicsActivity.class)
                .putExtra("connectOrPublic", type)).findViewById(R.id.list_other_topics);
        // Waiting for a data row means each caller sees the list after its answer has arrived.
        waitFor("themed topics", () -> rows(list) > 0);
        return list;
    }

    private static MarketActivity market() {
        MarketActivity mall = start(MarketActivity.class);
        ListView list = mall.findViewById(R.id.list_topic_and_coupon);
        // Both the list, past a single item, and the first industry tag must be filled before the
        // mall is used.
        waitFor("mall lists", () -> list.getAdapter().getCount() > 1 && !text(mall, R.id.txt_first).isEmpty());
        return mall;
    }

    /** The intent the activity started last, which must open the given screen. */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the intent, so a later call sees only what was started
        // afterwards.
        Intent next = nextStarted(from);
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Follows a link in the page as the WebView would, which the screen must intercept. */
    private static Intent navigate(Activity activity, WebView web, String url, Class<? extends Activity> screen) {
        // The client's shouldOverrideUrlLoading is called as the WebView would call it on a link,
        // and true means the screen took the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return opened(activity, screen);
    }

    /** Adapter rows of a list, without its header and footer views. */
    private static int rows(ListView list) {
        // For example, an adapter of 23 items with one header and one footer gives 21, and a list
        // with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Topics topic(ListView list, int row) {
        // Item indices are offset by the header count, so row 0 is the first data item.
        return (Topics) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    private static String name(ListView list, int row) {
        return ((CouponModel) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getName();
    }

    private static View rowView(ListView list, int row) {
        // A null convertView makes the adapter inflate a new row rather than return one on screen,
        // but its listeners are still the adapter's.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    private static View fragmentView(ViewPager pager, int page) {
        // The pager's adapter supplies the page's fragment, whose view may be created later on the
        // main looper, hence the wait.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        waitFor("page " + page, () -> fragment.getView() != null);
        return fragment.getView();
    }

    private static int icon(ImageView view) {
        // The shadow reports the resource id the drawable was made from, which is how default and
        // loaded images are told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
