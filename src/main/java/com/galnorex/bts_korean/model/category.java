package com.galnorex.bts_korean.model;

import com.google.gson.annotations.Expose;

public class category {

    /**
     * Without a naming policy, Gson matches JSON keys to these snake_case field names, not to the
     * camelCase names in the accessor comments.
     */
    @Expose
    public String audio_file;
    @Expose
    public String explain;
    @Expose
    public String line_eng;
    /**
     * line_index and set_index are primitives, so a key missing from the JSON leaves them at 0
     * rather than null.
     */
    @Expose
    public int line_index;
    @Expose
    public String line_kor;
    @Expose
    public String set_eng;
    @Expose
    public int set_index;
    @Expose
    public String set_kor;

    /**
     * @return The audioFile
     */
    public String getAudio_file() {
        return audio_file;
    }

    /**
     * @param audioFile The audio_file
     */
    public void setAudio_file(String audioFile) {
        this.audio_file = audioFile;
    }

    /**
     * @return The explain
     */
    public String getExplain() {
        return explain;
    }

    /**
     * @param explain The explain
     */
    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * @return The lineEng
     */
    public String getLine_eng() {
        return line_eng;
    }

    /**
     * @param lineEng The line_eng
     */
    public void setLine_eng(String lineEng) {
        this.line_eng = lineEng;
    }

    /**
     * @return The lineIndex
     */
    public int getLine_index() {
        return line_index;
    }

    /**
     * @param lineIndex The line_index
     */
    public void setLine_index(int lineIndex) {
        this.line_index = lineIndex;
    }

    /**
     * @return The lineKor
     */
    public String getLine_kor() {
        return line_kor;
    }

    /**
     * @param lineKor The line_kor
     */
    public void setLine_kor(String lineKor) {
        this.line_kor = lineKor;
    }

    /**
     * @return The setEng
     */
    public String getSet_eng() {
        return set_eng;
    }

    /**
     * @param setEng The set_eng
     */
    public void setSet_eng(String setEng) {
        this.set_eng = setEng;
    }

    /**
     * @return The setIndex
     */
    public int getSet_index() {
        return set_index;
    }

    /**
     * @param setIndex The set_index
     */
    public void setSet_index(int setIndex) {
        this.set_index = setIndex;
    }

    /**
     * @return The setKor
     */
    public String getSet_kor() {
        return set_kor;
    }

    /**
     * @param setKor The set_kor
     */
    public void setSet_kor(String setKor) {
        this.set_kor = setKor;
    }

}
