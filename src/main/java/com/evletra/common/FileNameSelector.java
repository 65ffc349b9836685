/*
 * Accepts file names that contain the given text anywhere, case-sensitively, so ".log" accepts
 * both "a.log" and "a.log.old".
 */
package com.evletra.common;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameSelector  implements FilenameFilter{



    private String subName ;

    public FileNameSelector( String sub){
        subName = sub;
    }
    @Override
    public boolean accept( File dir, String name){
        return name.contains(subName);
    }
}
