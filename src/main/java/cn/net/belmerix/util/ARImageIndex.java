/*
 * Shared start and end indexes for six items, held as public static ints; item1Start is set to 0
 * and every other field starts at Java's default of 0.
 */
package cn.net.belmerix.util;

public class ARImageIndex {

	public static int item1Start = 0;//计数从0开始
	public static int item1End;
	public static int item2Start;
	public static int item2End;
	public static int item3Start;
	public static int item3End;
	public static int item4Start;
	public static int item4End;
	public static int item5Start;
	public static int item5End;
	public static int item6Start;
	public static int item6End;
}
