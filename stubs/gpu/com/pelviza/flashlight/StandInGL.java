// Stand-in for the OpenGL ES 2.0 driver that this machine lacks: it draws nothing, returns
// non-zero ids from glCreateShader and glCreateProgram, 1 for GL_COMPILE_STATUS and
// GL_LINK_STATUS, "" for strings, and defaults otherwise. It serves as libGDX's GL20 and as the
// GL10 that the GL thread hands to the renderer.
package com.pelviza.flashlight;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL {
	public static Object create() {
		return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
						return 1;
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					if (type == String.class)
						return "";
					// glGenTexture and similar calls therefore return 0, where a real driver
					// returns nonzero names.
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				});
	}
}
