/*
 * Exercises the profile tab of the main screen and the screens it opens, against the stub backend
 * from AppTestBase. Each test signs in a tourist or a phone user and may credit money. It then
 * calls myTab, which relaunches MainActivity, switches to the tab and waits for the profile name.
 * open clicks a view and turns the started intent into a live activity of the expected class, and
 * openList also waits for that screen's first page to load. bindCode, bindAlipay and
 * bindAndWithdraw drive the dialogs. Because myTab replaces main, each call rereads the profile
 * for whoever is signed in at that moment.
 */
package com.dalvevan.ddz;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.provider.MyFileProvider;
import com.dalvevan.ddz.ui.BindPhonActivity;
import com.dalvevan.ddz.ui.MessageActivity;
import com.dalvevan.ddz.ui.MessageDetailActivity;
import com.dalvevan.ddz.ui.QianbaoActivity;
import com.dalvevan.ddz.ui.SettingActivity;
import com.dalvevan.ddz.ui.TixianActivity;
import com.dalvevan.ddz.ui.TixianJiLuActivity;
import com.dalvevan.ddz.ui.TudiListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import sdkdemo.LoginActivity;
import sdkdemo.MainActivity;
import sdkdemo.MyFragment;
import sdkdemo.view.Xrecyclview;

public class MyTabTest extends AppTestBase {

    /**
     * Shared by every test in the class, so two numbers made within the same microsecond still
     * differ.
     */
    private static int phones;
    /**
     * Controller of the MainActivity that myTab launched last; calling pause and resume on it
     * makes the profile reload.
     */
    private ActivityController<MainActivity> main;

    /**
     * Builds an 11-character number: the prefix plus seven digits, taken as the microsecond clock
     * plus the counter, mod 10,000,000. With nanoTime/1000 at 123456789012 and phones at 0, this
     * gives 13716789012.
     */
    private static String phone() {
        return "1371" + String.format("%07d", (System.nanoTime() / 1000 + phones++) % 10_000_000);
    }

    /** Opens the My tab from the bottom navigation and waits for the profile. */
    private View myTab() {
        main = launch(MainActivity.class);
        click(main.get().findViewById(R.id.navigation_my));
        // The wait for a non-empty name means the profile has loaded. The loop after it then
        // empties the started-activity queue, so intents the tab fired on load are not taken for
        // those a later click starts.
        waitUntil(() -> my() != null && !text(my(), R.id.name).isEmpty());
        while (nextStarted() != null) ;
        return my();
    }

    private View my() {
        // The fragment is looked up by its tag on every call, so callers get the current view, or
        // null before the tab has been shown.
        MyFragment f = (MyFragment) main.get().getSupportFragmentManager().findFragmentByTag("MyFragment");
        return f == null ? null : f.getView();
    }

