package com.talleto.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talleto.pricloud.R;
import com.talleto.pricloud.entity.LoginInfoAll;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** What the smart home screen tests share: starting a screen, waiting, what the user sees. */
final class Screens {
    private Screens() {
    }

    /** The screen started by an Intent with the extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> screen, Object... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                bundle.putBoolean((String) extras[i], (Boolean) extras[i + 1]);
            } else if (extras[i + 1] instanceof String) {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            } else {
                bundle.putSerializable((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Closes the screens started, so that they stop listening to the gateway. */
    static void destroyAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Runs the main looper (and its clock) until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.interrupted(); // CtrlDevForWebActivity's posted control interrupts the thread it runs on
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + toast());
        }
    }

    /** The text of the app's toast (PromptTool), or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(toast()));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource a view's background was made from. */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Logs the account in as the login chain does and keeps its token where the screens read it. */
    static String login(HttpStandIn server, HttpStandIn.Account account) throws InterruptedException {
        final String[] body = new String[1];
        GlobalTools.URL = server.url();
        GlobalTools.OnGetLogin(account.mobile, account.pwd, new HttpRequestListener<String>() {
            @Override
            public void onResponse(String result) {
                body[0] = result;
            }
        });
        await(() -> body[0] != null);
        String token = new Gson().fromJson(body[0], LoginInfoAll.class).getO2oInfo2().getData().getToken();
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, token);
        SPUtils.getInstance().savePamars("privateHost", server.url());
        return token;
    }
}
