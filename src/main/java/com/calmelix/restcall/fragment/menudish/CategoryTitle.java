/*
 * Mutable pair of category and sub-category strings, both starting out empty.
 */
package com.calmelix.restcall.fragment.menudish;

public class CategoryTitle{
	
	public String category = "";
	public String subCategory = "";
	
}
