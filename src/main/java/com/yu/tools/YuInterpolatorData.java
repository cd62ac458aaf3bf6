/*
 * A mutable progress value, starting at 0, shared with a YuInterpolator.
 */
package com.yu.tools;

public class YuInterpolatorData{
	public float input=0f;
}
