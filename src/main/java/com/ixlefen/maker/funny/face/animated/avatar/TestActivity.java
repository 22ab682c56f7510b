/*
 * Shows the activity_test layout and looks up its four image views by id; the lookups come after
 * setContentView because findViewById returns null before the layout is inflated.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        
        ImageView imageView = findViewById(R.id.imageView);
        ImageView iv_2 = findViewById(R.id.iv_2);
        ImageView iv_3 = findViewById(R.id.iv_3);
        ImageView iv_4 = findViewById(R.id.iv_4);
    }
}
