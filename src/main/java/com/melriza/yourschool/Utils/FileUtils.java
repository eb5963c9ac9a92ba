/*
 * Creates the app's folder, including any missing parents; the result of mkdirs is ignored.
 */
package com.melriza.yourschool.Utils;

import java.io.File;

public class FileUtils {

    //创建应用的文件夹
    public static void initDirectory(String path) {
        new File(path).mkdirs();
    }
}
