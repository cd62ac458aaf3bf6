/*
 * Holds one number or flag. Each constructor sets only its own field and leaves the others at 0 or
 * false.
 */
package cn.net.belmerix.util;

//*******************************数据对象类********************************************
public class	DataObject
{
	public	int 	intvalue;
	public	float	floatvalue;
	public	double	doublevalue;
	public	boolean	booleanvalue;

	public	DataObject(int value)
	{
		intvalue = value;
	}
	public	DataObject(float value)
	{
		floatvalue = value;
	}
	public	DataObject(double value)
	{
		doublevalue = value;
	}
	public	DataObject(boolean value)
	{
		booleanvalue = value;
	}
}
