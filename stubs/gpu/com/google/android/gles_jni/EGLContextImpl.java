// Stand-in for Android's EGL context, which EGL10 makes for EGL_NO_CONTEXT: the real one makes a
// GLImpl, whose native code this machine, without a GPU, lacks. This one makes no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	/**
	 * Null here; Android's returns the context's GL object.
	 */
	@Override
	public GL getGL() {
		return null;
	}
}
