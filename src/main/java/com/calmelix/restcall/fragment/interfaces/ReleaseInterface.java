/*
 * Contract for objects that expose a single no-argument release method.
 */
package com.calmelix.restcall.fragment.interfaces;

public interface ReleaseInterface {

	public void release();

}
