/*
 * Holds one menu item as four strings: a name, an image, a price and a category. It can be built
 * empty and filled through setters, or built at once through the four-argument constructor.
 */
package com.easy.partners.FirebaseModels;

public class MenuItemModel {
    private String CategoryName;
    private String CategoryImage;
    /**
     * The price is kept as a string, so a caller that needs a number must parse it first.
     */
    private String CategoryPrice;
    private String Category;

    public MenuItemModel() {
    }

    /**
     * Arguments go in the order name, image, price, category. All four are Strings, so swapping
     * two still compiles but stores them in the wrong fields.
     */
    public MenuItemModel(String mCategoryName, String mCategoryImage, String mCategoryPrice, String mCategory) {
        CategoryName = mCategoryName;
        CategoryImage = mCategoryImage;
        CategoryPrice = mCategoryPrice;
        Category = mCategory;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public String getCategoryPrice() {
        return CategoryPrice;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    public void setCategoryPrice(String categoryPrice) {
        CategoryPrice = categoryPrice;
    }

    public void setCategory(String category) {
        Category = category;
    }
}
