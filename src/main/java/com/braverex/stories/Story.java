/*
 * Holds one story: its parsed text fields and publication date, plus a Bitmap slot that is filled
 * separately. Every field keeps its Java default (0 or null) until its setter is called, and
 * setters store the value as given.
 */
package com.braverex.stories;

import android.graphics.Bitmap;

import java.util.Date;

public class Story {
	private int id;
	private String title;
	private String description;
	private String answer;
	private String imageUrl;
	private String category;
	private Date date_published;
	/**
	 * Not part of the parsed text. It stays null until setImage is called, and getImage returns
	 * whatever was last set, which may be null.
	 */
	private Bitmap image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDate_published(Date date_published) {
		this.date_published = date_published;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

}
