/*
 * Holds four strings for one list entry (item number, length, name and verse name) behind private
 * fields with a getter and setter each. Number and length are kept as text, not numbers, and any
 * field never set reads as null.
 */
package com.galnorex.bts_korean.model;

public class ListViewModel {
    private   String itemNumber;
    private   String length;
    private   String name;
    private   String verse_name ;

    public String getItemNumber() {
        return itemNumber;
    }

    public String getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getVerse_name() {
        return verse_name;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerse_name(String verse_name) {
        this.verse_name = verse_name;
    }
}
