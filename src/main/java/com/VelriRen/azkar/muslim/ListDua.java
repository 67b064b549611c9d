package com.VelriRen.azkar.muslim;

/**
 * One dua of a Hesn El Moslem chapter, as plain text.
 */
public class ListDua {
    public String zekr;

    public ListDua(String zekr) {
        this.zekr = zekr;
    }
}
