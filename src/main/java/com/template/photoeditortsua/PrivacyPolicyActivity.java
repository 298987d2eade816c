/*
 * Shows the privacy policy screen and makes links in its two text views tappable.
 */
package com.template.photoeditortsua;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without LinkMovementMethod, link spans are drawn but taps on them do nothing.
        setContentView(R.layout.activity_privacy_policy);

        ((TextView) findViewById(R.id.txtPrivacyPolicyBody)).setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(R.id.txtPrivacyPolicyLink)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
