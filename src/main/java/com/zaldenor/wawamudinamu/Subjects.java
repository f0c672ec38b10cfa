/*
 * An immutable value: SubjectsAdapter shows its name and image, and a click sends subPath, subName
 * and monNo to BookFragment, with monNo under the "subCatId" key.
 */
package com.zaldenor.wawamudinamu;

/**
 * Holds one gazette row from the API, with the month it was asked for.
 */
public class Subjects {

    private String subName;
    private String subImage;
    private String subPath;
    private String monNo;

    public Subjects(String subName,String subImage,String subPath,String monNo)
    {
        this.subName=subName;
        this.subImage=subImage;
        this.subPath=subPath;
        this.monNo=monNo;
    }

    public String getSubName() {
        return subName;
    }

    public String getSubImage() {
        return subImage;
    }

    public String getSubPath() {
        return subPath;
    }

    public String getMonNo() {
        return monNo;
    }
}
