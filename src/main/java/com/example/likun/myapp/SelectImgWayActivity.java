/*
 * Lets the user choose a photo from the gallery (request 1) or take one with the camera (request
 * 2). On a usable result it broadcasts "account_active" with the image's address in "url" and
 * closes. A gallery pick gives its content URI as a string. A camera result gives its bitmap from
 * the "data" extra, written as a JPEG under the app's files directory, and its file path.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a new photo from the system's gallery or camera and broadcasts "account_active" with the chosen
 * image's address as "url" (a camera picture is kept in the app's files first).
 */
public class SelectImgWayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img_way);
        findViewById(R.id.xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
            }
        });
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early and keeps this screen open, so the user can
        // try again.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String url = null;
        if (requestCode == 1 && data.getData() != null) {
            url = data.getData().toString();
        } else if (requestCode == 2 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The timestamp gives each shot its own file, so an earlier photo is never
            // overwritten.
            File file = new File(getFilesDir(), "touxiang" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream whether or not compressing fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                // The path is set only after the JPEG (quality 90) has been written.
                url = file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If writing failed, url stays null, so nothing is broadcast and the screen stays open.
        if (url != null) {
            sendBroadcast(new Intent("account_active").putExtra("url", url));
            finish();
        }
    }
}
