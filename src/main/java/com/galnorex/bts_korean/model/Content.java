/*
 * Carries one content record: book, chapter and verse as strings, an int content_index, and a
 * title and text in each of three language slots (chn, eng, kor). Every field is public and also
 * has a plain getter and setter, so a write through either path lands in the same field. No method
 * checks or changes a value, so unset strings stay null and content_index stays 0.
 */
package com.galnorex.bts_korean.model;

public class Content {

    public String book;
    public String chapter;
    public String chn_text;
    public String chn_title;
    public int content_index;
    public String eng_text;
    public String eng_title;
    public String kor_text;
    public String kor_title;
    /**
     * Chapter and verse are text, so comparing them as strings puts "10" before "9", since '1'
     * sorts before '9'.
     */
    public String verse ;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getChapter() {
        return chapter;
    }


    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getChn_text() {
        return chn_text;
    }

    public void setChn_text(String chn_text) {
        this.chn_text = chn_text;
    }

    public String getChn_title() {
        return chn_title;
    }

    public void setChn_title(String chn_title) {
        this.chn_title = chn_title;
    }

    public int getContent_index() {
        return content_index;
    }

    public void setContent_index(int content_index) {
        this.content_index = content_index;
    }

    public String getEng_text() {
        return eng_text;
    }

    public void setEng_text(String eng_text) {
        this.eng_text = eng_text;
    }

    public String getEng_title() {
        return eng_title;
    }

    public void setEng_title(String eng_title) {
        this.eng_title = eng_title;
    }

    public String getKor_text() {
        return kor_text;
    }

    public void setKor_text(String kor_text) {
        this.kor_text = kor_text;
    }

    public String getKor_title() {
        return kor_title;
    }

    public void setKor_title(String kor_title) {
        this.kor_title = kor_title;
    }

    public String getVerse()
    {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }
}
