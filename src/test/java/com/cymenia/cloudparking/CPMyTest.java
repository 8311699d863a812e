/*
 * Covers the account screen and the pages it links to. The auto-lock switch mirrors the account
 * flag and writes a change through House/Update, and four rows each open their own page. The card
 * page counts and lists the house's cards. The about page loads the agreement from the server's
 * address, and feedback is sent only once text is entered. Each screen is built by start from
 * CPTestBase, so the server, account and house set in login are already in place.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.cymenia.cloudparking.ui.activity.CPAboutActivity;
import com.cymenia.cloudparking.ui.activity.CPMyActivity;
import com.cymenia.cloudparking.ui.activity.CPMyMsgActivity;
import com.cymenia.cloudparking.ui.activity.CPSuggestActivity;
import com.cymenia.cloudparking.ui.activity.CPVipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.HttpStandIn;

public class CPMyTest extends CPTestBase {

    @Test
    public void myAccountShowsTheHouseAndItsAutoLockAndLeadsToTheOtherPages() throws Exception {
        account.autoLock = true;
        CPMyActivity my = start(CPMyActivity.class, new Intent());
        Switch autoLock = my.findViewById(R.id.switch_my_auto_lock);
        // The switch is set from the loaded account, so the test waits for it instead of checking
        // at once.
        await(autoLock::isChecked);
        assertTrue(shown(my).contains("住户\n" + account.mobile + "\n"));
        autoLock.performClick();
        await(() -> !account.autoLock);
        assertEquals("false", server.last("/MobileApi/House/Update").params.get("IsAutoLock"));

        // rows and pages are parallel arrays: clicking rows[i] must start pages[i].
        // getNextStartedActivity consumes each intent, so every pass sees only the intent from its
        // own click.
        int[] rows = {R.id.lly_my_vip, R.id.lly_my_msg, R.id.lly_my_feedback, R.id.lly_my_contact_us};
        Class<?>[] pages = {CPVipActivity.class, CPMyMsgActivity.class, CPSuggestActivity.class, CPAboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theCardsOfTheHouseAreCountedAndListed() throws Exception {
        account.cars.add(HttpStandIn.map("ID", "c1", "CarNo", "粤B12345", "LockState", false));
        account.cards.add(HttpStandIn.map("ID", "k1", "HC_ID", "c1", "PL_ID", lot.get("ID"),
                "StartDate", "2024-01-01 00:00:00", "EndDate", "2099-12-31 23:59:59", "Type", 1));
        account.cards.add(HttpStandIn.map("ID", "k2", "HC_ID", "c1", "PL_ID", lot.get("ID"),
                "StartDate", minutesFromNow(60 * 24), "EndDate", minutesFromNow(60 * 24 * 3), "Type", 0));
        CPVipActivity vip = start(CPVipActivity.class, new Intent());
        await(() -> shown(vip).contains("住户\n月卡1张，临时卡1张\n科技园停车场\n粤B12345\n2024-01-01~2099-12-31\n"));
        assertTrue(shown(vip).contains("\n3\n临时卡\n"));
    }

    @Test
    public void aboutShowsTheAgreementAndFeedbackIsTakenOnlyWithText() throws Exception {
        CPAboutActivity about = start(CPAboutActivity.class, new Intent());
        assertEquals(server.url() + "/view/my/agreementapp.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        CPSuggestActivity suggest = start(CPSuggestActivity.class, new Intent());
        EditText text = suggest.findViewById(R.id.et_suggest);
        shadowOf(suggest).setCurrentFocus(text);
        suggest.findViewById(R.id.btn_suggest).performClick();
        // With the field empty the submit is refused with a toast and the screen stays open; only
        // the second click, with text, finishes it.
        assertEquals("请先输入意见或建议！", ShadowToast.getTextOfLatestToast());
        text.setText("入口太窄");
        suggest.findViewById(R.id.btn_suggest).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
        assertFalse(about.isFinishing());
    }
}
