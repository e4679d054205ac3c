/*
 * Holds a category's image and name as strings. It can be built through the no-argument
 * constructor and setters, or through the two-value constructor, which takes the image first and
 * the name second.
 */
package com.easy.partners.FirebaseModels;

public class CategoryModel {

    private String CategoryImage;
    private String CategoryName;

    public CategoryModel() {
    }

    public CategoryModel(String mCategoryImage, String mCategoryName) {
        CategoryImage = mCategoryImage;
        CategoryName = mCategoryName;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
