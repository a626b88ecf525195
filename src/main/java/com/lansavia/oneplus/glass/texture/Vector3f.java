/*
 * Mutable three-component float vector with public fields, plus shared static instances and
 * setters that overwrite all three components.
 */
package com.lansavia.oneplus.glass.texture;

public class Vector3f
{
    //--------------------------------------------------
    //public
    //--------------------------------------------------
    public static Vector3f SCRATCH_A = new Vector3f();
    public static Vector3f SCRATCH_B = new Vector3f();
    public final static Vector3f ZERO = new Vector3f( 0, 0, 0 );
    public final static Vector3f UNIT_Y = new Vector3f( 0, 1, 0 );

    /**
     * Components keep Java's default of 0.
     */
    public Vector3f()
    {
    }

    public Vector3f( float x, float y, float z )
    {
        set( x, y, z );
    }

    public void set( float x, float y, float z )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Ignores arrays that are null or not exactly three long, leaving the current values
     * unchanged.
     */
    public void setFromArray( float[] values )
    {
        if( values != null && values.length == 3 )
        {
            set( values[0], values[1], values[2] );
        }
    }


    @Override
    public String toString()
    {
        return "Vector3f x=" + x + ", y=" + y + ", z=" + z;
    }

    public float x, y, z;
}
