package com.evlarix.bsbdj;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.fragement.FourFragment;
import com.evlarix.bsbdj.fragement.OneFragment;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.service.RemindService;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Birthdays, reminders, cards and festivals and the old home. */
public class BirthdayTest extends AppTestBase {
    private Application app;

    @Before
    public void emptyBook() {
        app = RuntimeEnvironment.getApplication();
        UserPrefs.init(); // as the start does: the prefs of this run's application
        BirthdayDao.getInstance().clearAll();
    }

    // ---------------------------------------------------------------- helpers

    /** The user's own birthday in the profile, as the login stores it. */
    private void ownBirthday(int y, int m, int d) {
        UserProfile me = UserPrefs.getUserProfile(app);
        me.setBirthday(new Birthday(y, m, d));
        UserPrefs.saveUserProfile(app, me, false);
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private BirthdayEntry inBook(String name) {
        for (BirthdayEntry e : BirthdayDao.getInstance().getAllEntries()) if (name.equals(e.getName())) return e;
        return null;
    }

    /** A row of a list view as its adapter makes it (list positions count the header rows). */
    private static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    private static <T> ResultCallback2<T> quiet(List<Boolean> done) {
        return new ResultCallback2<T>() {
            public void onSuccess(int state, T result) {
                done.add(true);
            }

            public void onError(ApiException error) {
                done.add(false);
            }

            public void onStart() {
            }
        };
    }

    @Test
    public void dailyFortuneNotificationOpensTheOldHome() throws Exception {
        signIn("13800138001");
        ownBirthday(1990, 5, 6);
        Calendar now = Calendar.getInstance();
        app.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit()
                .putInt("remind_minute", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get(); // the start from the launcher
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        follow(splash, MainFrameActivity.class);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null && !started.getComponent().getClassName().equals(RemindService.class.getName())) ;
        assertNotNull("the reminder service is started", started);
        Robolectric.buildService(RemindService.class, started).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10086);
        assertNotNull("the daily notification is posted", n);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The tap opens the old home with its four tabs, the first shown
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0) instanceof OneFragment);
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(3).isHidden());
        click(main.findViewById(R.id.tabd));
        assertTrue(tabs.get(3) instanceof FourFragment);
        assertFalse(tabs.get(3).isHidden());
        assertTrue(tabs.get(0).isHidden());
    }

    @Test
    public void dailyReminderComesOnceADay() throws Exception {
        Calendar now = Calendar.getInstance();
        app.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit()
                .putInt("remind_minute", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)).commit();
        Robolectric.buildService(RemindService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(nm).getNotification(10086));
        nm.cancel(10086);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertNull("no second reminder the same day", shadowOf(nm).getNotification(10086));
    }

    @Test
    public void oldHomeAsksForTheOwnBirthdayFirst() throws Exception {
        JSONObject me = signIn("13800138002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(BirthInfoActivity.class.getName())) asked = i;
        }
        assertNotNull("the birth info screen is opened", asked);
        BirthInfoActivity info = Robolectric.buildActivity(BirthInfoActivity.class, asked).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor("the birthday saved", info::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(UserPrefs.getUserProfile(app).hasBirthInfo());
        assertTrue("the server has it too", me.optInt("birth_m") > 0);
    }

    static BirthdayEntry friend(String name, LocalDate birthday) {
        BirthdayEntry e = new BirthdayEntry();
        e.setName(name);
        e.setBirthday(new Birthday(birthday.getYear(), birthday.getMonthValue(), birthday.getDayOfMonth()));
        AddFriendManager.getInstance().addPerson(e, null);
        return e;
    }

    /** Adds an anniversary of the chooser's type in this row (0 恋爱, 1 结婚) from the person's page. */
    private AddMemorydayActivity addAnniversary(BirthdayEntry person, int type) {
        Intent fromDetail = new Intent(app, AnniversaryTypeActivity.class)
                .putExtra("profileUuid", person.getUuid()).putExtra("profileName", person.getName());
        AnniversaryTypeActivity opener = Robolectric.buildActivity(AnniversaryTypeActivity.class, fromDetail).setup().get();
        AddMemorydayActivity add = follow(opener, AddMemorydayActivity.class);

        click(add.findViewById(R.id.name_text));
        Intent choose = shadowOf(add).getNextStartedActivity();
        ChooseAnniversaryTypeActivity chooser = Robolectric.buildActivity(ChooseAnniversaryTypeActivity.class, choose).setup().get();
        ListView types = chooser.findViewById(R.id.list_type);
        types.performItemClick(row(types, type), type, type);
        shadowOf(add).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        click(add.findViewById(R.id.time));
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) add.findViewById(R.id.alarm)).getText().length() > 0);
        click(add.findViewById(R.id.save));
        return add;
    }

    @Test
    public void addAnAnniversaryWithAPersonOfTheBook() throws Exception {
        signIn("13800138003");
        BirthdayEntry wife = friend("小红", LocalDate.of(1992, 3, 8));
        AddMemorydayActivity add = addAnniversary(wife, 1);

        BirthdayEntry day = inBook("结婚");
        assertNotNull("the anniversary is in the book", day);
        assertEquals(String.valueOf(wife.getLocalId()), day.getSyncTag());
        assertTrue(day.hasDate());
        assertTrue(day.getRemindFlags() != 0);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completeBirthKeepsThePickedPerson() {
        friend("小红", LocalDate.of(1992, 3, 8));
        com.evlarix.bsbdj.view.CompleteBirthView view = new com.evlarix.bsbdj.view.CompleteBirthView(app, null);
        android.widget.AutoCompleteTextView name = view.findViewById(R.id.et_name);
        ListView suggestions = new ListView(app);
        suggestions.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0); // the user picks 小红
        assertEquals("小红", name.getText().toString());
        assertEquals("小红", view.getPerson().getName());
        assertEquals(3, view.getPerson().getMonth());
    }

    @Test
    public void periodicSyncUploadsTheNewAnniversaries() throws Exception {
        JSONObject me = signIn("13800138013");
        BirthdayEntry wife = friend("小红", LocalDate.of(1992, 3, 8));
        addAnniversary(wife, 0);
        addAnniversary(wife, 1);

        assertFalse("the provider of the authority is there", sync().databaseError);
        String uid = me.getString("uid");
        waitFor("the three uploaded and their flags cleared", () -> server.store.rows("birthdays", b -> uid.equals(b.optString("uid"))).size() == 3
                && inBook("恋爱").getSyncType() == 0 && inBook("结婚").getSyncType() == 0);
        BirthdayDao.getInstance().reload();
        assertEquals(0, inBook("恋爱").getSyncType() + inBook("结婚").getSyncType());
        sync();
        settle(300);
        assertEquals("the second sync uploads nothing", 1, server.requests("POST /birthdays/sync"));
    }

    @Test
    public void periodicSyncUploadsAddsEditsAndDeletesWithTheirOperations() throws Exception {
        JSONObject me = signIn("13800138023");
        BirthdayEntry wang = friend("老王", LocalDate.of(1980, 1, 2)), li = friend("老李", LocalDate.of(1981, 2, 3));
        sync();
        String uid = me.getString("uid");
        waitFor("both on the server", () -> server.store.rows("birthdays", b -> uid.equals(b.optString("uid"))).size() == 2
                && wang.getSyncType() + li.getSyncType() == 0);

        ImportActivity imp = Robolectric.buildActivity(ImportActivity.class).setup().get();
        click(imp.findViewById(R.id.manuaddButton));
        AddBirthActivity add = follow(imp, AddBirthActivity.class);
        ((TextView) add.findViewById(R.id.et_name)).setText("小新");
        click(add.findViewById(R.id.tv_birth));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        click(add.findViewById(R.id.tv_save));
        BirthdayDetailActivity page = Robolectric.buildActivity(BirthdayDetailActivity.class,
                new Intent(app, BirthdayDetailActivity.class).putExtra("uuid", wang.getUuid())).setup().get();
        click(page.findViewById(R.id.ivEdit));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改");
        AddBirthActivity edit = follow(page, AddBirthActivity.class);
        ((TextView) edit.findViewById(R.id.et_name)).setText("老王头");
        click(edit.findViewById(R.id.tv_save));
        page = Robolectric.buildActivity(BirthdayDetailActivity.class,
                new Intent(app, BirthdayDetailActivity.class).putExtra("uuid", li.getUuid())).setup().get();
        click(page.findViewById(R.id.ivEdit));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");

        sync();
        waitFor("uploaded with their operations", () -> {
            List<String> rows = new ArrayList<>();
            for (JSONObject b : server.store.rows("birthdays", b -> uid.equals(b.optString("uid")))) rows.add(b.optString("name") + b.optInt("oper"));
            return rows.size() == 2 && rows.contains("小新1") && rows.contains("老王头2");
        });
        java.util.function.BooleanSupplier nothingOwed = () -> names(BirthdayDao.getInstance().getEntriesWithDeleted()).equals("老王头,小新")
                && BirthdayDao.getInstance().getEntriesWithDeleted().stream().allMatch(e -> e.getSyncType() == 0);
        waitFor("nothing owed", nothingOwed);
        BirthdayDao.getInstance().reload();
        assertTrue("nothing owed after a restart", nothingOwed.getAsBoolean());
    }

    /** Runs the app's sync adapter once as the system syncs: its service for the account type and authority, bound. */
    private SyncResult sync() throws Exception {
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        android.content.pm.ServiceInfo info = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), "android.content.SyncAdapter");
        while (xml.next() != XmlResourceParser.START_TAG) ;
        String ns = "http://schemas.android.com/apk/res/android", authority = xml.getAttributeValue(ns, "contentAuthority");
        Account account = new Account("birthdayplus", xml.getAttributeValue(ns, "accountType"));
        assertEquals(app.getPackageName(), account.type);
        //noinspection unchecked
        Service service = Robolectric.buildService((Class<Service>) Class.forName(info.name), bind).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(bind));
        List<SyncResult> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the adapter answers the system only
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                done.add(result);
            }
        }, authority, account, new android.os.Bundle());
        waitFor("the sync run", () -> !done.isEmpty());
        return done.get(0);
    }

    @Test
    public void anAnniversaryWithoutANameIsRefused() {
        AddMemorydayActivity add = Robolectric.buildActivity(AddMemorydayActivity.class).setup().get();
        click(add.findViewById(R.id.save));
        assertEquals("选择纪念日类型或者输入纪念日名称", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(BirthdayDao.getInstance().getAllEntries().isEmpty());
    }

    @Test
    public void aPersonsPageShowsCountdownsAndRelation() throws Exception {
        signIn("13800138004");
        LocalDate today = LocalDate.now();
        LocalDate born = today.plusDays(10).minusYears(30);
        BirthdayEntry mom = friend("妈妈", born);
        List<Boolean> done = new ArrayList<>();
        ApiClient.uploadChangedBirthdays(Collections.singletonList(mom), quiet(done));
        ApiClient.setRelations(mom.getUuid(), "1", quiet(done));
        waitFor("the book synced", () -> done.size() == 2);

        Intent open = new Intent(app, BirthdayDetailActivity.class).putExtra("uuid", mom.getUuid());
        BirthdayDetailActivity detail = Robolectric.buildActivity(BirthdayDetailActivity.class, open).setup().get();
        RecyclerView cards = detail.findViewById(R.id.list_card);
        waitFor("the countdown cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        TextView relation = detail.findViewById(R.id.tvRelation);
        waitFor("the relation", () -> relation.getText().toString().contains("父母"));
        click(detail.findViewById(R.id.relationLayout));
        Intent setRelation = shadowOf(detail).getNextStartedActivity();
        assertEquals(SetRelationActivity.class.getName(), setRelation.getComponent().getClassName());
        assertNotNull(setRelation.getSerializableExtra("relations"));
        assertEquals("妈妈", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        RecyclerView.ViewHolder first = cards.getAdapter().createViewHolder(cards, cards.getAdapter().getItemViewType(0));
        //noinspection unchecked
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) cards.getAdapter()).bindViewHolder(first, 0);
        assertTrue(texts(first.itemView).contains("距离妈妈的30岁生日"));
        assertTrue(texts(first.itemView).contains("10"));
    }

    /** The phone's contacts for a test: 张三 with a birthday, 李四 without. */
    public static class TestContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/contacts")) {
                c.addRow(new Object[]{1L});
                c.addRow(new Object[]{2L});
                return c;
            }
            String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            String event = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
            c.addRow(new Object[]{1L, phone, "张三", "139 0000 0001", 2});
            c.addRow(new Object[]{1L, event, "张三", "1991-07-09", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY});
            c.addRow(new Object[]{2L, phone, "李四", "13900000002", 2});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void importBirthdaysFromContacts() throws Exception {
        signIn("13800138005");
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ImportActivity imp = Robolectric.buildActivity(ImportActivity.class).setup().get();
        ListView list = imp.findViewById(R.id.listview);
        waitFor("the contacts with a birthday", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        click(imp.findViewById(R.id.selectAllLayout));
        click(imp.findViewById(R.id.batchAdd));
        BirthdayEntry zhang = inBook("张三");
        assertNotNull(zhang);
        assertEquals(7, zhang.getMonth());
        assertEquals(9, zhang.getDay());
        assertTrue("default reminders", zhang.getRemindFlags() != 0);
        assertNull("no birthday, not offered", inBook("李四"));
    }

    @Test
    public void festivalsListAndOpenTheSoonest() {
        FestivalActivity list = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        waitFor("the festivals", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 7);
        View first = row(lv, 0);
        String name = ((TextView) first.findViewById(R.id.title)).getText().toString();
        int days = Integer.parseInt(((TextView) first.findViewById(R.id.count)).getText().toString());
        int second = Integer.parseInt(((TextView) row(lv, 1).findViewById(R.id.count)).getText().toString());
        assertTrue("soonest first", days <= second);
        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FestivalDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        FestivalDetailActivity detail = Robolectric.buildActivity(FestivalDetailActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_festival)).getText().toString());
        String countdown = ((TextView) detail.findViewById(R.id.tv_countdown)).getText().toString();
        assertTrue(countdown, days > 2 ? countdown.equals("还有" + days + "天") : countdown.length() == 2);
        assertTrue(((TextView) detail.findViewById(R.id.tv_origin)).getText().length() > 0);
    }

    @Test
    public void recycleBinListsByAgeAndRestores() throws Exception {
        JSONObject me = signIn("13800138006");
        long now = server.store.now();
        server.store.insert("birthday_trash", new JSONObject().put("uid", me.getString("uid")).put("uuid", "u-old")
                .put("name", "老王").put("m", 4).put("d", 1).put("y", 1980).put("deleted_at", now - 20 * 86400));
        BirthdayEntry li = friend("小李", LocalDate.of(1999, 9, 30));
        sync();
        waitFor("on the server", () -> li.getSyncType() == 0);
        BirthdayDetailActivity page = Robolectric.buildActivity(BirthdayDetailActivity.class,
                new Intent(app, BirthdayDetailActivity.class).putExtra("uuid", li.getUuid())).setup().get();
        click(page.findViewById(R.id.ivEdit));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        sync();
        waitFor("deleted and synced", () -> server.store.table("birthday_trash").size() == 2);
        RecycleActivity bin = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        ListView lv = bin.findViewById(R.id.lv);
        waitFor("the recycle bin", () -> lv.getAdapter().getCount() == 2);
        View first = row(lv, 0), second = row(lv, 1);
        assertEquals("小李", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("一周前", ((TextView) first.findViewById(R.id.index)).getText().toString());
        assertEquals("很久很久", ((TextView) second.findViewById(R.id.index)).getText().toString());

        lv.performItemClick(first, 0, 0);
        click(bin.findViewById(R.id.reLife));
        waitFor("restored and emptied", () -> inBook("小李") != null && server.store.table("birthday_trash").size() == 1);
        assertEquals(li.getUuid(), inBook("小李").getUuid());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void birthdayInboxAcceptsANewBirthday() throws Exception {
        JSONObject me = signIn("13800138007");
        JSONObject friend = server.store.createUser("13800138017");
        friend.put("nickname", "阿强");
        JSONObject msg = server.store.insert("birthday_messages", new JSONObject().put("uid", me.getString("uid"))
                .put("from", friend.getString("uid")).put("type", "agreed").put("content", "阿强 的生日是5月20日")
                .put("status", 0).put("birth_y", 1995).put("birth_m", 5).put("birth_d", 20));
        BirthdayMsgActivity inbox = Robolectric.buildActivity(BirthdayMsgActivity.class, new Intent(app, BirthdayMsgActivity.class)).setup().get();
        ListView lv = inbox.findViewById(R.id.listView);
        waitFor("the messages", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 1);
        View row = row(lv, 1);
        assertEquals("新的生日", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("阿强 的生日是5月20日", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.action).performClick();
        waitFor("accepted", () -> msg.optInt("status") == 2 && inBook("阿强") != null);
        assertEquals("已添加", ((TextView) row(lv, 1).findViewById(R.id.action)).getText().toString());
        assertEquals(5, inBook("阿强").getMonth());

        // The accepted message opens the friend's page, not the user's own
        lv.performItemClick(row(lv, 1), 1, 1);
        BirthdayDetailActivity page = follow(inbox, BirthdayDetailActivity.class);
        assertEquals("谁记了阿强的生日", ((TextView) page.findViewById(R.id.tvRememberTitle)).getText().toString());
    }

    @Test
    public void whoRemembersAFriendsBirthday() throws Exception {
        signIn("13800138008");
        for (String other : new String[]{"13800138018", "13800138028"}) {
            JSONObject u = server.store.createUser(other);
            server.store.insert("birthdays", new JSONObject().put("uid", u.getString("uid")).put("uuid", "x" + other)
                    .put("name", "老周").put("phone", "13911112222").put("m", 6).put("d", 1));
        }
        UserProfile zhou = new UserProfile();
        zhou.setName("老周");
        zhou.setPhone("13911112222");
        Intent open = new Intent(app, WhoRememberFriendActivity.class).putExtra("person", zhou);
        WhoRememberFriendActivity who = Robolectric.buildActivity(WhoRememberFriendActivity.class, open).setup().get();
        TextView count = who.findViewById(R.id.tv_remember_count);
        waitFor("the count", () -> who.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("2位"));
        assertTrue(count.getText().toString().contains("好友记了老周的生日"));
    }

    @Test
    public void greetingCardDownloadsAndOpensTheMaker() throws Exception {
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        waitFor("the cards", () -> {
            android.widget.GridView g = cards.findViewById(R.id.card_grid);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 3;
        });
        android.widget.GridView grid = cards.findViewById(R.id.card_grid);
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.item_layout).performClick();
        waitFor("the card downloaded", () -> shadowOf(cards).peekNextStartedActivity() != null);
        Intent make = shadowOf(cards).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), make.getComponent().getClassName());
        java.io.File front = new java.io.File(make.getStringExtra("front_pic"));
        assertTrue(java.util.Arrays.equals(server.store.files.get("cards/2-front.png"), java.nio.file.Files.readAllBytes(front.toPath())));
        CreateCardActivity maker = Robolectric.buildActivity(CreateCardActivity.class, make).setup().get();
        assertNotNull(((android.widget.ImageView) maker.findViewById(R.id.iv_card_front)).getDrawable());
        assertEquals(View.GONE, maker.findViewById(R.id.iv_card_back).getVisibility());
    }

    @Test
    public void specialBirthdayEarlyReminderSwitch() {
        boolean before = UserPrefs.isSpecialBirthdayRemindOn(app);
        SpecialBirthdayNotice notice = Robolectric.buildActivity(SpecialBirthdayNotice.class).setup().get();
        notice.findViewById(R.id.btn_open).performClick();
        assertEquals(!before, UserPrefs.isSpecialBirthdayRemindOn(app));
        notice.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(notice).getResultCode());
        assertTrue(notice.isFinishing());
    }

    /** The phone's calendar for a test: one calendar; events and reminders kept in memory. */
    public static class TestCalendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/calendars")) c.addRow(new Object[]{7L});
            return c;
        }

        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> to = uri.getPath().startsWith("/reminders") ? reminders : events;
            to.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(to.size()));
        }

        public int delete(Uri uri, String s, String[] a) {
            int before = events.size();
            events.removeIf(e -> a[0].equals(e.getAsString(android.provider.CalendarContract.Events.CUSTOM_APP_PACKAGE))
                    && a[1].equals(e.getAsString(android.provider.CalendarContract.Events.CUSTOM_APP_URI)));
            return before - events.size();
        }

        public String getType(Uri uri) {
            return null;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void tarotReminderWritesAndRemovesCalendarEvents() {
        Robolectric.setupContentProvider(TestCalendar.class, android.provider.CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        android.widget.ToggleButton tarot = remind.findViewById(R.id.tarotToggle);
        assertFalse(tarot.isChecked());
        tarot.performClick();
        assertTrue(UserPrefs.isTarotReminderEnabled(app));
        assertEquals(7, TestCalendar.events.size());
        assertEquals("日签", TestCalendar.events.get(0).getAsString(android.provider.CalendarContract.Events.TITLE));
        assertEquals(7, TestCalendar.reminders.size());
        tarot.performClick();
        assertFalse(UserPrefs.isTarotReminderEnabled(app));
        assertTrue(TestCalendar.events.isEmpty());
    }

    // ---------------------------------------------------------------- rules: lunar calendar, orderings

    @Test
    public void lunarCalendarOnKnownDays() {
        assertEquals("2026-1-1", join(com.evlarix.bsbdj.calendar.LunarCalendar.solarToLunar(2026, 2, 17)));
        assertEquals("2023--2-1", join(com.evlarix.bsbdj.calendar.LunarCalendar.solarToLunar(2023, 3, 22)));
        assertEquals("2023-3-22", join(com.evlarix.bsbdj.calendar.LunarCalendar.lunarToSolar(2023, -2, 1)));
        assertEquals(2, com.evlarix.bsbdj.calendar.LunarCalendar.getLeapMonth(2023));
        assertNull("2024 has no leap second month", com.evlarix.bsbdj.calendar.LunarCalendar.lunarToSolar(2024, -2, 1));
        assertEquals("闰二月", com.evlarix.bsbdj.calendar.LunarCalendar.getMonthName(-2));
        assertEquals("甲子", com.evlarix.bsbdj.calendar.LunarCalendar.getYearName(1984));
        assertEquals("龙", com.evlarix.bsbdj.calendar.LunarCalendar.getAnimal(2024));
        assertEquals(29, com.evlarix.bsbdj.calendar.LunarCalendar.getDaysInMonth(2024, 2));
        assertEquals(28, com.evlarix.bsbdj.calendar.LunarCalendar.getDaysInMonth(2100, 2));
        // a leap month the year lacks becomes its ordinary month
        assertEquals(2, com.evlarix.bsbdj.calendar.LunarDate.of(-2, 1, 2024, 0).getMonth());
        assertEquals(new com.evlarix.bsbdj.calendar.SolarDate(2026, 2, 17),
                new com.evlarix.bsbdj.calendar.LunarDate(2026, 1, 1).toSolar());
    }

    private static String join(int[] d) {
        return d[0] + "-" + d[1] + "-" + d[2];
    }

    @Test
    public void kinshipAndSortOrders() {
        List<BirthdayEntry> people = new ArrayList<>();
        for (String n : new String[]{"张三", "哥哥", "妈妈", "老爸"}) {
            BirthdayEntry e = new BirthdayEntry();
            e.setName(n);
            people.add(e);
        }
        //noinspection unchecked
        Collections.sort(people, new com.evlarix.bsbdj.utils.KinshipComparator());
        assertEquals("老爸,妈妈,哥哥,张三", names(people));
        //noinspection unchecked
        Collections.sort(people, new com.evlarix.bsbdj.utils.KinshipComparator(1));
        assertEquals("family names count only in mode 0", "哥哥", people.get(0).getName());
        for (int i = 0; i < people.size(); i++) people.get(i).setSortOrder(i);
        //noinspection unchecked
        Collections.sort(people, new com.evlarix.bsbdj.utils.DescendingComparator());
        assertEquals(3, people.get(0).getSortOrder());
    }

    private static String names(List<BirthdayEntry> people) {
        StringBuilder b = new StringBuilder();
        for (BirthdayEntry e : people) b.append(b.length() == 0 ? "" : ",").append(e.getName());
        return b.toString();
    }

    @Test
    public void findBirthdaysAsksForTheContactsOnlyWithoutThePermission() throws Exception {
        signIn("13800138006");
        RecommFindActivity find = Robolectric.buildActivity(RecommFindActivity.class).setup().get();
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) find.findViewById(R.id.tabOption)).getTabCount());
        View power = find.findViewById(R.id.btn_power);
        assertTrue(power.isShown());
        click(power);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);

        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RecommFindActivity granted = Robolectric.buildActivity(RecommFindActivity.class).setup().get();
        settle(300);
        assertFalse(texts(granted.getWindow().getDecorView()).contains("开启通讯录权限"));
    }

    /** Clicks the view under root that shows this text. */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void askAContactForTheirBirthday() throws Exception {
        signIn("13800138009");
        JSONObject li = server.store.createUser("13900000002");
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RecommFindActivity find = Robolectric.buildActivity(RecommFindActivity.class,
                new Intent(app, RecommFindActivity.class).putExtra("tabSelecter", 1)).setup().get();
        com.evlarix.bsbdj.fragement.ImportAllFragment all = null;
        for (Fragment f : find.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evlarix.bsbdj.fragement.ImportAllFragment) all = (com.evlarix.bsbdj.fragement.ImportAllFragment) f;
        }
        ListView list = all.getView().findViewById(R.id.listview);
        waitFor("the contacts without a birthday", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("李四", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        row.findViewById(R.id.btn_ask).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的");
        waitFor("the inquiry sent", () -> !server.store.rows("inquiries", q -> true).isEmpty());
        assertEquals(li.getString("uid"), server.store.rows("inquiries", q -> true).get(0).getString("to"));
        waitFor("the row marked", () -> "已添加".equals(((android.widget.Button) row.findViewById(R.id.btn_ask)).getText().toString()));
    }

    @Test
    public void answerABirthdayInquiry() throws Exception {
        JSONObject asker = signIn("13800138010");
        JSONObject li = server.store.createUser("13900000003").put("nickname", "李四").put("birth_m", 8).put("birth_d", 15);
        List<Boolean> sent = new ArrayList<>();
        ApiClient.inquireBirthday("", "", "13900000003", quiet(sent));
        waitFor("asked", () -> sent.size() == 1);
        UserPrefs.saveLoginToken(app, server.store.openSession(li), li.getString("uid"));
        List<com.evlarix.bsbdj.entity.BirthdayMessage> inbox = new ArrayList<>();
        ApiClient.getBirthdayMessages(0, 0, 15, new ResultCallback2<com.evlarix.bsbdj.api.BirthdayMsgResponse>() {
            public void onSuccess(int state, com.evlarix.bsbdj.api.BirthdayMsgResponse result) {
                inbox.addAll(result.getMessages());
            }

            public void onError(ApiException error) {
            }

            public void onStart() {
            }
        });
        waitFor("the inbox", () -> inbox.size() == 1);
        Intent open = new Intent(app, InqueryBirthDetailActivity.class).putExtra("entity", inbox.get(0));
        InqueryBirthDetailActivity detail = Robolectric.buildActivity(InqueryBirthDetailActivity.class, open).setup().get();
        waitFor("the message", () -> detail.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("同意", ((TextView) detail.findViewById(R.id.ok)).getText().toString());
        detail.findViewById(R.id.ok).performClick();
        waitFor("answered", detail::isFinishing);
        String askerId = asker.getString("uid");
        List<JSONObject> back = server.store.rows("birthday_messages", m -> askerId.equals(m.optString("uid")));
        assertEquals(1, back.size());
        assertEquals("agreed", back.get(0).getString("type"));
        assertEquals(8, back.get(0).getInt("birth_m"));
    }

    @Test
    public void birthdayGroupBindsWeixinThenOffersTheAccount() throws Exception {
        JSONObject me = signIn("13800138011");
        BirthgroupWeixinActivity group = Robolectric.buildActivity(BirthgroupWeixinActivity.class).setup().get();
        assertEquals(View.VISIBLE, group.findViewById(R.id.ll_weixin_bound).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.ll_create_group).getVisibility());

        // WeChat answers the "bond" authorization through the app's entry screen
        com.evlarix.bsbdj.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.evlarix.bsbdj.wxapi.WXEntryActivity.class).create().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        auth.errCode = 0;
        auth.state = "bond";
        auth.code = "wx-code-1";
        entry.onResp(auth);
        ShadowLooper.idleMainLooper();
        waitFor("bound", () -> group.findViewById(R.id.ll_create_group).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, group.findViewById(R.id.ll_weixin_bound).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_concern_wx).getVisibility());
        assertEquals("the server keeps the binding", 1, me.getJSONArray("sns").length());
        assertFalse("not following the account yet", group.isFinishing());
    }

    @Test
    public void birthdayInboxPagesOlderMessagesAtTheEnd() throws Exception {
        JSONObject me = signIn("13800138012");
        JSONObject friend = server.store.createUser("13800138022");
        for (int n = 1; n <= 17; n++) {
            server.store.insert("birthday_messages", new JSONObject().put("uid", me.getString("uid"))
                    .put("from", friend.getString("uid")).put("type", "inquire").put("content", "第" + n + "条").put("status", 0));
        }
        BirthdayMsgActivity inbox = Robolectric.buildActivity(BirthdayMsgActivity.class).setup().get();
        ListView lv = inbox.findViewById(R.id.listView);
        waitFor("the first page", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 15);
        assertEquals("第17条", ((TextView) row(lv, 1).findViewById(R.id.content)).getText().toString());
        android.widget.AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        assertNotNull("the list reports its scrolling", scroll);
        scroll.onScroll(lv, 14, 1, 16); // the end of the list comes into view
        waitFor("the older page", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 17);
        assertEquals("第1条", ((TextView) row(lv, 17).findViewById(R.id.content)).getText().toString());
    }
}
