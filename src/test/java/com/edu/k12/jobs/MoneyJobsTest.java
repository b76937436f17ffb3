/*
 * Drives the income, cash, bank-card, diamond-purchase and level screens with Robolectric against
 * TestServer, which setUp starts before each test and tearDown settles afterwards. Most tests log
 * a user in through Steps, build an activity and check the URL its WebView last loaded. They then
 * play the page's JavaScript bridge calls with Steps.js and use Steps.next to check which activity
 * was started. A diamond purchase runs through three helpers in order: diamonds waits for the
 * package list, choosePayWay answers the pay-way screen and passes its result back, and pay
 * collects the charge intent and feeds PaymentActivity's answer back to the diamond screen.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.js;
import static com.edu.k12.jobs.Steps.login;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static com.edu.k12.jobs.UserPagesJobsTest.row;
import static com.edu.k12.jobs.UserPagesJobsTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.utils.Contants;
import com.edu.k12.view.activity.AddBankCardActivity;
import com.edu.k12.view.activity.BankCardListActivity;
import com.edu.k12.view.activity.CashManagerActivity;
import com.edu.k12.view.activity.MasonryBuySucccefulActivity;
import com.edu.k12.view.activity.MasonryPayChoosePayActivity;
import com.edu.k12.view.activity.MyIncomeActivity;
import com.edu.k12.view.activity.MyMasonryActivity;
import com.edu.k12.view.activity.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs I9-I12: income, cash and bank cards, diamonds, level. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Every expected page URL below starts with this prefix, followed by the page path and, for
     * pages tied to a user, "?type=1&uid=" plus that user's id.
     */
    private static final String H5 = Contants.getWebUrl("liveEducation/");

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        settle();
    }

    /**
     * Reads the last URL loaded into the view with id R.id.webview through its Robolectric shadow,
     * so it serves each web-page activity below that uses that id.
     */
    static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    // ------------------------------------------------------------------ I9

    @Test
    public void incomePageLoadsAndItsButtonsOpenDiamondsAndCash() {
        // Logging in as uid "4" is why each URL checked in this test ends in uid=4.
        loginAs("4", "13800000004");
        Activity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        assertEquals(H5 + "bill/myincome.html?type=1&uid=4", url(income));
        WebView web = income.findViewById(R.id.webview);

        // The same bridge method chooses a screen by its argument: the bare
        // "androididentification" opens the diamond screen, while "androididentification1&200"
        // opens the cash manager.
        js(web, "sendHTML", "androididentification");
        next(income, MyMasonryActivity.class);
        js(web, "sendHTML", "androididentification1&200");
        next(income, CashManagerActivity.class);
    }

    // ------------------------------------------------------------------ I10

    @Test
    public void cashPageOpensRecordsAndBankCardPages() {
        loginAs("4", "13800000004");
        Activity cash = Robolectric.buildActivity(CashManagerActivity.class).setup().get();
        assertEquals(H5 + "myAssets/assetManagement.html?type=1&uid=4", url(cash));

        // The title's right-hand text opens the withdrawal records in a separate WebViewActivity,
        // passing the page through the "url_tag" extra instead of loading it here.
        cash.findViewById(R.id.title_right_tv).performClick();
        Intent records = next(cash, WebViewActivity.class);
        assertEquals(H5 + "myAssets/withdrawalrecord.html", records.getStringExtra("url_tag"));

        WebView web = cash.findViewById(R.id.webview);
        // On the cash page "androididentification1" opens the add-card screen, but the same
        // message sent to AddBankCardActivity's own page finishes that activity.
        js(web, "sendHTML", "androididentification1");
        Intent add = next(cash, AddBankCardActivity.class);
        Activity addCard = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        assertEquals(H5 + "myAssets/addbank.html?type=1&uid=4", url(addCard));
        js(addCard.findViewById(R.id.webview), "sendHTML", "androididentification1");
        assertTrue(addCard.isFinishing());

        js(web, "sendHTML", "androididentification2");
        Intent list = next(cash, BankCardListActivity.class);
        Activity cards = Robolectric.buildActivity(BankCardListActivity.class, list).setup().get();
        assertEquals(H5 + "myAssets/bankList.html?type=1&uid=4", url(cards));
    }

    // ------------------------------------------------------------------ I11

    /** Opens 我的钻石 and waits for the packages. */
    static ListView diamonds(Activity masonry) {
        ListView list = masonry.findViewById(R.id.masonry_listview);
        // Idles the server until the rows show exactly these three prices in this order, so a list
        // of any other length or order keeps it waiting.
        TestServer.idleUntil(() -> rowTexts(list, R.id.masonry_money).equals(Arrays.asList("￥6", "￥30", "￥98")));
        return list;
    }

    /** Taps a package's price and answers the pay-way screen with the given channel button. */
    static void choosePayWay(Activity masonry, ListView list, int position, int channelButton) {
        // The price text in the row is what gets tapped, not the row itself.
        row(list, position).findViewById(R.id.masonry_money).performClick();
        Intent choose = next(masonry, MasonryPayChoosePayActivity.class);
        Activity way = Robolectric.buildActivity(MasonryPayChoosePayActivity.class, choose).setup().get();
        way.findViewById(channelButton).performClick();
        way.findViewById(R.id.pay_bton).performClick();
        // The pay button must close the pay-way screen with result code 272, and that code and its
        // result intent are then passed to the diamond screen by hand through receiveResult.
        assertEquals(272, shadowOf(way).getResultCode());
        shadowOf(masonry).receiveResult(choose, 272, shadowOf(way).getResultIntent());
    }

    /** Waits for the charge to go to Ping++ and lets the Ping++ stand-in answer; returns the charge. */
    static JsonObject pay(Activity masonry) {
        // The charge arrives asynchronously, so this idles until the diamond screen has queued a
        // start; peeking leaves it queued for the next line to take.
        TestServer.idleUntil(() -> shadowOf(masonry).peekNextStartedActivity() != null);
        Intent go = shadowOf(masonry).getNextStartedActivity();
        // The intent names WXPayEntryActivity, yet it is built here as PaymentActivity, whose
        // result code and intent are returned to the diamond screen as the payment's outcome.
        assertEquals("com.edu.k12.wxapi.WXPayEntryActivity", go.getComponent().getClassName());
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, go).setup().get();
        shadowOf(masonry).receiveResult(go, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        // The charge travels as a JSON string in EXTRA_CHARGE; Gson parses it so callers can read
        // channel, amount and body.
        return JsonParser.parseString(go.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getAsJsonObject();
    }

    /**
     * Reads the message view of the app's own dialog layout, so it works on any Dialog that
     * contains R.id.alert_message.
     */
    static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.alert_message)).getText().toString();
    }

    @Test
    public void buyingDiamondsPaysThroughPingppAndShowsSuccess() {
        login("13700001101");
        Activity masonry = Robolectric.buildActivity(MyMasonryActivity.class).setup().get();
        ListView list = diamonds(masonry);
        assertEquals("0", text(masonry, R.id.masonry_num));
        masonry.findViewById(R.id.title_right_tv).performClick();
        assertEquals(H5 + "bill/bill.html", next(masonry, WebViewActivity.class).getStringExtra("url_tag"));

        choosePayWay(masonry, list, 2, R.id.pay_bton_alipay);
        // The answer is set before pay builds PaymentActivity, so the payment made there reports
        // success instead of the default cancel.
        PaymentActivity.setNextResult("success");
        JsonObject charge = pay(masonry);
        assertEquals("alipay", charge.get("channel").getAsString());
        assertEquals(3000, charge.get("amount").getAsInt()); // the 300-diamond package: 30 yuan
        assertEquals("购买钻石", charge.get("body").getAsString());

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", dialogText(result));
        // Tapping OK on the success dialog leads to a second, titled AlertDialog, and only that
        // dialog's positive button opens the success page.
        result.findViewById(R.id.btn_ok).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", String.valueOf(shadowOf(tip).getTitle()));
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent done = next(masonry, MasonryBuySucccefulActivity.class);
        Activity success = Robolectric.buildActivity(MasonryBuySucccefulActivity.class, done).setup().get();
        assertEquals("付款成功", text(success, R.id.title_middle_tv));
        // The success page still shows a diamond count of "0", the same as the diamond screen did
        // before paying.
        assertEquals("0", text(success, R.id.masonry_num));
    }

    @Test
    public void unpaidOrClosedPurchaseOpensNoSuccessPage() {
        login("13700001102");
        Activity masonry = Robolectric.buildActivity(MyMasonryActivity.class).setup().get();
        ListView list = diamonds(masonry);

        // Ping++ answers "cancel" unless told otherwise: a dialog says so and nothing else opens.
        choosePayWay(masonry, list, 1, R.id.pay_bton_wechat);
        assertEquals("wx", pay(masonry).get("channel").getAsString());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付取消", dialogText(result));
        result.findViewById(R.id.btn_ok).performClick();
        // Tapping OK on the cancel dialog opens no follow-up dialog, so it stays the latest one,
        // and no activity start is queued.
        assertTrue(ShadowDialog.getLatestDialog() == result);
        assertNull(shadowOf(masonry).getNextStartedActivity());

        // Closing the pay-way screen starts no order and shows nothing.
        row(list, 1).findViewById(R.id.masonry_money).performClick();
        Intent choose = next(masonry, MasonryPayChoosePayActivity.class);
        Activity way = Robolectric.buildActivity(MasonryPayChoosePayActivity.class, choose).setup().get();
        // Closing the screen sets whatever result it sets, and that result is forwarded the same
        // way choosePayWay does. settle then lets any follow-up work run before the test checks
        // that nothing was started and no new dialog appeared.
        way.findViewById(R.id.pay_close).performClick();
        shadowOf(masonry).receiveResult(choose, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
        settle();
        assertNull(shadowOf(masonry).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() == result);
    }

    // ------------------------------------------------------------------ I12

    @Test
    public void levelPageLoadsWithMyUid() {
        // The url_tag holds only the page, while the loaded URL gains "?type=1&uid=4", so the
        // activity adds these parameters itself from the logged-in user.
        loginAs("4", "13800000004");
        Activity level = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url_tag",
                Contants.getWebUrl("liveEducation/PersonalCenter/myrank.html"))).setup().get();
        assertEquals(H5 + "PersonalCenter/myrank.html?type=1&uid=4", url(level));
    }
}
