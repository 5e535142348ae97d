// Stand-in for the StartApp ad SDK, which is not rebuilt here: it only holds the preferences that
// the app sets.
package com.startapp.android.publish;

public class SDKAdPreferences {
	/**
	 * Only MALE here; the SDK's enum also has FEMALE.
	 */
	public enum Gender { MALE }

	private int age;
	private Gender gender;

	public SDKAdPreferences setAge(int age) {
		this.age = age;
		return this;
	}

	public SDKAdPreferences setGender(Gender gender) {
		this.gender = gender;
		return this;
	}
}