    private static View ui(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Clicks v and launches the activity it started, which must be cls. */
    private <T extends Activity> T open(View v, Class<T> cls) {
        click(v);
        Intent next = nextStarted();
        // Fails the test if the click started a different screen from the one expected.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next).get();
    }

    /** Opens a paged list screen by clicking v; returns its list once the first page came in. */
    private RecyclerView openList(View v, Class<? extends Activity> cls, String action) {
        // Hits are counted before the click, so a request made by an earlier screen can't satisfy
        // the wait.
        int before = backend.hits(action);
        Xrecyclview x = open(v, cls).findViewById(R.id.fg_recyclerview);
        waitUntil(() -> {
            // Each poll advances the main looper clock by 200 ms so delayed callbacks get to run.
            // The wait ends only when a new request for action has reached the backend and the
            // refresh layout is idle again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return backend.hits(action) > before && x.smartrefreshLayout.getState() == RefreshState.None;
        });
        return x.findViewById(R.id.recycler_view_layout);
    }

    private static View row(RecyclerView list) {
        // Precondition: the list has an item at position 0 with a bound view holder; an empty list
        // makes this throw.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static boolean empty(RecyclerView list) {
        // True when the adapter shows its empty view, which is how these tests recognise a list
        // with no rows.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).hasEmptyView();
    }

    /** Text of the newest showing dialog with a tv_content, or "". */
    private static String shown() {
        // Returns an empty string rather than null, so callers can compare it with equals
        // directly.
        Dialog d = dialogWith(R.id.tv_content);
        return d == null ? "" : text(d.getWindow().getDecorView(), R.id.tv_content);
    }

    private void bindCode(View my, String code) {
        click(my.findViewById(R.id.ll_bind_code));
        Dialog bind = dialogWith(R.id.tv_content);
        ((EditText) bind.findViewById(R.id.tv_content)).setText(code);
        click(bind.findViewById(R.id.submit));
        // Returns only after the profile row shows the bound label, that is, after the bind
        // request has completed.
        waitUntil(() -> text(my, R.id.tv_bind_code).equals("已绑定"));
    }

    private static void bindAlipay(TixianActivity t, String account, String name) {
        click(t.findViewById(R.id.modifyAlipay));
        Dialog d = dialogWith(R.id.accountInput);
        ((EditText) d.findViewById(R.id.accountInput)).setText(account);
        ((EditText) d.findViewById(R.id.nameInput)).setText(name);
        // Submits without waiting; callers wait for a toast or the account label, since the
        // outcome depends on whether both fields were filled.
        click(d.findViewById(R.id.submit));
    }

    private static void bindAndWithdraw(TixianActivity t) {
        bindAlipay(t, "pay@example.com", "张三");
        waitUntil(() -> text(ui(t), R.id.alipayAccount).equals("已绑定支付宝"));
        // Once an account is bound, the button's label changes from the bind label to the modify
        // label.
        assertEquals("修改", text(ui(t), R.id.modifyAlipay));
        click(t.findViewById(R.id.tv_tixian));
        // Both callers credit at least 100 first, and the tests show 100 withdrawn: a 150 balance
        // drops to 50.00, and a 100 credit produces a ¥100.00 record.
        waitUntil(() -> shown().equals("提现成功"));
    }

    @Test
    public void profileShowsTouristThenSignedInUser() {
        // A tourist's profile name is a fixed prefix joined to the tourist id, the id row is
        // hidden and the login reminder shows.
        UserBean.DataBean tourist = signInTourist();
        View my = myTab();
        assertEquals("新人" + tourist.getId(), text(my, R.id.name));
        assertEquals(View.GONE, my.findViewById(R.id.userId).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.login_remind).getVisibility());
        open(my.findViewById(R.id.login_remind), LoginActivity.class);

        // Signing in by phone changes the current user, and myTab relaunches the main screen so
        // the profile is read again.
        UserBean.DataBean user = signInPhone(phone());
        backend.credit(user.getId(), "12.5");
        View me = myTab();
        assertEquals(user.getNickname(), text(me, R.id.name));
        assertEquals(user.getId(), text(me, R.id.userId));
        assertEquals(View.GONE, me.findViewById(R.id.login_remind).getVisibility());
        assertEquals("修改", text(me, R.id.tv_bind_phone));
        open(me.findViewById(R.id.ll_bind_phone), BindPhonActivity.class);
        // The 12.5 credit is shown with two decimals as 12.50, and the other counters start at
        // zero.
        assertEquals("12.50", text(me, R.id.tv_yue));
        assertEquals("0", text(me, R.id.exchangeAmount));
        assertEquals("0.00", text(me, R.id.tv_tudishoyi));
        assertEquals("未绑定", text(me, R.id.tv_bind_code));
        ImageView avatar = me.findViewById(R.id.avatar);
        // A non-null Glide target tag shows that an image request was attached to the avatar view.
        assertNotNull(avatar.getTag(R.id.glide_custom_view_target_tag));
    }

    @Test
    public void accountRowsSendTouristToLoginOthersOpenForAnyone() {
        signInTourist();
        View my = myTab();
        for (int id : new int[]{R.id.ll_bind_phone, R.id.ll_qianbao, R.id.ll_tixian, R.id.ll_msg, R.id.ll_setting, R.id.name,
                R.id.exchange, R.id.exchangeAmount, R.id.login_remind, R.id.avatar, R.id.tv_tudiliebiao, R.id.tv_tixian,
                R.id.tv_tixianliebiao, R.id.ll_shoutu, R.id.ll_bind_code}) {
            // Every row has a listener, whether it leads to login or to its own screen.
            assertTrue(my.findViewById(id).hasOnClickListeners());
        }
        for (int id : new int[]{R.id.exchange, R.id.ll_bind_phone, R.id.ll_qianbao, R.id.ll_shoutu, R.id.tv_tudiliebiao, R.id.tv_tixian}) {
            // For a tourist, each of these rows starts the login screen instead of its own screen.
            click(my.findViewById(id));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Messages and settings open for tourists too, and the invite-code dialog still shows.
        open(my.findViewById(R.id.ll_msg), MessageActivity.class);
        open(my.findViewById(R.id.ll_setting), SettingActivity.class);
        click(my.findViewById(R.id.ll_bind_code));
        assertNotNull(dialogWith(R.id.tv_content));
    }

    @Test
    public void messagesListWhatHappenedAndOpenDetail() {
        // The first phone user's code is kept, then a second phone user becomes current, so the
        // code belongs to someone else when it is bound.
        String code = signInPhone(phone()).getCode();
        signInPhone(phone());
        View my = myTab();
        // Before any event has happened, the message list loads and shows its empty view.
        assertTrue(empty(openList(my.findViewById(R.id.ll_msg), MessageActivity.class, "MsgNew/messageList")));

        bindCode(my, code);
        RecyclerView list = openList(my.findViewById(R.id.ll_msg), MessageActivity.class, "MsgNew/messageList");
        View row = row(list);
        assertEquals("绑定邀请码成功", text(row, R.id.adapter_msg_list_title));
        // Binding the code produces the message, whose content starts with fixed text followed by
        // the code.
        assertTrue(text(row, R.id.adapter_msg_list_content).startsWith("您已成功绑定邀请码 " + code));
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_msg_list_point).getVisibility());
        String time = text(row, R.id.adapter_msg_list_time);
        // The time has the form yyyy-MM-dd HH:mm:ss, and the same string must appear on the detail
        // screen.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A short page ends loading more.
        SmartRefreshLayout refresh = ((Xrecyclview) list.getParent().getParent()).smartrefreshLayout;
        assertFalse(refresh.autoLoadMore());

