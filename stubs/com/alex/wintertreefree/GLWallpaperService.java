// Stand-in for the third-party GLWallpaperService library, which no registry serves: a small
// replacement with only what LwpService calls. Each engine hands the GL work to a GLSurfaceView
// that draws on the engine's own surface.
package com.alex.wintertreefree;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        private final EngineView view = new EngineView();

        public GLEngine() {
            setTouchEventsEnabled(true);
        }

        public void setEGLContextClientVersion(int version) {
            view.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            view.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            view.setRenderMode(renderMode);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) view.onResume();
            else view.onPause();
        }

        @Override
        public void onDestroy() {
            view.onDetachedFromWindow();
        }

        /** A GLSurfaceView whose holder is the engine's, so its GL thread draws on the wallpaper. */
        class EngineView extends GLSurfaceView {
            EngineView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
            }
        }
    }
}
