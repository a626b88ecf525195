/*
 * Holds a single name string set through setName; the class offers no way to read it back.
 */
package com.lansavia.oneplus.glass.texture;

public	class StringHolder
	{
		//--------------------------------------------------
		//public
		//--------------------------------------------------
		public void setName( String name )
		{
			this.name = name;
		}
		
		//--------------------------------------------------
		//private
		//--------------------------------------------------
		private String name;
	}
