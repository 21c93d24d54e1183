/*
 * Builds a spiral line strip each frame from the static settings in Options and turns it about the
 * vertical axis by the sum of a running spin angle, a drag offset and LwpService's azimuth, while
 * the other two tilt values move the eye. onSurfaceCreated must run first to build the shader
 * program and read its handles, and onSurfaceChanged then sets the projection; onDrawFrame needs
 * both. onTouchEvent and onDrawFrame share dragAngle and lastX, and angle, color, count and mvp
 * stay package-visible after each frame.
 */
package com.alex.wintertreefree;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the winter tree from the settings in Options; the tilt from LwpService and drags turn it.
 */
class MyClassRenderer implements GLSurfaceView.Renderer {
    /** One colour for each step of the "Color" bar. */
    static final float[][] COLORS = {{1f, 1f, 1f}, {0.6f, 0.85f, 1f}, {0.5f, 1f, 0.6f}, {1f, 0.85f, 0.4f}, {1f, 0.5f, 0.7f}};
    /** Turns of the spiral, one tree form for each step of the "Tree" bar. */
    static final int[] TURNS = {4, 7, 11};

    /**
     * projection changes only in onSurfaceChanged; view, model and their products are rebuilt on
     * every frame.
     */
    private final float[] projection = new float[16], view = new float[16], model = new float[16], viewModel = new float[16];
    final float[] mvp = new float[16];

    /**
     * angle grows by 0.1 × Options.Speed per frame, so Speed 0 stops the spin, while dragAngle
     * only accumulates drags and lastX is the x of the previous touch event.
     */
    float angle, dragAngle, lastX;
    float[] color;
    FloatBuffer vertices;
    int count;
    private int program, position, colorHandle, matrixHandle;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.02f, 0.03f, 0.12f, 1f);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 m; attribute vec4 p; void main() { gl_Position = m * p; }"));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float; uniform vec4 c; void main() { gl_FragColor = c; }"));
        GLES20.glLinkProgram(program);
        // The names "p", "c" and "m" must match the shader sources above; the handles are read
        // once here and reused on every frame.
        position = GLES20.glGetAttribLocation(program, "p");
        colorHandle = GLES20.glGetUniformLocation(program, "c");
        matrixHandle = GLES20.glGetUniformLocation(program, "m");
    }

    private static int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // 45 degree vertical field with near plane 1 and far plane 10, so the eye at z 4 sees the
        // tree at the origin; a 480 × 800 surface gives an aspect of 0.6.
        Matrix.perspectiveM(projection, 0, 45f, (float) width / height, 1f, 10f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        angle += 0.1f * Options.Speed;
        color = COLORS[Options.Spectr];

        // A spiral of Segment line segments, widening from the top (y 1) to the foot (y -1).
        count = Options.Segment + 1;
        // Each vertex takes 3 floats of 4 bytes, so Segment 40 needs 41 vertices, or 123 floats in
        // 492 bytes; a larger buffer is kept when Segment shrinks, and the draw reads only count
        // vertices.
        if (vertices == null || vertices.capacity() < 3 * count) {
            vertices = ByteBuffer.allocateDirect(12 * count).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        vertices.clear();
        for (int i = 0; i < count; i++) {
            // t runs from 0 to 1, and the max keeps Segment 0 from dividing by zero, leaving a
            // single vertex at t 0.
            float t = (float) i / Math.max(1, Options.Segment);
            double a = 2 * Math.PI * TURNS[Options.Wave] * t;
            // The radius is 0.7 × t, so the tip sits on the axis and the foot circle has radius
            // 0.7; with 7 turns the last vertex reaches an angle of 14π.
            vertices.put((float) (0.7 * t * Math.cos(a))).put(1f - 2f * t).put((float) (0.7 * t * Math.sin(a)));
        }
        // Without rewinding, glVertexAttribPointer would read from past the last vertex written.
        vertices.position(0);

        // Roll and pitch move the eye; the azimuth (ax 3.6 for 360 degrees) turns the tree.
        Matrix.setLookAtM(view, 0, 3f * LwpService.ay, 10f * LwpService.az, 4f, 0f, 0f, 0f, 0f, 1f, 0f);
        // setRotateM takes degrees, so the ×100 turns an azimuth value of 3.6 into a full 360
        // degree turn.
        Matrix.setRotateM(model, 0, angle + dragAngle + 100f * LwpService.ax, 0f, 1f, 0f);
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        // Projection × view × model, the order the vertex shader's m * p expects.
        Matrix.multiplyMM(mvp, 0, projection, 0, viewModel, 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvp, 0);
        GLES20.glUniform4f(colorHandle, color[0], color[1], color[2], 1f);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, count);
    }

    /** A sideways drag turns the tree by the distance dragged. */
    public void onTouchEvent(MotionEvent event) {
        // Only a move adds to the angle; a down just records lastX, so a down at x 10 and a move
        // to x 110 add 0.3 × 100 = 30 degrees.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragAngle += 0.3f * (event.getX() - lastX);
        }
        lastX = event.getX();
    }
}