        // Clicking the row opens the detail screen, which repeats the title twice and shows the
        // same content and time.
        View detail = ui(open(row, MessageDetailActivity.class));
        assertEquals("绑定邀请码成功", text(detail, R.id.tv_title));
        assertEquals("绑定邀请码成功", text(detail, R.id.tv_ms_title));
        assertTrue(text(detail, R.id.content).startsWith("您已成功绑定邀请码 " + code));
        assertEquals(time, text(detail, R.id.tv_time));

        // Listed once, the message counts as read.
        row = row(openList(my.findViewById(R.id.ll_msg), MessageActivity.class, "MsgNew/messageList"));
        assertEquals(View.GONE, row.findViewById(R.id.adapter_msg_list_point).getVisibility());
    }

    @Test
    public void walletShowsBalanceBindsAlipayAndWithdraws() {
        UserBean.DataBean user = signInPhone(phone());
        // 150 is credited. The withdrawal screen shows it as 150.00 and, with no account bound
        // yet, toasts the unbound message when it opens.
        backend.credit(user.getId(), "150");
        View my = myTab();
        QianbaoActivity wallet = open(my.findViewById(R.id.ll_qianbao), QianbaoActivity.class);
        TixianActivity t = open(wallet.findViewById(R.id.ll_tixian), TixianActivity.class);
        assertEquals("150.00", text(ui(t), R.id.tv_wdjb));
        waitUntil(() -> "未绑定支付宝".equals(lastToast()));
        assertEquals("绑定", text(ui(t), R.id.modifyAlipay));

        bindAndWithdraw(t);
        // Pausing and resuming the main screen makes the tab reload, after which the balance reads
        // 150 − 100 = 50.00.
        main.pause().resume();
        waitUntil(() -> text(my, R.id.tv_yue).equals("50.00"));
    }

    @Test
    public void withdrawalRecordsShowStatusAndOpenDetail() {
        // The 100 credit becomes the single pending record checked below.
        backend.credit(signInPhone(phone()).getId(), "100");
        TixianActivity t = open(myTab().findViewById(R.id.tv_tixian), TixianActivity.class);
        bindAndWithdraw(t);

        View row = row(openList(t.findViewById(R.id.tv_tixianliebiao), TixianJiLuActivity.class, "CashNew/getList"));
        // The status and amount views are checked for both their text and their text colour.
        TextView status = row.findViewById(R.id.vlayout_bsb_tv1), amount = row.findViewById(R.id.vlayout_bsb_tv3);
        assertEquals("待处理", status.getText().toString());
        assertEquals(Color.parseColor("#666666"), status.getCurrentTextColor());
        assertEquals("¥100.00", amount.getText().toString());
        assertEquals(Color.parseColor("#DB3646"), amount.getCurrentTextColor());
        assertEquals("支付宝", text(row, R.id.vlayout_bsb_tv_channel));
        assertFalse(text(row, R.id.vlayout_bsb_tv_time).isEmpty());

        // A withdrawal record opens the same MessageDetailActivity as a message, with the amount
        // in the title and the account and name in the content.
        View detail = ui(open(row, MessageDetailActivity.class));
        assertEquals("提现 100.00 元", text(detail, R.id.tv_title));
        assertTrue(text(detail, R.id.content).contains("pay@example.com（张三），正在审核中"));
    }

    @Test
    public void apprenticeListShowsWhoBoundMyCode() {
        String phone = phone();
        // This user owns the code that the apprentice binds later.
        String code = signInPhone(phone).getCode();
        View my = myTab();
        assertTrue(empty(openList(my.findViewById(R.id.tv_tudiliebiao), TudiListActivity.class, "MemberNew/NexusList")));

        UserBean.DataBean apprentice = signInPhone(phone());
        backend.credit(apprentice.getId(), "3");
        bindCode(my, code);
        // Signing in again with the first phone number switches back to the code owner, whose list
        // now holds the apprentice.
        signInPhone(phone);
        View row = row(openList(my.findViewById(R.id.tv_tudiliebiao), TudiListActivity.class, "MemberNew/NexusList"));
        assertEquals(apprentice.getNickname(), text(row, R.id.tv_name));
        // The apprentice's credit of 3 shows on their row as 3.00, and after a reload the owner's
        // tv_tudishoyi reads the same 3.00.
        assertEquals("3.00", text(row, R.id.tv_money));
        assertEquals("0", text(row, R.id.tv_glob));
        main.pause().resume();
        waitUntil(() -> "3.00".equals(text(my, R.id.tv_tudishoyi)));
    }

    @Test
    public void invitePosterSharesPngThroughFileProvider() throws Exception {
        String code = signInPhone(phone()).getCode();
        // The poster is written to storage, so both storage permissions are granted before the tab
        // opens.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        View my = myTab();
        click(my.findViewById(R.id.ll_shoutu));
        Dialog poster = dialogWith(R.id.tv_code);
        assertEquals("邀请码：" + code, text(poster.getWindow().getDecorView(), R.id.tv_code));
        assertNotNull(((ImageView) poster.findViewById(R.id.tv_content)).getDrawable());
        click(poster.findViewById(R.id.submit));
        // Submit closes the poster and starts a chooser wrapping a send intent whose stream is a
        // content URI.
        assertFalse(poster.isShowing());

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority must resolve to the app's MyFileProvider, and its last segment names
        // a file in the external files directory.
        assertEquals(MyFileProvider.class.getName(), app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name);
        File png = new File(app.getExternalFilesDir(null), uri.getLastPathSegment());
        try (DataInputStream in = new DataInputStream(new FileInputStream(png))) {
            // The first four bytes of the shared file must equal the expected image header value.
            assertEquals(0x89504e47, in.readInt());
        }

        click(my.findViewById(R.id.ll_shoutu));
        poster = dialogWith(R.id.tv_code);
        // Cancelling closes the poster without starting anything.
        click(poster.findViewById(R.id.cancel_button));
        assertFalse(poster.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void settingsShowVersionClearCacheContactAndLogin() {
        signInTourist();
        // 3 × 1024 × 1024 bytes in the disk cache show as 3M in settings; clearing the cache
        // brings the figure to 0M.
        CacheDiskUtils.getInstance().put("poster", new byte[3 * 1024 * 1024]);
        View s = ui(open(myTab().findViewById(R.id.ll_setting), SettingActivity.class));
        assertEquals("v1.0.0", text(s, R.id.tv_version));
        assertEquals("已是最新版本", text(s, R.id.tv_update));
        assertEquals("3M", text(s, R.id.tv_clear_cache));
        click(s.findViewById(R.id.ll_clear_cache));
        assertEquals("0M", text(s, R.id.tv_clear_cache));
        // The version and contact rows are clicked in turn, and the check after them reads the
        // newest content dialog, which is the contact one.
        click(s.findViewById(R.id.ll_version));
        click(s.findViewById(R.id.ll_contact_us));
        assertEquals("QQ邮箱:contact@mail.example", shown());
        // A tourist sees the quick-login row, which opens LoginActivity.
        assertEquals("快速登录", text(s, R.id.tv_login));
        open(s.findViewById(R.id.ll_login), LoginActivity.class);
    }

    @Test
    public void withdrawRefusedWithoutAccountOrMoneyAndBindRefusesEmptyFields() {
        signInPhone(phone());
        TixianActivity t = open(myTab().findViewById(R.id.tv_tixian), TixianActivity.class);
        waitUntil(() -> "未绑定支付宝".equals(lastToast()));
        // Apply hits are counted so the test can show that the first click sent no request and the
        // last click sent exactly one.
        int applies = backend.hits("CashNew/apply");
        click(t.findViewById(R.id.tv_tixian));
        // Without a bound account, the click only toasts and opens the bind dialog.
        assertEquals("支付宝未绑定！", lastToast());
        assertNotNull(dialogWith(R.id.accountInput));
        assertEquals(applies, backend.hits("CashNew/apply"));

        bindAlipay(t, "pay@example.com", "");
        // An empty name is refused with a toast, and the account label stays unbound.
        waitUntil(() -> "请填写支付宝账号和姓名".equals(lastToast()));
        assertEquals("未绑定支付宝", text(ui(t), R.id.alipayAccount));

        bindAlipay(t, "pay@example.com", "张三");
        waitUntil(() -> text(ui(t), R.id.alipayAccount).equals("已绑定支付宝"));
        click(t.findViewById(R.id.tv_tixian));
        // With a bound account but a zero balance, the request goes out and the backend refuses
        // it, so no success dialog appears.
        waitUntil(() -> "余额不足".equals(lastToast()));
        assertEquals(applies + 1, backend.hits("CashNew/apply"));
        assertFalse(shown().equals("提现成功"));
    }
}
