/*
 * Holds the profile that fetchUserInfo builds: display name, gender code, avatar URL, age, height
 * and weight, all fixed at construction and read only through getters.
 */
package com.telbetix.cloud;

/**
 * 个人资料：gender 0 男，1 女。
 */
public final class UserProfile {
	private final String name;
	private final int gender;
	private final String avatarUrl;
	private final int age;
	private final int height;
	private final float weight;

	/**
	 * Values are kept as given with no range check, so age 1 or a null URL pass straight through.
	 */
	public UserProfile(String name, int gender, String avatarUrl, int age, int height, float weight) {
		this.name = name;
		this.gender = gender;
		this.avatarUrl = avatarUrl;
		this.age = age;
		this.height = height;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getAge() {
		return age;
	}

	public int getHeight() {
		return height;
	}

	public float getWeight() {
		return weight;
	}
}
