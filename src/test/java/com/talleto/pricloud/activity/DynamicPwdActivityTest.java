/*
 * Opens the dynamic password screen with a pwd extra of 482916. It checks that the six digit views
 * show the digits in order and that the title reads 动态密码. It then checks that the copy button puts
 * the whole password on the clipboard with a 复制成功！ toast.
 */
package com.talleto.pricloud.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talleto.pricloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicPwdActivityTest {

    @Test
    public void theVisitorPasswordIsShownDigitByDigitAndCopied() {
        DynamicPwdActivity a = Robolectric.buildActivity(DynamicPwdActivity.class,
                new Intent().putExtra("pwd", "482916")).setup().get();
        StringBuilder shown = new StringBuilder();
        // Joining the views in id order checks each digit's position, not just which digits
        // appear.
        for (int id : new int[]{R.id.tv_pwd_1, R.id.tv_pwd_2, R.id.tv_pwd_3, R.id.tv_pwd_4, R.id.tv_pwd_5, R.id.tv_pwd_6}) {
            shown.append(((TextView) a.findViewById(id)).getText());
        }
        assertEquals("482916", shown.toString());
        assertEquals("动态密码", ((TextView) a.findViewById(R.id.tv_title_mid)).getText().toString());
        a.findViewById(R.id.tv_pwd_copy).performClick();
        assertEquals("482916", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }
}
