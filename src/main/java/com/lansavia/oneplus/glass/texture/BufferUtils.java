/*
 * Creates float buffers backed by direct memory in the device's native byte order, a form OpenGL
 * ES calls read.
 */
package com.lansavia.oneplus.glass.texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtils {

	public static FloatBuffer allocateFloatBuffer(int size)
    {
        // Four bytes per float, e.g. size 3 allocates 12 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * size);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer newFloatBuffer = byteBuffer.asFloatBuffer();
        newFloatBuffer.position(0);

        return newFloatBuffer;
    }

}
