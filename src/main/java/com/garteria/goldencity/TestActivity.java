/*
 * Test screen that wires three buttons to the NMPlatform instance: login, bindToServer with a
 * fixed provider name and identifier, and switchUser.
 */
package com.garteria.goldencity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quaterex.sdk.gamesdk.NMPlatform;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each click looks up the instance again with this activity instead of keeping it in a
        // field.
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NMPlatform.getInstance(TestActivity.this).login();
            }
        });

        findViewById(R.id.bindaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NMPlatform.getInstance(TestActivity.this).bindToServer("facebook", "1111111111111111");
            }
        });

        findViewById(R.id.switchaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NMPlatform.getInstance(TestActivity.this).switchUser("");
            }
        });
    }
}
