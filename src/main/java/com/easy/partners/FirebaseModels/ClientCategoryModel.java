/*
 * Holds one category name. It has only the empty constructor, so the name is filled in through
 * setCategoryName.
 */
package com.easy.partners.FirebaseModels;

public class ClientCategoryModel {

    private String CategoryName;

    public ClientCategoryModel() {
    }


    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
