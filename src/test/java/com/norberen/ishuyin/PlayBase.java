package com.norberen.ishuyin;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.api.ApiServices;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;


/**
 * Helpers of the detail, play and history tests: a fresh user per test (the server's state lives
 * for the whole run), server answers read straight through the app's API, the screens opened.
 */
public abstract class PlayBase extends TestBase {

    protected static ApiServices api() {
        return IShuYinApi.getInstance().getApiService();
    }

    /** The data of a server answer, read synchronously. */
    protected static String data(Call<String> call) throws Exception {
        JSONObject answer = new JSONObject(call.execute().body());
        return answer.has("data") ? answer.getString("data") : answer.getString("message");
    }

    /** Registers a new user and logs it in the app, as the register screen does. */
    protected UserInfo freshUser() throws Exception {
        UserInfo user = GsonUtil.gsonToBean(data(api().registUser("t2u" + System.nanoTime(), "secret", "")),
                UserInfo.class);
        App.getInstance().setUserInfo(user);
        return user;
    }

    /** The collected books of the logged-in user, as show_ids. */
    protected static List<String> collections() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Novel novel : GsonUtil.gsonToList(data(api().getCollectionList()), Novel.class)) {
            ids.add(novel.show_id);
        }
        return ids;
    }

    /** Collecting book 3 on screen a asks for a login first; logged in, it is collected. */
    protected void collectAfterLogin(Activity a) throws Exception {
        tap(a, R.id.tv_collect);
        next(a, LoginActivity.class);
        freshUser();
        tap(a, R.id.tv_collect);
        waitFor(() -> text(a, R.id.tv_collect).equals("已收藏"));
        assertEquals(Arrays.asList("3"), collections());
    }

    protected NovelDetailActivity openDetail(String bookId) {
        NovelDetailActivity a = Robolectric.buildActivity(NovelDetailActivity.class,
                new Intent(app, NovelDetailActivity.class).putExtra("book_id", bookId)).setup().get();
        waitFor(() -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    /** PlayActivity as the app opens it, once the chapter plays. */
    protected PlayActivity openPlay(String showId, int itemPos, int type) {
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class)
                .putExtra("showId", showId).putExtra("itemPos", itemPos).putExtra("type", type)).setup().get();
        waitFor(() -> Player.getPlayer().getState() == Player.STATE_PLAY);
        return a;
    }

    /** Plays a chapter on the play screen, as the user would, then leaves the screen. */
    protected void playAndLeave(String showId, int itemPos, int type) {
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, new Intent(app,
                PlayActivity.class).putExtra("showId", showId).putExtra("itemPos", itemPos).putExtra("type", type));
        c.setup();
        waitFor(() -> Player.getPlayer().getState() == Player.STATE_PLAY);
        c.pause().stop().destroy();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
