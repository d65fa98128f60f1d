/*
 * Holds process-wide mutable state as public static fields: five lists of category items, one list
 * of ListViewModel items, a list of strings and a Boolean flag starting false. Each is created
 * once when the class initializes and can be read, changed or replaced by any code.
 */
package com.galnorex.bts_korean.utils;

import com.galnorex.bts_korean.model.ListViewModel;
import com.galnorex.bts_korean.model.category;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static List<category> NewlearningList = new ArrayList<>();
    public static List<category> NewMeaningList = new ArrayList<>();
    public static List<category> ConstanttempCategoryList = new ArrayList<>();
    public static ArrayList<ListViewModel> NewmodelArrayList = new ArrayList<>();
    public static List<category> lockScreenlearningList = new ArrayList<>();
    public static List<category> lockScreenMeaningList = new ArrayList<>();

    public static List<String> drawerList = new ArrayList<>();

    public static Boolean isNextPressed = false;



}
