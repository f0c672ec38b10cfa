/*
 * Plain data holder for one list entry as parsed from the category API: id, display name, image
 * URL, a flag telling whether a tap opens a sublist or a book, and the book URL.
 */
package com.zaldenor.wawamudinamu;

public class Category {

    private int catId;
    private String catNameSi;
    private String catImage;
    /**
     * "0" makes CategoryAdapter open a nested category list; any other value opens catURL as a
     * book.
     */
    private String catCheck;
    private String catURL;

    /**
     * The argument order puts the image before the name, unlike the field order.
     */
    public Category(int catId,String catImage,String catNameSi,String catCheck,String catURL)
    {
        this.catId=catId;
        this.catImage=catImage;
        this.catNameSi=catNameSi;
        this.catCheck=catCheck;
        this.catURL=catURL;
    }


    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatNameSi() {
        return catNameSi;
    }

    public void setCatNameSi(String catNameSi) {
        this.catNameSi = catNameSi;
    }

    public String getCatCheck() {
        return catCheck;
    }

    public void setCatCheck(String catCheck) {
        this.catCheck = catCheck;
    }

    public String getCatURL() {
        return catURL;
    }

    public void setCatURL(String catURL) {
        this.catURL = catURL;
    }
}
