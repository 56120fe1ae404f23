package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvavex.photosuit.utils.PathUtils;

/**
 * The start screen: one button opens the system image picker, and the picked photo is opened in
 * DashActivity under the extra "image_uri" as a file path.
 */
public class SplashActivity extends Activity {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            String path = PathUtils.getPath(this, data.getData());
            if (path != null) {
                startActivity(new Intent(this, DashActivity.class).putExtra("image_uri", path));
            }
        }
    }
}
