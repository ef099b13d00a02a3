/*
 * Hosts the arrow's OpenGL ES 2 drawing. Both constructors attach a fresh ArrowRenderer and draw
 * only on request, and setAngle stores a new angle on that renderer and asks for one frame.
 */
package pl.lanralor.parcel.arrow.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import rendering.ArrowRenderer;

/**
 * A view container where OpenGL ES graphics can be drawn on screen.
 */
public class MyGLSurfaceView extends GLSurfaceView {
    public final ArrowRenderer renderer;

    public MyGLSurfaceView(Context context) {
        super(context);

        setEGLContextClientVersion(2);
        renderer = new ArrowRenderer();
        setRenderer(renderer);
        // Frames are drawn only when requestRender is called, so every change of angle must
        // request one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public MyGLSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setEGLContextClientVersion(2);
        renderer = new ArrowRenderer();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setAngle(float angle) {
        renderer.angle = angle;
        this.requestRender();
    }
}
