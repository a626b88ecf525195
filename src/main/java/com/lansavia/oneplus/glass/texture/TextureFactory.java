/*
 * Loads images from the app's "texture/" asset folder and uploads them as OpenGL ES 2D textures,
 * returning the generated texture name or 0 when a step fails. loadTextureWithWrap decodes the
 * asset, createTexture sets linear filtering, the given wrap modes and REPLACE mode, then uploads
 * the pixels. Images whose width or height is not a power of two are first rescaled through
 * clampBitmapSize. Every bitmap created along the way is recycled after upload, so callers get
 * back only the texture name. GL calls need a current GL context on the calling thread.
 */
package com.lansavia.oneplus.glass.texture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureFactory {

	/**
	 * Rounds up to a power of two capped at 1024, e.g. 300 gives 512, 1500 gives 1024; a
	 * non-positive size is logged and gives 0.
	 */
	private static int clampBitmapSize( int size )
    {
        int ret = 0;
        if( size <= 0 )
        {
            Log.e( "TextureFactory", "modifyBitmapSize() error size = " + size );
        }
        else
        {
            ret = CommonUtils.nextPowerOfTwo( size );
            // The cap is checked against the input, so 513 to 1024 round up to 1024 and anything
            // larger is forced to 1024 instead of 2048.
            if(size > 1024){
            	ret = 1024;
            }
        }
        return ret;
    }
    
    /**
     * Returns 0 without touching GL when the context, gl or bitmap is null or the bitmap is
     * recycled; otherwise leaves the new texture bound.
     */
    private static int createTexture( Context context, GL10 gl, Bitmap srcBitmap, int wrapS, int wrapT, int texEnvI)
    {
        int texName = 0;
        if( context == null )
        {
            Log.e( "TextureFactory", "createTexture() context null error." );
        }
        else if( gl == null )
        {
            Log.e( "TextureFactory", "createTexture() gl null error." );
        }
        else if( srcBitmap == null )
        {
            Log.e( "TextureFactory", "createTexture() bitmap null error." );
        }
        else if( srcBitmap.isRecycled() )
        {
            Log.e( "TextureFactory", "createTexture() error, bitmap recycled." );
        }
        else
        {
            // Generate a texture name
            int[] textures = new int[1];
            gl.glGenTextures( 1, textures, 0 );
            texName = textures[0];

            // Specify a texture object
            gl.glBindTexture( GL10.GL_TEXTURE_2D, texName ); // texName is an int

            // Filtering mode
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
         // Neither filter uses mipmaps, and none are generated, so the texture is complete with
         // only level 0.
         gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // Wrapping mode
            gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapS );
            // loadTexture passes CLAMP_TO_EDGE for both axes; other modes come through
            // loadTextureWithWrap.
            gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapT );

            // Specify texture mode
            gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, texEnvI );

            // Specify a texture image
            // Note that a POT texture must be used
            if( needsScaling( srcBitmap.getWidth(), srcBitmap.getHeight() ) == true )
            {
                // E.g. a 300x200 bitmap is scaled to 512x256 before upload.
                Bitmap modifiedBitmap = createScaledBitmap( srcBitmap );
                GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, modifiedBitmap, 0 );
                // Only the scaled copy is recycled here; the source bitmap stays owned by the
                // caller.
                modifiedBitmap.recycle();
            }
            else
            {
                // Power-of-two sides are uploaded unchanged, so the 1024 cap does not apply to
                // them, e.g. 2048x2048 goes through as is.
                GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, srcBitmap, 0 );
            }
        }
        return texName;
    }
    
    public static int loadTexture( Context context, GL10 gl, String assetsTexturePath )
    {
        return loadTextureWithWrap( context, gl, assetsTexturePath, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE );
    }
    
    public static int loadTextureWithWrap( Context context, GL10 gl, String assetsTexturePath, int wrapS, int wrapT )
    {
        Bitmap bitmap = createImage( context, assetsTexturePath );
        // A failed decode leaves bitmap null, which createTexture logs before returning 0.
        int texName = createTexture( context, gl, bitmap, wrapS, wrapT, GL10.GL_REPLACE );
        // texImage2D copies the pixels into GL, so the bitmap is no longer needed after upload.
        if( bitmap != null )
            bitmap.recycle();
        return texName;
    }
    
    private static Bitmap createImage( Context context, String assetsTexturePath )
    {
        Bitmap image = null;
        if( context == null )
        {
            Log.e( "TextureFactory", "createImage() context null error." );
        }
        else
        {
            if( assetsTexturePath == null )
            {
                Log.e( "TextureFactory", "createImage() textureName null error." );
            }
            else
            {
                AssetManager assets = context.getAssets();
                InputStream is = null;
                try
                {
                    is = assets.open( "texture/" + CommonUtils.getFileName( assetsTexturePath ) );
                    image = BitmapFactory.decodeStream( is );
                }
                catch( Exception e )
                {
                    // A missing asset or decode failure is printed and image stays null.
                    e.printStackTrace();
                }
                finally
                {
                    // The stream is closed whether or not decoding succeeded.
                    try
                    {
                        if( is != null )
                        {
                            is.close();
                        }
                    }
                    catch( IOException e )
                    {
                        Log.e( "TextureFactory", "createImage() is close error." );
                    }
                }
            }
        }
        return image;
    }
    
    private static Bitmap createScaledBitmap( Bitmap srcBitmap )
    {
        Bitmap modifiedBitmap = null;
        if( srcBitmap == null )
        {
            Log.e( "TextureFactory", "createScaledBitmap() srcBitmap null error." );
        }
        else
        {
            int modifiedWidth = clampBitmapSize( srcBitmap.getWidth() );
            int modifiedHeight = clampBitmapSize( srcBitmap.getHeight() );
            // Passing true asks for filtering while resizing, which smooths the result.
            modifiedBitmap = Bitmap.createScaledBitmap( srcBitmap, modifiedWidth, modifiedHeight, true );
        }
        return modifiedBitmap;
    }
    
    private static boolean needsScaling( int width, int height )
    {
        // True when either side is not a power of two; a side of 0 also counts as not a power of
        // two.
        return CommonUtils.isPowerOfTwo( width ) == false || CommonUtils.isPowerOfTwo( height ) == false;
    }
}
