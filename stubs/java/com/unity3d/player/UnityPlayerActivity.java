package com.unity3d.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for Unity's player activity (the engine is not rebuilt). It is an AppCompatActivity, as
 * the SDK's LifecycleOwner requires, and shows one plain surface under the id "unitySurfaceView"
 * where the game would draw.
 */
public class UnityPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        surface.setId(getResources().getIdentifier("unitySurfaceView", "id", getPackageName()));
        surface.setBackgroundColor(Color.rgb(30, 60, 90));
        root.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }
}
