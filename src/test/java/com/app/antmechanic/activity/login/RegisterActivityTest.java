/*
 * Walks the whole registration of a new worker whom the test adds to the server and logs in
 * directly. Each page is built by hand from the intent the page before started, and a page's
 * result is handed back with back(), as Robolectric only records started activities. The path is
 * work city, personal info with its checks, service type, address and service area, then four ID
 * photos, the car page with plate colour, car type, plate and three photos, and the papers page.
 * Finally the worker object on the server must hold the entered data, and the mine tab of
 * MainActivity must hide operationLayout.
 */
package com.app.antmechanic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.view.UploadImageView;
import com.app.antmechanic.util.data.UserInfo;
import com.google.gson.JsonObject;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AntServer mServer;

    /** A worker who has just logged in for the first time (realname_status 0). */
    private JsonObject newWorker() {
        // The id is 2000 plus the number of workers before this one is added; with 5 workers it is
        // "2005" and the mobile "13600002005".
        mServer = TestServer.get();
        JsonObject w = mServer.mSeed.getAsJsonObject("new_worker").deepCopy();
        w.addProperty("id", String.valueOf(2000 + mServer.mWorkers.size()));
        w.addProperty("mobile", "1360000" + (2000 + mServer.mWorkers.size()));
        mServer.mWorkers.add(w);
        // A token "t" plus the id is mapped to the worker on the server and saved locally, with
        // the worker's JSON as user info, so the app counts as logged in without LoginActivity.
        mServer.mTokens.put("t" + AntServer.str(w, "id"), AntServer.str(w, "id"));
        UserSharePreferences.saveToken("t" + AntServer.str(w, "id"));
        UserInfo.setInfo(w.toString());
        return w;
    }

    /**
     * Returns the next activity the click started for a result, or null if it started none.
     */
    private static ShadowActivity.IntentForResult click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the rows of a list and clicks row index (whole row or its view id). */
    private static void row(ListView list, int index, int id) {
        // Waits until the adapter has a row at index; id 0 clicks the whole row through
        // performItemClick with no view, any other id clicks that child in a new row view.
        TestServer.await(() -> list.getAdapter().getCount() > index);
        if (id == 0) {
            list.performItemClick(null, index, 0);
        } else {
            list.getAdapter().getView(index, null, list).findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 相册 in the photo menu of a page, a new photo picked, its upload done. */
    private static UploadImageView photo(Activity page, int click, int view) throws IOException {
        page.findViewById(click).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(0).performClick();
        TestPhoto.pick(page);
        // The view is looked up on each poll as it may not exist yet; status 1 is taken as a
        // finished upload.
        TestServer.await(() -> page.findViewById(view) != null && ((UploadImageView) page.findViewById(view)).getStatus() == 1);
        return page.findViewById(view);
    }

    private static void back(Activity from, ShadowActivity.IntentForResult to, Activity result) {
        // Hands the result code and intent the child page set to the parent, under the request it
        // started, as if the child had closed.
        shadowOf(from).receiveResult(to.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerStepByStep() throws IOException {
        JsonObject worker = newWorker();
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // Before a city is chosen, haveCar only answers with a toast.
        click(register, R.id.haveCar);
        assertEquals("请选择工作城市", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult provinces = click(register, R.id.chooseCity);
        ChooseTypeActivity province = open(ChooseTypeActivity.class, provinces.intent);
        row(province.findViewById(R.id.listView), 0, 0); // 上海市
        // Picking a province row makes the province page start the city page for a result.
        ShadowActivity.IntentForResult cities = shadowOf(province).getNextStartedActivityForResult();
        ChooseTypeActivity city = open(ChooseTypeActivity.class, cities.intent);
        row(city.findViewById(R.id.listView), 0, 0);
        // Results go back in stack order: the city to the province page first, then the province
        // page to the register page.
        back(province, cities, city);
        back(register, provinces, province);
        assertEquals("上海市,上海市>", ((TextView) register.findViewById(R.id.chooseCity)).getText().toString());

        click(register, R.id.haveCar);
        RegisterInputInfoActivity step1 = open(RegisterInputInfoActivity.class, shadowOf(register).getNextStartedActivity());
        type(step1, R.id.name, "王师傅");
        type(step1, R.id.idCard, "310112198506120028");
        type(step1, R.id.EmergencyContact, "王大妈");
        // This seven-digit emergency number is refused later, when next is pressed.
        type(step1, R.id.emergencyContactTel, "1390000");
        type(step1, R.id.remarkPhone, "13700001111");
        step1.findViewById(R.id.topBarLeft).performClick(); // back after typing: the box first
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("你已经编辑，是否退出", ((TextView) leave.findViewById(R.id.msg)).getText().toString());
        // The left button of the leave box keeps the page open, so the data typed so far stays.
        leave.findViewById(R.id.leftButton).performClick();
        assertFalse(step1.isFinishing());

        ShadowActivity.IntentForResult skills = click(step1, R.id.serverType);
        ChooseServiceTypeActivity skill = open(ChooseServiceTypeActivity.class, skills.intent);
        // With no service type ticked, ok only answers with a toast.
        click(skill, R.id.ok);
        assertEquals("请选择服务品类", ShadowToast.getTextOfLatestToast());
        row(skill.findViewById(R.id.chooseServiceType), 0, R.id.a2); // 家具安装
        click(skill, R.id.ok);
        back(step1, skills, skill);

        ShadowActivity.IntentForResult places = click(step1, R.id.serverArea);
        EditDetailAddressActivity place = open(EditDetailAddressActivity.class, places.intent);
        click(place, R.id.a1);
        Dialog regions = ShadowDialog.getLatestDialog();
        row(regions.findViewById(R.id.list3), 0, 0); // 闵行区
        row(regions.findViewById(R.id.list4), 0, 0); // 莘庄镇
        type(place, R.id.edit, "莘松路8号");
        click(place, R.id.button);
        // The address page closes only after it has been answered, so the test waits before
        // handing its result back.
        TestServer.await(() -> place.isFinishing());
        back(step1, places, place);

        ShadowActivity.IntentForResult areas = click(step1, R.id.serverArea1);
        ChooseTypeActivity area = open(ChooseTypeActivity.class, areas.intent);
        row(area.findViewById(R.id.listView), 0, 0);
        // topBarRight confirms the chosen area and sets the page's result.
        area.findViewById(R.id.topBarRight).performClick();
        back(step1, areas, area);

        // Checks come one at a time: the emergency phone is refused at once, the first ID number
        // only after a wait, and the second ID number lets the page go on.
        click(step1, R.id.next);
        assertEquals("请输入正确的紧急联系人电话", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.emergencyContactTel, "13900001111");
        click(step1, R.id.next);
        TestServer.await(() -> "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
        type(step1, R.id.idCard, "310112198506120027");
        click(step1, R.id.next);
        // peek leaves the intent in place, so it can still be taken with getNextStartedActivity
        // below.
        TestServer.await(() -> RegisterInputInfo1Activity.class.getName().equals(shadowOf(step1).peekNextStartedActivity().getComponent().getClassName()));
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        // The step-two intent carries step one's form as JSON in its data extra, including the
        // chosen town's id.
        assertEquals("310112101", new JSON(step2.getStringExtra("data")).getString("resident_town_id"));
        RegisterInputInfo1Activity idCard = open(RegisterInputInfo1Activity.class, step2);
        // clicks and views are paired by index: each click opens the photo menu for the upload
        // view at the same index.
        int[] clicks = {R.id.idCardFrontClick, R.id.idCardBackClick, R.id.idHandlerCardClick, R.id.idPhoto};
        int[] views = {R.id.IdFront, R.id.IdBack, R.id.IdHandleIdCard, R.id.photo};
        for (int i = 0; i < clicks.length; i++) {
            photo(idCard, clicks[i], views[i]);
        }
        // The front photo's url is kept to compare with what the server stored.
        String front = ((UploadImageView) idCard.findViewById(R.id.IdFront)).getUrl();
        click(idCard, R.id.ok);
        RegisterInputInfo2Activity car = open(RegisterInputInfo2Activity.class, shadowOf(idCard).getNextStartedActivity());
        ShadowActivity.IntentForResult colors = click(car, R.id.chooseCarCardColor);
        ChooseCarCardColorActivity color = open(ChooseCarCardColorActivity.class, colors.intent);
        click(color, R.id.colorButton2); // 黄牌
        back(car, colors, color);
        ShadowActivity.IntentForResult types = click(car, R.id.chooseCarType);
        ChooseCarTypeActivity type = open(ChooseCarTypeActivity.class, types.intent);
        row(type.findViewById(R.id.listView), 1, 0); // 轻货
        back(car, types, type);
        click(car, R.id.idCard);
        // The plate field's click opens a box of prefixes; picking row 2 puts one in the field,
        // and the rest of the plate is appended to it.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 2, 0); // 沪
        type(car, R.id.idCard, ((EditText) car.findViewById(R.id.idCard)).getText() + "A12345");
        photo(car, R.id.carPhotoClick, R.id.carPhoto);
        photo(car, R.id.useCarClick, R.id.useCar);
        photo(car, R.id.carTypeClick, R.id.carType);
        click(car, R.id.ok);
        RegisterInputInfo3Activity papers = open(RegisterInputInfo3Activity.class, shadowOf(car).getNextStartedActivity());
        click(papers, R.id.button);
        // The papers page needs at least one paper photo before it goes on.
        assertEquals("请添加证件图片", ShadowToast.getTextOfLatestToast());
        String paper = photo(papers, R.id.add1, R.id.img1).getUrl();
        click(papers, R.id.button);
        // Waits until the page has started an activity with a component, which happens only after
        // its request is answered.
        TestServer.await(() -> shadowOf(papers).peekNextStartedActivity().getComponent() != null);
        Intent home = shadowOf(papers).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        JsonObject work = worker.getAsJsonObject("work_info");
        // worker is the object put into mWorkers, so these checks read what the server stored on
        // it.
        assertEquals("1", AntServer.str(worker, "realname_status"));
        assertEquals("家具安装", AntServer.str(worker.getAsJsonArray("worker_skill").get(0).getAsJsonObject(), "title"));
        assertEquals("莘庄镇", AntServer.str(work, "resident_town"));
        assertEquals(front, AntServer.str(work, "front"));
        assertEquals(paper, AntServer.str(work.getAsJsonArray("certification_list").get(0).getAsJsonObject(), "certification"));
        assertEquals("沪A12345 1 1", AntServer.str(worker.getAsJsonObject("worker_cart"), "car_no") + " "
                + AntServer.str(worker.getAsJsonObject("worker_cart"), "colour") + " " + AntServer.str(worker.getAsJsonObject("worker_cart"), "car_type"));

        MainActivity main = open(MainActivity.class, home); // the mine tab: no 去完善 tip
        main.findViewById(R.id.own).performClick();
        TestServer.await(() -> main.findViewById(R.id.amount) != null && ((TextView) main.findViewById(R.id.amount)).getText().length() > 0);
        // For a worker who has finished registering, the mine tab hides operationLayout.
        assertEquals(View.GONE, main.findViewById(R.id.operationLayout).getVisibility());
    }
}
