/*
 * Reads the device orientation sensor and stores scaled readings in public static fields ax, ay
 * and az. On creation it also loads the four wallpaper settings from shared preferences into the
 * static fields of Options, using built-in defaults for any missing key. Each wallpaper engine
 * gets an OpenGL ES 2 renderer that draws continuously and receives touch events unchanged.
 */
package com.alex.wintertreefree;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

public class LwpService extends GLWallpaperService implements SensorEventListener {
    public static int clicks;
    public static Sensor mOrientation;
	public static SensorManager mSensorManager;
    public static float ax, ay, az;

    @Override
      public void onCreate() {
          super.onCreate();


          // The listener is registered once per service in onCreate and removed in onDestroy, so
          // readings arrive for the whole life of the service at the UI delay rate.
          mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
          mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);// Получаем датчик положения.
          mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_UI);


          // Uses the same preferences file that the Options screen writes, so values saved there
          // are read here on the next service start.
          Options.mSettings = getSharedPreferences(Options.APP_PREFERENCES, Context.MODE_PRIVATE);

          // These defaults must match the ones in Options.onCreate, because either class may be
          // the first to fill the shared statics.
          Options.Spectr0 = 0;
          Options.Speed0 = 13;
          Options.Wave0 = 1;
          Options.Segment0 = 40;

          // The contains check chooses the default; the getInt fallback of 0 is never reached,
          // which matters because Speed defaults to 13, not 0.
          if (Options.mSettings.contains(Options.APP_PREFERENCES_SPECTR)) {
              Options.Spectr = Options.mSettings.getInt(Options.APP_PREFERENCES_SPECTR, 0);
          } else Options.Spectr = Options.Spectr0;

          if (Options.mSettings.contains(Options.APP_PREFERENCES_SPEED)) {
              Options.Speed = Options.mSettings.getInt(Options.APP_PREFERENCES_SPEED, 0);
          } else Options.Speed = Options.Speed0;

          if (Options.mSettings.contains(Options.APP_PREFERENCES_WAVE)) {
              Options.Wave = Options.mSettings.getInt(Options.APP_PREFERENCES_WAVE, 0);
          } else Options.Wave = Options.Wave0;

          if (Options.mSettings.contains(Options.APP_PREFERENCES_SEGMENT)) {
              Options.Segment = Options.mSettings.getInt(Options.APP_PREFERENCES_SEGMENT, 0);
          } else Options.Segment = Options.Segment0;
      }
      
     @Override
      public void onDestroy() {
          mSensorManager.unregisterListener(this);
          super.onDestroy();
      }

     

     
      @Override
      public WallpaperService.Engine onCreateEngine() {
          return new MyClassEngine();
      }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Scales azimuth, pitch and roll in degrees into small offsets; for example an azimuth
            // of 90 gives 0.9 and a pitch of -90 gives -0.135. Pitch goes into az and roll into
            // ay.
            ax = 0.01f *event.values[0];
            az = 0.0015f * event.values[1];
            ay = 0.01f * event.values[2];                       
        }
        

        class MyClassEngine extends GLEngine {
        private MyClassRenderer renderer;

        public MyClassEngine() {
            super();
            // An ES 2.0 context is requested before the renderer is attached.
            setEGLContextClientVersion(2);
            renderer = new MyClassRenderer();
            setRenderer(renderer);
            // Frames are redrawn repeatedly without explicit redraw requests.
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        
        @Override
        public void onTouchEvent(MotionEvent event) {
            renderer.onTouchEvent(event);
        }
        }

}
