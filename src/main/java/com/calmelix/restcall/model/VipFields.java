/*
 * Names VIP form fields. fromString matches a name ignoring case and returns null for null or
 * unknown input.
 */
package com.calmelix.restcall.model;

public enum VipFields {
	FIRST_NAME,
	LAST_NAME,
	MAIL,
	PHONE,
	ADDRESS,
	BIRTHDAY,
	WEDDING,
	NEWSLETTER;

	public static VipFields fromString(String val) {
		if (val != null) {
			for (VipFields vpe : VipFields.values()) {
				if (val.equalsIgnoreCase(vpe.toString())) {
					return vpe;
				}
			}
		}
		return null;
	}
}
