package com.example.tiny;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity of the hosted test app com.example.tiny (tiny-launcher.apk), whose code is on the test class path. */
public class Main extends Activity {
    public static Main created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = this;
    }
}
