/*
 * Maps validation modes to the int codes 0, 1 and 2. fromString scans values() for the given code
 * and returns null when none matches.
 */
package com.calmelix.restcall.model;

public enum ValidationEnum {
	NO_VALIDATION(0), TABLE_VALIDATION(1), PHONE_VALIDATION(2);

    int value;

    private ValidationEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ValidationEnum fromString(int value) {
        for (ValidationEnum vpe : ValidationEnum.values()) {
			if (value == (vpe.value)) return vpe;
		}
		return null;
	}
}
