/*
 * Holds one category record: an int cartegory_index, three category strings in chn, eng and kor
 * slots, and an int content_index. Each field is public, and its getter and setter read or write
 * that same field with no check, so null strings and any int are accepted.
 */
package com.galnorex.bts_korean.model;

public class AllCategory {

    public int cartegory_index;
    public String chn_category;
    public String eng_category;
    public String kor_category;
    /**
     * Like cartegory_index, this reads 0 until set, because Java zero-initializes int fields.
     */
    public int content_index;

    public int getCartegory_index() {
        return cartegory_index;
    }

    public void setCartegory_index(int cartegory_index) {
        this.cartegory_index = cartegory_index;
    }

    public String getChn_category() {
        return chn_category;
    }

    public void setChn_category(String chn_category) {
        this.chn_category = chn_category;
    }

    public String getEng_category() {
        return eng_category;
    }

    public void setEng_category(String eng_category) {
        this.eng_category = eng_category;
    }

    public String getKor_category() {
        return kor_category;
    }

    public void setKor_category(String kor_category) {
        this.kor_category = kor_category;
    }


    public int getContent_index() {
        return content_index;
    }

    public void setContent_index(int content_index) {
        this.content_index = content_index;
    }

}
