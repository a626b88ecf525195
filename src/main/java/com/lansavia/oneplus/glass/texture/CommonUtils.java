package com.lansavia.oneplus.glass.texture;

public class CommonUtils {

    public static final Vector3f UP = new Vector3f(0,1,0);
    
    public static String getFileName( String fullName )
    {
        String fileName = fullName;
        // Both separators are checked so Windows and Unix style paths both reduce to the last
        // segment.
        int spot0 = fullName.lastIndexOf( "\\" );
        int spot1 = fullName.lastIndexOf( "/" );
        int spot = -1;
        if( spot0 != -1 && spot1 != -1 )
        {
            spot = ( spot0 > spot1 ) ? spot0 : spot1;
        }
        else if( spot0 != -1 )
        {
            spot = spot0;
        }
        else if( spot1 != -1 )
        {
            spot = spot1;
        }
        // With no separator the whole input is returned unchanged.
        if( spot != -1 )
        {
        	fileName = fileName.substring( spot + 1 );
        }
        return fileName;
    }
    
    /**
     * Treats the array as a C-style string and cuts at the first zero byte; with no zero byte the
     * whole array is decoded.
     */
    public static String bytesToString(byte[] data) {
        for(int i = 0, size= data.length; i < size; i++) {
            if(data[i] == 0) {
                return new String(data, 0, i);
            }
        }
        return new String(data);
    }
    
    public static boolean isPowerOfTwo( int x )
    {
        // Zero and negatives are rejected; a power of two has exactly one set bit, so x&(x-1)
        // clears it to zero.
        return ( x > 0 ) && ( ( x&(x-1) ) == 0 );
    }
    
    /**
     * @param x A 32-bit integer.
     * @return The smallest power of two that is greater than or equal to x;
     * all bits below the highest set bit of x-1 are filled in, then one is added.
     */
    public static int nextPowerOfTwo( int x )
    {
        // Decrementing first keeps an exact power of two unchanged, e.g. 8 becomes 7 (0111), fills
        // to 0111, then returns 8; 5 gives 4 (0100), fills to 0111, returns 8.
        x--;
        x = x | ( x >>> 1 );
        x = x | ( x >>> 2 );
        x = x | ( x >>> 4 );
        x = x | ( x >>> 8 );
        x = x | ( x >>> 16 );
        x++;
        return x;
    }
}
