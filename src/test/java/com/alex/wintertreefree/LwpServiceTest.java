/*
 * Robolectric tests that drive LwpService through its lifecycle and check what it writes into
 * Options' statics, the tilt values it publishes from orientation events, and what its engine's
 * renderer draws. The renderer helper reaches the engine's private field by reflection and runs
 * the surface callbacks itself, so each test can draw frames directly on the test thread and
 * inspect the resulting count, colour, angle and matrix.
 */
package com.alex.wintertreefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {
    /**
     * The order Spectr, Speed, Wave, Segment matches the strings asserted below.
     */
    private static String settings() {
        return Options.Spectr + " " + Options.Speed + " " + Options.Wave + " " + Options.Segment;
    }

    @Test
    public void loadsStoredSettingsElseDefaults() {
        Robolectric.buildService(LwpService.class).create();
        // With nothing stored, creating the service leaves the defaults 0 13 1 40.
        assertEquals("0 13 1 40", settings());

        // Values are written to the "mysettings" file before a second service is created, so that
        // create must read them back.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0).edit()
                .putInt("spectr", 4).putInt("speed", 0).putInt("wave", 2).putInt("segment", 99).commit();
        Robolectric.buildService(LwpService.class).create();
        assertEquals("4 0 2 99", settings());
    }

    @Test
    public void orientationEventsSetTheTilt() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow manager starts with no sensors, so one is added before the service tries to
        // register with it.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(sensor);
        LwpService service = Robolectric.buildService(LwpService.class).create().get();
        assertTrue(shadowOf(manager).hasListener(service, sensor));

        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {360, 90, 90}).build());
        // The expected values scale the first two event values by 1/100 (360 gives 3.6, 90 gives
        // 0.9) and the third by 0.0015 (90 gives 0.135).
        assertEquals(3.6f, LwpService.ax, 1e-5f);
        assertEquals(0.9f, LwpService.ay, 1e-5f);
        assertEquals(0.135f, LwpService.az, 1e-5f);
        // Destroying the service must unregister the listener.
        service.onDestroy();
        assertFalse(shadowOf(manager).hasListener(service, sensor));
    }

    /**
     * The GL arguments can be null because the renderer never reads them; 480 × 800 sets a
     * projection like a real portrait surface would.
     */
    private static MyClassRenderer renderer(WallpaperService.Engine engine) throws Exception {
        Field field = engine.getClass().getDeclaredField("renderer");
        field.setAccessible(true);
        MyClassRenderer renderer = (MyClassRenderer) field.get(engine);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        return renderer;
    }

    @Test
    public void rendererDrawsTheSettingsAndTheTilt() throws Exception {
        WallpaperService.Engine engine = Robolectric.buildService(LwpService.class).create().get().onCreateEngine();
        // The first callback on the engine's holder being a GLSurfaceView shows the view was
        // attached to the engine's own surface.
        assertTrue(((BaseSurfaceHolder) engine.getSurfaceHolder()).getCallbacks()[0] instanceof GLSurfaceView);
        MyClassRenderer renderer = renderer(engine);
        Options.Segment = 10;
        Options.Spectr = 2;
        Options.Speed = 30;
        renderer.onDrawFrame(null);
        // Segment 10 gives 11 vertices.
        assertEquals(11, renderer.count);
        assertSame(MyClassRenderer.COLORS[2], renderer.color);
        float fast = renderer.angle;
        Options.Speed = 1;
        renderer.onDrawFrame(null);
        // A new renderer starts at angle 0, so the first frame at Speed 30 gives 3 and the next at
        // Speed 1 adds only 0.1.
        assertTrue(renderer.angle - fast < fast);

        // With Speed 0 the angle stays put, so only the tilt change can alter the matrix.
        Options.Speed = 0;
        float[] still = renderer.mvp.clone();
        LwpService.ay += 0.5f;
        renderer.onDrawFrame(null);
        assertFalse(Arrays.equals(still, renderer.mvp));
    }

    @Test
    public void engineTurnsTheTreeOnADragAndEndsItsGlThread() throws Exception {
        WallpaperService.Engine engine = Robolectric.buildService(LwpService.class).create().get().onCreateEngine();
        MyClassRenderer renderer = renderer(engine);
        Options.Speed = 0;
        renderer.onDrawFrame(null);
        float[] still = renderer.mvp.clone();
        // The down at x 10 sets lastX and the move to x 110 should add 30 degrees, which the test
        // expects the engine to pass on to the renderer.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 10, 0));
        renderer.onDrawFrame(null);
        assertFalse(Arrays.equals(still, renderer.mvp));

        engine.onDestroy();
        // GLSurfaceView names its render threads "GLThread", so any such thread left alive means
        // the engine did not end its GL thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName().startsWith("GLThread"));
        }
    }
}
