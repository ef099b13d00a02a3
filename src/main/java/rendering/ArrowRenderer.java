/*
 * A GLSurfaceView renderer. onSurfaceCreated builds a single-colour shader program,
 * onSurfaceChanged sets an orthographic projection that keeps the shorter screen side at -1..1,
 * and onDrawFrame rotates the arrow's three triangles by angle and draws them. angle is the only
 * state shared with other threads; it is volatile, so the GL thread sees the latest write.
 */
package rendering;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Draws the arrow to the target, turned by {@link #angle} degrees, with OpenGL ES 2.0. */
public final class ArrowRenderer implements GLSurfaceView.Renderer {
    /** Degrees clockwise from the top of the screen. */
    public volatile float angle;

    /**
     * x,y pairs of three triangles: the head (tip at y 0.8, base at y 0.1) and two triangles
     * forming a shaft 0.36 wide from y 0.1 down to -0.7.
     */
    private static final float[] ARROW = {
            0f, 0.8f, -0.45f, 0.1f, 0.45f, 0.1f,
            -0.18f, 0.1f, 0.18f, 0.1f, -0.18f, -0.7f,
            0.18f, 0.1f, 0.18f, -0.7f, -0.18f, -0.7f};
    /**
     * A direct buffer in native order, 4 bytes per float, as glVertexAttribPointer needs; put
     * leaves the position at the end, which onSurfaceCreated resets.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(ARROW.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(ARROW);
    private final float[] projection = new float[16];
    private final float[] rotation = new float[16];
    private final float[] transform = new float[16];
    private int program;

    /**
     * Compiles one shader stage and returns its handle for glAttachShader.
     */
    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 m; attribute vec4 p; void main() { gl_Position = m * p; }"));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float; void main() { gl_FragColor = vec4(0.05, 0.24, 0.52, 1.0); }"));
        GLES20.glLinkProgram(program);
        // Rewinds the buffer so drawing reads the vertices from the first float.
        vertices.position(0);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        // For example, 1080x1920 gives ratio 0.5625, so x spans -1..1 and y about -1.78..1.78, and
        // the arrow keeps its proportions.
        if (ratio >= 1) {
            Matrix.orthoM(projection, 0, -ratio, ratio, -1, 1, -1, 1);
        } else {
            Matrix.orthoM(projection, 0, -1, 1, -1 / ratio, 1 / ratio, -1, 1);
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // setRotateM turns counterclockwise for positive degrees while angle counts clockwise,
        // hence the minus: angle 90 points the tip to the right.
        Matrix.setRotateM(rotation, 0, -angle, 0, 0, 1);
        // The rotation is applied first, then the projection.
        Matrix.multiplyMM(transform, 0, projection, 0, rotation, 0);
        int position = GLES20.glGetAttribLocation(program, "p");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, so the stride is 8 bytes.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, transform, 0);
        // 18 floats / 2 = 9 vertices, three triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, ARROW.length / 2);
        GLES20.glDisableVertexAttribArray(position);
    }
}
