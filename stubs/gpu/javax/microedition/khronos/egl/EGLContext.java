// Stand-in for Android's EGLContext, whose class init loads native EGL and GL code that this
// machine, without a GPU or EGL driver, lacks. getEGL() answers an EGL10 that reports one
// OpenGL ES 2.0 config, so that libGDX makes its view.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig"))
					((int[]) args[4])[0] = 1;
				// Every call reports success; calls that return handles give null, not real EGL
				// handles.
				return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
