package com.prideto.rts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's host: Robolectric plays the device. It starts the real GameActivity, lets its view
 * run a number of frames and writes what the view shows to a PNG file. Not a test (the name keeps it out
 * of the test run): `mvn test -Dtest=StartGame -Dframes=N -Dout=FILE` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartGame {
   @Test
   public void run() throws Exception {
      GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
      View view = activity.findViewById(android.R.id.content);
      view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
      view.layout(0, 0, 1920, 1080);
      Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
      int frames = Integer.getInteger("frames", 60);
      for (int i = 0; i < frames; i++) {
         view.draw(new Canvas(bitmap));
      }
      try (FileOutputStream out = new FileOutputStream(System.getProperty("out", "target/start.png"))) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }
}
