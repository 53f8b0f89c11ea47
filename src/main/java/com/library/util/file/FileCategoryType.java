/*
 * Integer codes for file categories, which FileHelper.getFileType produces and FileHelper turns
 * into icons and display names; ALL has no case of its own in either mapping.
 */
package com.library.util.file;

//文件类型  
public class FileCategoryType {
    public static final int ALL = 1;
    public static final int Zip_or_Rar = 7;
    public static final int Image = 3;

    public static final int Audio = 5;
    public static final int Video = 4;
    public static final int Text = 6; //文本  
    public static final int Apk = 2;
    public static final int Others = 0;
    public static final int Font = 8;
}
