package zime.media;

import android.opengl.GLSurfaceView;

import com.talletia.ucs.ocx.OcxNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the remote video of a call on a GLSurfaceView; the drawing itself is done by the native
 * engine. The GPU's renderer and vendor names are kept for the hardware report.
 */
public class ZMCEVideoGLRender implements GLSurfaceView.Renderer {

	public static String gpurenderer = "";
	public static String gpuvendor = "";

	public void SetGLSurface(GLSurfaceView surface) {
		surface.setEGLContextClientVersion(2);
		surface.setRenderer(this);
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gpurenderer = gl.glGetString(GL10.GL_RENDERER);
		gpuvendor = gl.glGetString(GL10.GL_VENDOR);
		OcxNative.jni_nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		OcxNative.jni_nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		OcxNative.jni_nativeRender();
	}
}
