/*
 * Holds one restaurant's VIP sign-up settings for one langueId. It keeps a header, then a text and
 * a boolean check flag for each of first name, last name, email, phone, address, birthday and
 * wedding anniversary. A newsletter text and an annonce text each have their own flag as well.
 * Every field has a plain getter and setter, and nothing is validated. The class extends PdoBase
 * and adds seven public string tags for the first seven fields.
 */
package com.calmelix.restcall.model;

public class VipSetting extends PdoBase {
	private String header;
	/**
	 * Held as an int here, while the socialMenu models and SocialCommentData keep restaurant ids
	 * as String.
	 */
	private int restaurantId;
	private int langueId;

	/**
	 * Each text field below is followed by its boolean flag. Flags start false, as Java defaults
	 * booleans, until a setter changes them.
	 */
	private String firstName;
	private boolean checkFirstName;

	private String lastName;
	private boolean checkLastName;

	private String email;
	private boolean checkEmail;

	private String phone;

	/**
	 * This flag pairs with phone through isCheckPhone and setCheckPhone, which sit at the end of
	 * the class.
	 */
	private boolean checkPhone;
	private String address;
	private boolean checkAddress;

	private String birthday;
	private boolean checkBirthday;

	private String anniversaryWedding;
	private boolean checkWedding;

	/**
	 * The last two pairs break the naming pattern: askNwsltr goes with checkOnlyNwsltr, and
	 * annonce goes with checkCdtVip.
	 */
	private String askNwsltr;
	private boolean checkOnlyNwsltr;

	private String annonce;
	private boolean checkCdtVip;

	/**
	 * These are public, mutable instance fields rather than constants, so each object carries its
	 * own copy and any caller may reassign one. No method in this class reads them. Each string
	 * equals the name of the field it labels.
	 */
	public String firstNameTag = "firstName";
	public String lastNameTag = "lastName";
	public String emailTag = "email";
	public String phoneTag = "phone";
	public String addressTag = "address";
	public String birthdayTag = "birthday";
	public String anniversaryWeddingTag = "anniversaryWedding";

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public int getLangueId() {
		return langueId;
	}

	public void setLangueId(int langueId) {
		this.langueId = langueId;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public boolean isCheckFirstName() {
		return checkFirstName;
	}

	public void setCheckFirstName(boolean checkFirstName) {
		this.checkFirstName = checkFirstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public boolean isCheckLastName() {
		return checkLastName;
	}

	public void setCheckLastName(boolean checkLastName) {
		this.checkLastName = checkLastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isCheckEmail() {
		return checkEmail;
	}

	public void setCheckEmail(boolean checkEmail) {
		this.checkEmail = checkEmail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isCheckAddress() {
		return checkAddress;
	}

	public void setCheckAddress(boolean checkAddress) {
		this.checkAddress = checkAddress;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isCheckBirthday() {
		return checkBirthday;
	}

	public void setCheckBirthday(boolean checkBirthday) {
		this.checkBirthday = checkBirthday;
	}

	public String getAnniversaryWedding() {
		return anniversaryWedding;
	}

	public void setAnniversaryWedding(String anniversaryWedding) {
		this.anniversaryWedding = anniversaryWedding;
	}

	public boolean isCheckWedding() {
		return checkWedding;
	}

	public void setCheckWedding(boolean checkWedding) {
		this.checkWedding = checkWedding;
	}

	public String getAskNwsltr() {
		return askNwsltr;
	}

	public void setAskNwsltr(String askNwsltr) {
		this.askNwsltr = askNwsltr;
	}

	public boolean isCheckOnlyNwsltr() {
		return checkOnlyNwsltr;
	}

	public void setCheckOnlyNwsltr(boolean checkOnlyNwsltr) {
		this.checkOnlyNwsltr = checkOnlyNwsltr;
	}

	public String getAnnonce() {
		return annonce;
	}

	public void setAnnonce(String annonce) {
		this.annonce = annonce;
	}

	public boolean isCheckPhone() {
		return checkPhone;
	}

	public void setCheckPhone(boolean checkPhone) {
		this.checkPhone = checkPhone;
	}

	public boolean isCheckCdtVip() {
		return checkCdtVip;
	}

	public void setCheckCdtVip(boolean checkCdtVip) {
		this.checkCdtVip = checkCdtVip;
	}
}
