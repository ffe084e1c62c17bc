/*
 * Opens the protocol screen with the extra data set to 0 and then to 1. It checks that 0 shows the
 * user service agreement and 1 the privacy agreement, each as title and as the first line of the
 * text, and that the return button finishes the screen.
 */
package com.zenreren.listenclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenreren.listenclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSecretProtocolActivityTest {

    /**
     * Each call builds a separate activity through full setup; both stay alive for the rest of the
     * test.
     */
    private UserSecretProtocolActivity open(int data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSecretProtocolActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(UserSecretProtocolActivity.class, intent).setup().get();
    }

    @Test
    public void showsTermsOrPrivacyTextAndReturnCloses() {
        UserSecretProtocolActivity terms = open(0);
        assertEquals("用户服务协议", ((TextView) terms.findViewById(R.id.tv_about_title)).getText().toString());
        // The content begins with the same title followed by a line break.
        assertTrue(((TextView) terms.findViewById(R.id.tv_protocol_content)).getText().toString().startsWith("用户服务协议\n"));

        UserSecretProtocolActivity privacy = open(1);
        assertEquals("隐私保护协议", ((TextView) privacy.findViewById(R.id.tv_about_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.tv_protocol_content)).getText().toString().startsWith("隐私保护协议\n"));

        // Only the second screen is closed; isFinishing turns true right after the click.
        privacy.findViewById(R.id.tv_about_return).performClick();
        assertTrue(privacy.isFinishing());
    }
}
