/*
 * Holds one menu category: parent name and id, its own id, name, description, image, highest and
 * lowest prices as strings, a favourite flag, a next-list value and a list of sub-categories.
 * Since sub-categories are MenuItemModel objects too, a menu can nest to any depth.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.util.ArrayList;

/**
 * No equals or hashCode is overridden, so two instances with the same categoryId are different
 * objects in lists and maps.
 */
public class MenuItemModel {
	private String parentCategoryName;
	private String parentCategoryId;
	private String categoryId;
	private String categoryName;
	/**
	 * Holds the unescaped description passed to the constructor.
	 */
	private String catageaorDiscription;
	private String categoryImage;
	/**
	 * Price bounds are strings; comparing them as text orders "10" before "9", so callers parse
	 * them first.
	 */
	private String categoryMaxPrice;
	private String categoryMinPrice;
	private String categoryFavour;
	private String categoryNextList;
	/**
	 * Only the constructor sets this field, and the class declares no accessor for it, so code
	 * outside the class cannot read or replace the sub-category list.
	 */
	private ArrayList<MenuItemModel> subCategoryList;

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	/**
	 * The parameters favourite, nextList and subCategoryMenu fill categoryFavour, categoryNextList
	 * and subCategoryList. Only the name and description go through Utils.unescape.
	 */
	public MenuItemModel(String parentCategoryName, String parentCategoryId,
			String categoryId, String categoryName,
			String catageaorDiscription, String categoryImage,
			String categoryMaxPrice, String categoryMinPrice,
			String favourite, String nextList,
			ArrayList<MenuItemModel> subCategoryMenu) {
		super();
		// The parent name is stored without Utils.unescape, unlike categoryName.
		this.parentCategoryName = parentCategoryName;
		this.parentCategoryId = parentCategoryId;
		this.categoryId = categoryId;
		this.categoryName = Utils.unescape(categoryName);
		this.catageaorDiscription = Utils.unescape(catageaorDiscription);
		this.categoryImage = categoryImage;
		this.categoryMaxPrice = categoryMaxPrice;
		this.categoryMinPrice = categoryMinPrice;
		this.categoryFavour = favourite;
		this.categoryNextList = nextList;
		this.subCategoryList = subCategoryMenu;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Stores the name as given; values set here skip the unescape step the constructor applies.
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCatageaorDiscription() {
		return catageaorDiscription;
	}

	public void setCatageaorDiscription(String catageaorDiscription) {
		this.catageaorDiscription = catageaorDiscription;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public String getCategoryMaxPrice() {
		return categoryMaxPrice;
	}

	public void setCategoryMaxPrice(String categoryMaxPrice) {
		this.categoryMaxPrice = categoryMaxPrice;
	}

	public String getCategoryMinPrice() {
		return categoryMinPrice;
	}

	public void setCategoryMinPrice(String categoryMinPrice) {
		this.categoryMinPrice = categoryMinPrice;
	}

	public String getCategoryFavour() {
		return categoryFavour;
	}

	public void setCategoryFavour(String categoryFavour) {
		this.categoryFavour = categoryFavour;
	}

	/**
	 * Holds the nextList constructor argument as text.
	 */
	public String getCategoryNextList() {
		return categoryNextList;
	}

	public void setCategoryNextList(String categoryNextList) {
		this.categoryNextList = categoryNextList;
	}

}
