/*
 * Robolectric test that KakaoToast.makeToast puts the message in the toast's R.id.message text
 * view, keeps the requested duration and sets vertical-centre gravity.
 */
package com.dorvobex.very.oremolla.kakao;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvobex.very.oremolla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KakaoToastTest {
    @Test
    public void makeToastCentresTheMessage() {
        Toast toast = KakaoToast.makeToast(RuntimeEnvironment.getApplication(), "로그인 완료", Toast.LENGTH_LONG);
        // Exact equality on the gravity flags, so any horizontal bit added to them would fail this
        // check.
        assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals("로그인 완료", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
    }
}
